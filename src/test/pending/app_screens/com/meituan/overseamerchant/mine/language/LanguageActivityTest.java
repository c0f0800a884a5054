package com.meituan.overseamerchant.mine.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.overseamerchant.R;
import com.sankuai.i18n.I18n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switch language: a row for another language asks first, then switches and returns to the splash. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void confirmedRowSwitchesLanguage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://language?fromSplash=true"));
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, link).setup().get();
        LinearLayout rows = activity.findViewById(R.id.root_container);
        View other = null;
        for (int i = 0; i < rows.getChildCount() && other == null; i++) {
            if (!I18n.getCurrentLanguage().equals(rows.getChildAt(i).getTag(R.id.osmLanguageValue))) {
                other = rows.getChildAt(i);
            }
        }
        String target = (String) other.getTag(R.id.osmLanguageValue);

        other.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(target, I18n.getCurrentLanguage());
        assertTrue(activity.isFinishing());
    }
}
