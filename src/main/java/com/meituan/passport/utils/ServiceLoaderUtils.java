/*
 * Reaches optional providers for face login, China Mobile number login and OAuth login, each
 * through the static b.i call with an interface and a key string. Every method repeats one
 * pattern: it fetches the list, swallows any exception from the fetch, and acts on the first
 * element only when b.a returns false for the list, the list has at least one element and that
 * element is non-null. The fallbacks are false for the isXxxEnabled checks, an empty string for
 * the phone, null for the OAuth intent and a silent no-op for the rest. Callers therefore cannot
 * tell a missing provider from a provider that answered false.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.interfaces.FaceLoginProvider;
import com.meituan.passport.interfaces.OauthLoginProvider;
import com.meituan.passport.interfaces.OperatorLoginProvider;

import java.util.List;
import java.util.Map;

public final class ServiceLoaderUtils {

    // 刷脸登录
    public static void startFaceLogin(Context activity) {
        List<FaceLoginProvider> providers = null;
        try {
            // Only the first element of the returned list is used; any further providers under
            // passport.facelogin are ignored.
            providers = com.sankuai.meituan.serviceloader.b.i(FaceLoginProvider.class, "passport.facelogin");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            FaceLoginProvider provider = providers.get(0);
            if (provider != null) {
                provider.startFaceLogin(activity);
            }
        }
    }

    /**
     * Returns false both when no provider exists and when the provider reports disabled; result
     * starts as false, so every path that finds no provider ends there.
     */
    public static boolean isFaceLoginEnabled() {
        boolean result = false;
        List<FaceLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(FaceLoginProvider.class, "passport.facelogin");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            FaceLoginProvider provider = providers.get(0);
            if (provider != null) {
                result = provider.isEnabled();
            }
        }
        return result;
    }

    // 中国移动本机按钮登录
    public static void showOperatorLoginDialog(android.support.v4.app.FragmentActivity manager, Map<String, String> callparams) {
        // The log entry is written before the lookup, so it appears even when no provider ends up
        // showing the dialog.
        PassportLog.logMessage("ServiceLoaderUtils.showOperatorLoginDialog", "", "");
        List<OperatorLoginDialogProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OperatorLoginDialogProvider provider = providers.get(0);
            if (provider != null) {
                provider.showOperatorLoginDialog(manager, callparams);
            }
        }
    }

    /**
     * Pairs with showOperatorLoginDialog: both reach the first provider under
     * passport.operatorlogin.dialog. Unlike the show call, nothing is logged here.
     */
    public static void hideOperatorLoginDialog(android.support.v4.app.FragmentActivity manager) {
        List<OperatorLoginDialogProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OperatorLoginDialogProvider provider = providers.get(0);
            if (provider != null) {
                provider.hideOperatorLoginDialog(manager);
            }
        }
    }

    /**
     * Looks under passport.operatorlogin, not the dialog key, so this flag comes from a different
     * provider type than the one that shows the dialog.
     */
    public static boolean isOperatorLoginEnabled() {
        boolean result = false;
        List<OperatorLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OperatorLoginProvider.class, "passport.operatorlogin");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OperatorLoginProvider provider = providers.get(0);
            if (provider != null) {
                result = provider.isEnabled();
            }
        }
        return result;
    }

    /**
     * Nothing is stored here; if no provider exists, the callback is dropped and never called.
     */
    public static void setOperatorLoginCallback(LoginActivity.LoginResultCallback callback) {
        List<OperatorLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OperatorLoginProvider.class, "passport.operatorlogin");
        } catch (Exception ignored) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OperatorLoginProvider provider = providers.get(0);
            if (provider != null) {
                provider.setLoginCallback(callback);
            }
        }
    }

    /**
     * PassportMiscUtils.getOperatorSecurityPhone asks OperatorLoginDialogProvider under
     * passport.operatorlogin.dialog, while this method asks OperatorLoginProvider under
     * passport.operatorlogin, so the two can return different values.
     */
    public static String getOperatorSecurityPhone() {
        List<OperatorLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OperatorLoginProvider.class, "passport.operatorlogin");
        } catch (Exception ignored) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OperatorLoginProvider provider = providers.get(0);
            if (provider != null) {
                return provider.getChinaMobileSecurityPhone();
            }
        }
        return "";
    }

    // oauth登录
    public static void onOauthActivityResult(Fragment fragment, String key, int requestCode, int resultCode, Intent data) {
        List<OauthLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OauthLoginProvider.class, "passport.oauthlogin");
        } catch (Exception ignore) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OauthLoginProvider provider = providers.get(0);
            if (provider != null) {
                provider.onActivityResult(fragment, key, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns null when no provider exists, so callers must check the result before starting an
     * activity with it.
     */
    public static Intent getOauthIntent(String key) {
        List<OauthLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OauthLoginProvider.class, "passport.oauthlogin");
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OauthLoginProvider provider = providers.get(0);
            if (provider != null) {
                return provider.getOauthIntent(key);
            }
        }
        return null;
    }

    public static boolean isOauthLoginEnabled() {
        boolean result = false;
        List<OauthLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.b.i(OauthLoginProvider.class, "passport.oauthlogin");
        } catch (Exception ignore) {
        }
        if (!com.sankuai.common.utils.b.a(providers) && providers.size() > 0) {
            OauthLoginProvider provider = providers.get(0);
            if (provider != null) {
                result = provider.isEnabled();
            }
        }
        return result;
    }
}
