package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.mine.language.LanguageActivity;
import com.sankuai.i18n.I18n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Switch language from the splash's link: the list, the confirm dialog, the switch (i18n, sign-in country code), back to the splash. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void confirmingJapaneseSwitchesTheAppAndReturns() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://language?fromSplash=true"));
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, link).setup().get();
        ViewGroup rows = activity.findViewById(R.id.root_container);
        View japanese = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("ja".equals(rows.getChildAt(i).getTag(R.id.osmLanguageValue))) {
                japanese = rows.getChildAt(i);
            }
        }
        assertNotNull(japanese);

        japanese.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch the language to 日本語?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("ja", I18n.getCurrentLanguage());
        assertEquals(81, EPassportSdkManager.getInterCode());
        assertTrue(activity.isFinishing());
    }
}
