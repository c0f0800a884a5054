package com.meituan.overseamerchant.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.data.source.SettingsStore;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.service.GetAppConfigService;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Background config: merchantappconfig offers a version, the next screen shows the upgrade dialog with its release note, download enqueues the package and its completion asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogsTest {

    @Test
    public void offeredVersionIsShownAndDownloaded() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend().offerVersion("2.0.0", "Faster scanning");
        EPassportSdkManager.setToken("token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Robolectric.buildIntentService(GetAppConfigService.class).create().handleIntent();
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0.0", ((TextView) dialog.findViewById(com.meituan.overseamerchant.R.id.alertTitle)).getText().toString());
        assertEquals("Faster scanning", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = SettingsStore.INSTANCE.getDownloadId();
        String url = shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString();
        assertTrue(url, url.endsWith("/download/app-2.0.0.apk"));

        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(main.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        backend.stop();
    }
}
