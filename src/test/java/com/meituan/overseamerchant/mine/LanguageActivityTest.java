package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.OsmMerchantApplication;
import com.meituan.overseamerchant.mine.language.LanguageActivity;
import com.meituan.overseamerchant.splash.SplashActivity;
import com.sankuai.i18n.I18n;

import java.util.Collections;

import localserver.I18nTextServer;
import localserver.OutsideHosts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Switch language from the splash's link: the list, the confirm dialog, the switch (i18n, sign-in
 * country code), back to the splash; the splash shows the texts that the start downloaded, in each
 * language.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static I18nTextServer texts;

    /** Before the app starts: the newer string file is published, and the updater reaches it. */
    @BeforeClass
    public static void publishNewerTexts() throws Exception {
        texts = new I18nTextServer();
        texts.publishStrings("overseamerchant", 2, "en", "English", Collections.singletonMap("title_activity_login", "Sign in here"));
        texts.publishStrings("overseamerchant", 2, "ja", "日本語", Collections.singletonMap("title_activity_login", "ここでログイン"));
        OutsideHosts.start().route(texts.port(), "i18n.example", "i18n.prod.example");
    }

    @AfterClass
    public static void stopTexts() {
        texts.stop();
    }

    @Test
    public void confirmingJapaneseSwitchesTheAppAndReturns() throws Exception {
        OsmMerchantApplication app = OsmMerchantApplication.Companion.getInstance();
        for (int i = 0; i < 3000 && !"Sign in here".equals(app.getString(R.string.title_activity_login)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView login = splash.get().findViewById(R.id.tv_account_login);
        assertEquals("Sign in here", login.getText().toString());

        splash.get().findViewById(R.id.tv_choose_language).performClick();
        Intent link = shadowOf(splash.get()).getNextStartedActivity();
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
        splash.pause().resume();
        assertEquals("ここでログイン", login.getText().toString());
    }
}
