/*
 * Reads the partner and needrisk login inputs from the host activity's launch intent and stores
 * them in PassportConfig. Each value is first set from the intent extras. When the intent carries
 * a data URI with a path, the value is then overwritten from that URI's query parameter of the
 * same name, so the URI wins. Any throwable is passed to DebugThrow.throwIfDebug instead of
 * escaping to the caller.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.utils.DebugThrow;

/**
 * 负责将外面的Intent里面的参数给读取出来处理了，存在Config里面
 */

public class LoginIntentReader {
    FragmentActivity activity;

    public LoginIntentReader(FragmentActivity activity) {
        this.activity = activity;
    }

    private Intent getIntent() {
        return activity.getIntent();
    }

    private void applyPartnerParam() {
        try {
            if (getIntent().hasExtra("partner")) {
                PassportConfig.setPartner(getIntent().getIntExtra("partner", -1));
            } else {
                PassportConfig.setPartner(-1);
            }
            // A URI with a path but no partner query resets partner to -1, even if an extra had
            // set it.
            Uri uri = getIntent().getData();
            if (uri != null && uri.getPath() != null) {
                if (!TextUtils.isEmpty(uri.getQueryParameter("partner"))) {
                    int partner;
                    try {
                        partner = Integer.parseInt(uri.getQueryParameter("partner"));
                    } catch (NumberFormatException ex) {
                        // A non-numeric query such as partner=abc falls back to -1.
                        partner = -1;
                    }
                    PassportConfig.setPartner(partner);
                } else {
                    PassportConfig.setPartner(-1);
                }
            }
        } catch (Throwable e) {
            DebugThrow.throwIfDebug(e);

        }
    }

    /**
     * 获取入参是否需要风险验证
     */
    private void applyRiskParam() {
        try {
            // Only the presence of the extra counts; its value is never read, so even a false
            // extra turns risk checking on.
            if (getIntent().hasExtra("needrisk")) {
                PassportConfig.setNeedRisk(true);
            } else {
                PassportConfig.setNeedRisk(false);
            }
            Uri uri = getIntent().getData();
            if (uri != null && uri.getPath() != null) {
                // Any non-empty needrisk query value, such as needrisk=0, counts as true.
                if (!TextUtils.isEmpty(uri.getQueryParameter("needrisk"))) {
                    PassportConfig.setNeedRisk(true);
                } else {
                    PassportConfig.setNeedRisk(false);
                }
            }
        } catch (Throwable e) {
            DebugThrow.throwIfDebug(e);

        }
    }

    public void applyLoginParams() {
        applyRiskParam();
        applyPartnerParam();
    }
}
