package com.meituan.overseamerchant.upgrade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.about.AboutUsActivity;
import com.meituan.overseamerchant.base.OsmMerchantApplication;
import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo;
import com.meituan.overseamerchant.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An app config that asks for an update shows the upgrade dialog on the next screen, never on the splash. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogsTest {

    @Test
    public void configAskingForUpdateShowsDialogAfterSplash() {
        MerchantAppConigDo config = new MerchantAppConigDo();
        config.needUpdate = true;
        config.forceUpdate = true;
        config.downloadUrl = "https://download.example/app.apk";
        config.versionTitle = "New version";
        config.versionNote = "Fixes";
        config.appVersion = "2.0.0";

        Robolectric.buildActivity(SplashActivity.class).setup();
        OsmMerchantApplication.Companion.getInstance().setAppConfig(config);
        assertNull(ShadowDialog.getLatestDialog());

        EPassportSdkManager.setToken("token-1");
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade != null && upgrade.isShowing());
    }
}
