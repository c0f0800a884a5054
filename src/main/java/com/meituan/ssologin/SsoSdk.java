/*
 * Sets up the SSO SDK for a host app and starts the login screens. A host fills an SsoSdkBuilder
 * and calls build, which checks the client id and host app id, then runs init and initWithConfig
 * on the single SsoSdk instance. That setup stores the builder as config, selects the EnvManager
 * environment, and prepares networking, preferences, a connectivity receiver, device-id lookup, an
 * RxJava error handler and two plugins. It ends by fetching whether select-account login is
 * enabled. fetchAccountLoginSetting and startLoginActivity return early while config is null, so
 * build must come first.
 */
package com.meituan.ssologin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.receiver.ConnectivityReceiver;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.cat.CatManager;
import com.meituan.ssologin.utils.raptor.RaptorReporter;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 单点登录组件(Single Sign On, SSO) SDK 调用入口
 */
public class SsoSdk {

    /**
     * Select-account flag. fetchAccountLoginSetting loads it from preferences, then replaces it
     * with the server's value when the request answers with code 200.
     */
    private boolean enableSelectAccountLogin = false;
    /**
     * Gate ANDed into isSelectAccountLoginEnabled. startLoginActivity sets it in the
     * login-pattern-2 branch.
     */
    private boolean allowAccountSwitch = true;

    /**
     * Records the host app id and starts the two reporters, which get the environment's enum name.
     * It then runs the shared setup in initWithConfig.
     */
    public final SsoSdk init(final Context context, int hostAppId, Environment2 hostType, SsoSdkBuilder builder) {
        CommonUtils.logWithClassTag(this, "初始化sso sdk");
        AppInfo.getInstance().setHostAppId(hostAppId);
        RaptorReporter.init(context, hostType.name());
        CatManager.getInstance().init(context, hostAppId);
        return initWithConfig(context, hostType, builder);
    }

    /**
     * Can be called without init, in which case the host app id and reporters stay as they were.
     * Returns this instance for chaining.
     */
    public final SsoSdk initWithConfig(final Context context, Environment2 hostType, SsoSdkBuilder builder) {

        CommonUtils.logWithClassTag(this, "初始化sso sdk");
        // Reports the setup event, with the builder's client id added to the common client
        // parameters.
        Map<String, Object> clientTags = StatisticsReporter.getClientParams();
        clientTags.put("clientid", builder.getClientId());
        StatisticsReporter.report(context, "b_oa_869hzay2_mc", "c_oa_ionjuwce", clientTags);

        // config must be set before fetchAccountLoginSetting runs at the end, because that method
        // returns at once while config is null.
        config = builder;
        // Switched before the fetch below, because the fetch builds its service from
        // EnvManager.getCurrent's SSO URL.
        EnvManager.setEnvironment(hostType);
        // The application context is passed on, so the long-lived singletons and the receiver do
        // not keep the caller's Activity alive.
        RetrofitManager.getInstance().init(context.getApplicationContext());
        PreferenceHelper.getInstance().init(context.getApplicationContext());
        registerConnectivityReceiver(context.getApplicationContext());

        // Device-id setup runs on a new thread, so init returns without waiting for it. A new
        // one-id is requested only when AppInfo has no device id yet. The callback reports 1 or 0
        // depending on whether the id came back empty, and stores it in AppInfo either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OneIdHandler oneIdHandler = OneIdHandler.getInstance(context.getApplicationContext());
                oneIdHandler.init();
                String oneId = AppInfo.getInstance().getDeviceId();
                CommonUtils.logWithClassTag(SsoSdk.this, "init deviceId : " + oneId);
                if (TextUtils.isEmpty(oneId)) {
                    oneIdHandler.getOneId(new IOneIdCallback() {
                        @Override
                        public void call(String s) {
                            CommonUtils.logWithClassTag(this, "init  oneId : " + s);
                            if (TextUtils.isEmpty(s)) {
                                SsoCatReporter.reportValue("StartGetOneID", 0.0F);
                            } else {
                                SsoCatReporter.reportValue("StartGetOneID", 1.0F);
                            }
                            AppInfo.getInstance().setDeviceId(s);
                        }
                    });
                }
            }
        }).start();
        // Replaces the process-wide RxJava error handler. Errors that RxJava cannot deliver to a
        // subscriber are then logged instead of reaching the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                CommonUtils.logException(throwable);
            }
        });
        com.meituan.android.yoda.plugins.PluginManager.getInstance().registerPlugin(new com.meituan.android.yoda.plugins.TicketPlugin() {
            @Override
            public String getTicket() {
                return "";
            }
        });

        // The plugin reads the environment on each call, so a later setEnvironment is reflected.
        // Production gives 1, staging 2, the alternate test config 5, test and dev both 3, and any
        // other config 5. The classes are unrelated, so the order of the instanceof checks does
        // not change the result.
        com.meituan.android.yoda.plugins.PluginManager.getInstance().registerNetEnvPlugin(new com.meituan.android.yoda.plugins.NetEnvPlugin() {
            @Override
            public int getNetEnv() {
                EnvManager.EnvConfig config = EnvManager.getCurrent();
                if (config instanceof EnvManager.ProductionEnvConfig) {
                    return 1;
                } else if (config instanceof EnvManager.StagingEnvConfig) {
                    return 2;
                } else if (config instanceof EnvManager.TestEnvConfigAlt) {
                    return 5;
                } else if (config instanceof EnvManager.TestEnvConfig) {
                    return 3;
                } else if (config instanceof EnvManager.DevEnvConfig) {
                    return 3;
                } else {
                    return 5;
                }
            }
        });


        // Runs last, after config and the environment are in place.
        fetchAccountLoginSetting();

        return this;
    }

    /**
     * The receiver registered on the application context. It is kept so that a repeated init can
     * unregister it first.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Unregistering the old receiver before registering a new one keeps repeated init calls from
     * stacking receivers. Any exception is logged and swallowed, so init continues even when
     * registration fails.
     */
    private void registerConnectivityReceiver(Context context) {
        try {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Loads the cached preference value first, so isSelectAccountLoginEnabled has an answer before
     * the network call, or without it. With an empty client id no request is made. A 200 reply
     * overwrites both the field and the cache; any other code keeps the cached value, and a
     * failure only reports timing with code 3.
     */
    public void fetchAccountLoginSetting() {
        if (getConfig() == null) return;

        final String clientId = getConfig().getClientId();
        enableSelectAccountLogin = PreferenceHelper.getInstance().getBoolean("EnableSelectAccountLogin", false);
        CommonUtils.logWithClassTag(this, "enableSelectAccountLogin clientId : " + clientId + ", enableSelectAccountLogin : " + enableSelectAccountLogin);
        if (!TextUtils.isEmpty(clientId)) {
            // uptimeMillis is used for the start time so that wall-clock changes do not distort
            // the reported duration.
            final long startTime = SystemClock.uptimeMillis();
            RetrofitManager.getInstance().getService(EnvManager.getCurrent().getSsoUrl())
                    .enableSelectAccountLogin(clientId)
                    .compose(RxHelper.<EnableAccountResponse>singleModeThread())
                    .subscribe(new KNetObserver<EnableAccountResponse>() {
                        @Override
                        public void onResult(EnableAccountResponse enableAccountResponse) {
                            SsoCatReporter.reportTiming("sso_fetch_sso_setting", enableAccountResponse.getCode(), startTime);
                            CommonUtils.logWithClassTag(SsoSdk.this, "enableSelectAccountLogin res : " + enableAccountResponse.toString());
                            if (enableAccountResponse.getCode() == 200) {
                                enableSelectAccountLogin = enableAccountResponse.getData().getEnableSelectAccountLogin();
                                PreferenceHelper.getInstance().putBoolean("EnableSelectAccountLogin", enableSelectAccountLogin);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            SsoCatReporter.reportTiming("sso_fetch_sso_setting", 3, startTime);
                            CommonUtils.logWithClassTag(this, "enableSelectAccountLogin error : " + errorMessage);
                        }

                        @Override
                        public void onStart(Disposable disposable) {
                        }
                    });
        }
    }

    /**
     * Options the host passes to the SDK. Five setters exist: client id, host app id, app name,
     * close button and host type. The other options keep their defaults. The map getters return
     * the live maps, so callers fill params, cookies and click listeners by adding to them.
     */
    public static class SsoSdkBuilder {
        /**
         * 需要配置为对应平台在auth平台上申请的clientId。
         */
        private String clientId = "";

        /**
         * 宿主 App 的 appId。
         */
        private int hostAppId = -1;


        /**
         * App 名称
         */
        private String appName = "";
        /**
         * 是否展示关闭按钮
         */
        private boolean showCloseButton = true;

        /**
         * 是否强制登录
         */
        private boolean forceLogin = false;

        /**
         * 是否开启验证码登录
         */
        private boolean showSmsLogin = true;

        /**
         * 是否开启二维码登录
         */
        private boolean showQrLogin = false;

        /**
         * 是否展示条款链接
         */
        private boolean showTermsLink = false;

        /**
         * 是否开启密码登录
         */
        private boolean showPasswordLogin = true;

        /**
         * 是否需要 extra cookies 参数
         */
        private boolean requireExtraCookies = true;

        /**
         * 当前使用的 host 地址环境
         */
        private Environment2 hostType = Environment2.PPE;

        /**
         * sso 登录支持的扩展参数值
         */
        private Map<String, String> params = new LinkedHashMap<>();


        /**
         * extra cookies 参数值
         */
        private Map<String, String> cookies = new LinkedHashMap<>();

        /**
         * 登录界面的 clickListener
         */
        private Map<String, View.OnClickListener> clickListeners = new LinkedHashMap<>();

        private int requestCode = -1;

        /**
         * 主题色
         */
        private String themeColor = "#FFD100";


        public SsoSdkBuilder() {

        }

        /**
         * Returns null, without initialising anything, when the client id is empty or the host app
         * id is not positive. For example, a builder whose host app id was never set keeps -1 and
         * gets null. Otherwise it fills the login title from a string resource and initialises the
         * shared SsoSdk, so each successful build re-runs the whole setup.
         */
        public SsoSdk build(Context context) {

            CommonUtils.logWithClassTag(this, "build client: " + clientId + ", hostType: " + hostType + ", hostAppId:" + hostAppId);

            if (TextUtils.isEmpty(clientId)) {
                return null;
            }
            if (hostAppId <= 0) {
                return null;
            }
            titleText = context.getString(StringRes2.loginTitle);
            return SsoSdk.getInstance().init(context, hostAppId, hostType, this);
        }


        public Map<String, String> getParams() {
            return params;
        }


        public String getClientId() {
            return clientId;
        }

        public SsoSdkBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public SsoSdkBuilder setHostAppId(int hostAppId) {
            this.hostAppId = hostAppId;
            return this;
        }

        public Map<String, View.OnClickListener> getClickListeners() {
            return clickListeners;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public Map<String, String> getCookies() {
            return cookies;
        }

        public SsoSdkBuilder setHostType(Environment2 hostType) {
            this.hostType = hostType;
            return this;
        }

        public Environment2 getHostType() {
            return hostType;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

        /**
         * True only when extra cookies are required and at least one cookie was added. With the
         * default true flag and an empty cookie map it returns false; with one entry it returns
         * true.
         */
        public boolean requiresExtraCookies() {
            if (requireExtraCookies) {
                if (cookies.size() <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
            return requireExtraCookies;
        }

        public SsoSdkBuilder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public boolean isShowSmsLogin() {
            return showSmsLogin;
        }

        public String getAppName() {
            return appName;
        }

        public SsoSdkBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public boolean isShowQrLogin() {
            return showQrLogin;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }

        public boolean isShowTermsLink() {
            return showTermsLink;
        }

        /**
         * 判断是否需要对接密码登录页面
         *
         * @return 对接密码登录返回 true, else 返回 false
         */
        public boolean isShowPasswordLogin() {
            return showPasswordLogin;
        }

        /**
         * Login-screen options the host does not set here: their defaults keep the plain screens
         * (the SDK's own login title, set by build, with no icon; no agreements, extra buttons or
         * assist contacts; help shown).
         */
        private boolean showTitleIcon = false;
        private String titleText = "";
        private String buttonGroupTitle = "";
        private Map<String, String> agreements = new LinkedHashMap<>();
        private Map<String, String> assistContacts = new LinkedHashMap<>();
        private Map<String, String> helpLinks = new LinkedHashMap<>();
        private int themeResId = -1;
        private boolean showDxAuthLogin = false;
        private boolean factorAuthEnabled = false;
        private boolean helpEnabled = true;
        private boolean changeMethodEnabled = true;
        private boolean contactEntryEnabled = true;
        private boolean verifyEntryEnabled = true;
        private boolean showForgetPassword = true;
        private boolean cityOutRegionSwitchOpen = false;

        public boolean isShowTitleIcon() {
            return showTitleIcon;
        }

        public String getTitleText() {
            return titleText;
        }

        public String getButtonGroupTitle() {
            return buttonGroupTitle;
        }

        public Map<String, String> getAgreements() {
            return agreements;
        }

        public Map<String, String> getAssistContacts() {
            return assistContacts;
        }

        public Map<String, String> getHelpLinks() {
            return helpLinks;
        }

        public int getThemeResId() {
            return themeResId;
        }

        public boolean isShowDxAuthLogin() {
            return showDxAuthLogin;
        }

        public boolean isFactorAuthEnabled() {
            return factorAuthEnabled;
        }

        public boolean isHelpEnabled() {
            return helpEnabled;
        }

        public boolean isChangeMethodEnabled() {
            return changeMethodEnabled;
        }

        public boolean isContactEntryEnabled() {
            return contactEntryEnabled;
        }

        public boolean isVerifyEntryEnabled() {
            return verifyEntryEnabled;
        }

        public boolean isShowForgetPassword() {
            return showForgetPassword;
        }

        public boolean isCityOutRegionSwitchOpen() {
            return cityOutRegionSwitchOpen;
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this first at the same time.
     */
    public static SsoSdk getInstance() {
        if (instance == null) {
            synchronized (SsoSdk.class) {
                if (instance == null) {
                    instance = new SsoSdk();
                }
            }
        }
        return instance;
    }

    private static volatile SsoSdk instance = null;

    /**
     * Null until initWithConfig stores the builder. fetchAccountLoginSetting and
     * startLoginActivity check it.
     */
    SsoSdkBuilder config = null;

    private SsoSdk() {

    }

    public SsoSdkBuilder getConfig() {
        return config;
    }

    /**
     * True when either the fetched select-account flag or a builder flag is set, and only while
     * allowAccountSwitch is true. For example, a fetched flag of true with allowAccountSwitch
     * false gives false.
     */
    public boolean isSelectAccountLoginEnabled() {
        boolean pass = false;
        if (getConfig() != null) {
            pass = getConfig().isShowTermsLink();
        }
        return (enableSelectAccountLogin || pass) && allowAccountSwitch;
    }

    /**
     * Clears the stored TGC and two preference keys first, even when config is null and nothing is
     * launched. Login pattern 1 opens JTLoginActivity with the given tgc and entry; pattern 2
     * opens one of two verify screens; any other pattern launches nothing. tgc and loginEntry are
     * used only for pattern 1.
     */
    public final void startLoginActivity(Activity activity, String tgc, String loginEntry, int requestCode) {
        TgcStore.getInstance().resetTgc("");
        PreferenceHelper.getInstance().remove("key_tgc_cookie");
        PreferenceHelper.getInstance().remove("device_management_key_sso");
        if (config == null) {
            return;
        }
        CommonUtils.logWithClassTag(this, "startLoginActivity deviceId : " + AppInfo.getInstance().getNewDeviceId());
        if (1 == AppInfo.getInstance().getLoginPattern()) {
            JTLoginActivity.launchWithCredentials(activity, 1, tgc, loginEntry, requestCode);
        } else if (2 == AppInfo.getInstance().getLoginPattern()) {
            // Reset to true before the check, because isSelectAccountLoginEnabled ANDs this flag.
            // A false left from an earlier call would otherwise force the account-and-phone screen
            // every time. The branch below then records which screen was chosen.
            this.allowAccountSwitch = true;
            if (getInstance().isSelectAccountLoginEnabled()) {
                this.allowAccountSwitch = true;
                VerifySMSAndPhoneActivity.startFromOtherLoginForResult(activity, "", requestCode);
            } else {
                this.allowAccountSwitch = false;
                VerifyAccountAndPhoneActivity.startForResultAfterLogin(activity, "", requestCode);
            }

        }
    }

    /**
     * Looks up the WebView cookies for the SSO host under both the plain and the secure scheme,
     * and logs each one along with the given tgc.
     */
    public void logCookies(String tgc) {

        String ssoUrl = "http://" + EnvManager.getCurrent().getSsoHost();
        String cookies = CookieManager.getInstance().getCookie(ssoUrl);
        CommonUtils.logWithClassTag(this, "writeCookieToLog cookie： " + tgc + " -- " + ssoUrl + " = " + cookies);

        ssoUrl = "https://" + EnvManager.getCurrent().getSsoHost();
        cookies = CookieManager.getInstance().getCookie(ssoUrl);
        CommonUtils.logWithClassTag(this, "writeCookieToLog cookie：" + tgc + " -- " + ssoUrl + " = " + cookies);

    }
}
