/*
 * Base for the SSO screens. onCreate applies the theme from the SDK config before the activity is
 * built. launchDaxiangLogin hands login to another app through a VIEW intent. onActivityResult
 * takes a ticket from that app's reply and passes it to onTicketReceived, a hook that subclasses
 * override.
 */
package com.meituan.ssologin.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.StatisticsReporter;

public class SsoBaseActivity extends AppCompatActivity {
    /**
     * Empty by default; it is called only with a non-empty ticket.
     */
    protected void onTicketReceived(String ticket) {

    }

    protected void launchDaxiangLogin() {
        StatisticsReporter.report(this, "b_oa_3clzmqig_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri.Builder builder = Uri.parse("mtdaxiang://www.company.example/ssologin/confirm").buildUpon();
            // The query carries the SDK client id, a redirect URL, a fixed from value and this
            // app's package name.
            intent.setData(builder.appendQueryParameter("client_id", SsoSdk.getInstance().getConfig().getClientId())
                    .appendQueryParameter("redirectUrl", "mtsso://www.company.example/ssologin/account")
                    .appendQueryParameter("from", "native-android")
                    .appendQueryParameter("package", getPackageName()).build());
            // The intent starts only if an activity in that package can handle it. Otherwise, and
            // also when the start throws ActivityNotFoundException, a toast asks the user to
            // install the app.
            if (CommonUtils.hasActivityForPackage(this, intent, "com.sankuai.xmpp")) {
                startActivityForResult(intent, 10002);
            } else {
                Toast.makeText(this, "当前设备未安装大象，请下载最新版大象", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "当前设备未安装大象，请下载最新版大象", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10002 with RESULT_OK and data counts. The ticket is a query parameter of
        // the returned data URI; a missing URI or empty ticket is ignored.
        if (requestCode == 10002 && data != null && resultCode == RESULT_OK) {
            StatisticsReporter.report(this, "b_oa_3zm6ry2l_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
            String ticket = data.getData() != null ? data.getData().getQueryParameter("ticket") : null;
            if (!TextUtils.isEmpty(ticket)) {
                onTicketReceived(ticket);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when views are created; a
        // value of -1 leaves the current theme.
        if (SsoSdk.getInstance().getConfig()!=null && SsoSdk.getInstance().getConfig().getThemeResId()!=-1){
            setTheme(SsoSdk.getInstance().getConfig().getThemeResId());
        }
        super.onCreate(savedInstanceState);
    }
}
