/*
 * Static entry point of the SDK. install stores the application context, theme and wrapped config,
 * registers a ticket plugin and initialises Horn config; the other methods start the login,
 * login-or-signup and sign-up screens through a tagged intent, switch hosts and environments, or
 * read and write account and token state kept by AuthDataStore. Settings such as debug flags, scan
 * uri, swim lane, inter code and track adapter live in static fields. install should come first,
 * since EPassportHolder returns no config until it runs.
 */
package com.meituan.epassport.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.horn.HornDowngradeManager;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.loginandsignup.EPassportLoginOrSignUpActivity;
import com.meituan.epassport.base.network.BgSourcesCallback;
import com.meituan.epassport.base.network.BgSourcesRequest;
import com.meituan.epassport.base.network.EnvHosts;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.HostConfig;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.LogoutRequest;
import com.meituan.epassport.base.network.NoSecretLoginCallback;
import com.meituan.epassport.base.network.RetrofitServiceFactory;
import com.meituan.epassport.base.network.TokenFetcher;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.signup.EPassportSignUpActivity;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.theme.ThemeConfig2;
import com.meituan.epassport.base.track.TrackAdapter;
import com.meituan.epassport.base.utils.LogConfig;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.plugins.TicketPlugin;
import com.sankuai.meituan.tte.TteInitializer;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EPassportSdkManager {

    /**
     * 非Internal的Context
     */
    private static Context sContext;

    /**
     * 是否开启调试模式
     */
    private static boolean sIsDebug;

    /**
     * 是否支持多进程
     */
    private static boolean sIsSupportMultiProcess;

    /**
     * 是否使用测试的Tracker(调试使用)
     */
    private static boolean sIsTestTracker;

    /**
     * 扫一扫扫出来的Url
     */
    private static Uri sScanUri;

    /**
     * global default inter code: China.
     */
    private static int sInterCode = 86;
    /**
     * 泳道
     */
    private static String sSwimlane;

    /**
     * 三方绑定类型
     */
    private static int sThirdBindType;

    /**
     * 跟踪接口
     */
    private static TrackAdapter sTrackAdapter;

    /**
     * Starts the activity with the intent's default flags and only the hook extra.
     */
    @NonNull
    private static Intent createIntent(@NonNull Context context, Class<? extends Activity> clazz, int flags) {
        return createIntent(context, clazz, flags, null);
    }

    /**
     * The bundle's extras are copied first and epassport_hook is added only when the bundle lacks
     * that key, so a caller's own hook value wins; with no bundle the hook is always set. A flags
     * value of -1 leaves the intent's flags untouched, while any other value replaces them through
     * setFlags, for example FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
     */
    @NonNull
    private static Intent createIntent(@NonNull Context context, Class<? extends Activity> clazz, int flags, Bundle bundle) {
        Intent i = new Intent(context, clazz);
        if (bundle != null) {
            i.putExtras(bundle);
            if (!bundle.containsKey("epassport_hook")) {
                i.putExtra("epassport_hook", "epassport");
            }
        } else {
            i.putExtra("epassport_hook", "epassport");
        }
        if (flags != -1) {
            i.setFlags(flags);
        }
        return i;
    }

    public static void disableShark() {
        RetrofitServiceFactory.getInstance().disable();
    }

    public static void enableShark() {
        RetrofitServiceFactory.getInstance().enable();
    }

    public static User getAccount() {
        return AuthDataStore.getUser();
    }

    public static Map<String, User> getAllAccounts() {
        return AuthDataStore.getAllUsers();
    }

    /**
     * 获取后台切量的数据
     *
     * @return 后台切量的数据。
     */
    public static List<Integer> getBgSources() {
        return AuthDataStore.getCountryIds();
    }

    public static String getBizName() {
        return AuthDataStore.getLoginName();
    }

    public static String getContact() {
        return AuthDataStore.getContact();
    }

    public static Context getContext() {
        // Prefers the context saved by install; before install it uses AppContextHolder's context,
        // and if that holder is empty too the call throws a NullPointerException.
        return sContext == null ? AppContextHolder.getAppContext().getApplicationContext() : sContext;
    }

    public static int getInterCode() {
        return sInterCode;
    }

    public static String getInterCodeShowName() {
        // Linear search for the first non-null item whose code equals sInterCode, so with the
        // default 86 an item coded 86 supplies the name; a code with no item, such as one set
        // through setInterCode, falls back to the default name string.
        for (CountryCodeItem item : CountryOptions.countryOptions) {
            if (item != null && item.getCode() == sInterCode) {
                return item.getShowName();
            }
        }
        return AppContextHolder.getAppContext().getApplicationContext().getString(StringRes2.defaultInterCodeName);
    }

    public static String getLogin() {
        return AuthDataStore.getLogin();
    }

    public static String getMaskMobile() {
        return AuthDataStore.getMaskMobile();
    }

    public static Uri getScanUri() {
        return sScanUri;
    }

    public static String getSwimLane() {
        return sSwimlane;
    }

    public static int getThirdBindType() {
        return sThirdBindType;
    }

    public static String getToken() {
        // 本地时间处于刷新时间与过期时间之间时刷新Token
        long localTime = System.currentTimeMillis() / 1000;
        // Times are in seconds: with refreshIn 1000, expireIn 2000 and now 1500 a refresh starts,
        // while at 900 or 2500 nothing is refreshed. The stored value is returned in every case,
        // read right after refreshToken, so it is the new token only if that call has already
        // saved one.
        if (localTime > AuthDataStore.getRefreshIn() && localTime < AuthDataStore.getExpireIn()) {
            TokenFetcher.refreshToken();
        }
        return AuthDataStore.getAccessTokenValue();
    }

    public static TokenBaseModel getTokenBaseModel() {
        return AuthDataStore.buildTokenModel();
    }

    public static TrackAdapter getTrackAdapter() {
        return sTrackAdapter;
    }

    public static void install(@NonNull Context context, @NonNull EPassportConfig config) {
        // Builds a default theme whose background is ResColor.themeBackground, then takes the full
        // install path.
        install(context, new ThemeConfig2.Builder(context).setBackgroundColor(ResColor.themeBackground).build(), config);
    }

    public static void install(@NonNull Context context, @NonNull ThemeConfig2 themeConfig2, @NonNull EPassportConfig config) {
        TteInitializer.init(context, 5000L);
        // LogConfig's debug flag comes from the host config; sIsDebug is separate and changes only
        // through setDebug.
        LogConfig.debugMode = config.isDebugMode();
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held in a static field.
        EPassportSdkManager.sContext = context.getApplicationContext();
        ThemeConfig.themeConfig = themeConfig2;
        // The config is stored before registerYodaPlugins, so the plugin finds a config in
        // EPassportHolder when it is asked for a ticket.
        EPassportHolder.INSTANCE.setConfig(config);
        registerYodaPlugins();
        HornDowngradeManager.initHornConfig(context);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static boolean isSupportMultiProcess() {
        return sIsSupportMultiProcess;
    }

    public static boolean isTestTracker() {
        return sIsTestTracker;
    }

    public static void logout(@NonNull Context context, @NonNull final LogoutCallback callback) {
        LogoutRequest.logout(callback);
    }

    public static void noSecretLogin(Context context, final String accessToken, final NoSecretLoginCallback noSecretLoginCallback) {
        // An empty token or a null context returns at once, and neither callback is called.
        if (TextUtils.isEmpty(accessToken) || context == null) {
            return;
        }
        // The response first goes through errorMappingTransformer; the request runs on the io
        // scheduler and both actions below run on the main thread.
        EpassportBaseApiService.getInstance().noSecretLoginAccountInfo(accessToken)
                .compose(RxTransformer.<NoSecretDataModel>errorMappingTransformer())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EPassportApiResponse<NoSecretDataModel>>() {
                    @Override
                    public void call(EPassportApiResponse<NoSecretDataModel> EPassportApiResponse) {
                        // A null response or null data stops here with neither onSuccess nor
                        // onError called.
                        if (EPassportApiResponse == null || EPassportApiResponse.getData() == null) {
                            return;
                        }
                        // The token model carries needVerity and, when present, the biz account,
                        // whose loginPhone is stored as the mask mobile.
                        TokenBaseModel tokenBaseModel = new TokenBaseModel();
                        tokenBaseModel.setNeedVerity(EPassportApiResponse.getData().getNeedVerity());
                        NoSecretDataModel.NoSecretAccountInfo bizAccount = EPassportApiResponse.getData().getBizAccount();
                        if (null != bizAccount) {
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setId(bizAccount.getId());
                            accountInfo.setLogin(bizAccount.getLogin());

                            accountInfo.setName(bizAccount.getName());
                            accountInfo.setContact(bizAccount.getContact());
                            accountInfo.setMaskMobile(bizAccount.getLoginPhone());

                            tokenBaseModel.setBizAcct(accountInfo);
                        }
                        // The model is saved before the access token value, and onSuccess runs
                        // only after both are stored.
                        AuthDataStore.saveTokenModel(tokenBaseModel);
                        AuthDataStore.saveAccessTokenValue(accessToken);
                        if (noSecretLoginCallback != null) {
                            noSecretLoginCallback.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the request or from the mapping transformer reach the caller
                        // through onError.
                        if (noSecretLoginCallback != null) {
                            noSecretLoginCallback.onError(throwable);
                        }
                    }
                });
    }

    private static void registerYodaPlugins() {
        PluginManager pluginManager = PluginManager.getInstance();
        TicketPlugin plugin = new TicketPlugin() {
            @Override
            public String getTicket() {
                // The ticket is read on each call rather than captured, so a ticket set later
                // through getConfigSetter, or a config replaced by another install, is what the
                // plugin returns.
                return EPassportHolder.INSTANCE.getConfig().getTicket();
            }
        };
        pluginManager.registerPlugin(plugin);
    }

    /**
     * 请求后台，获取切量数据。
     *
     * @param callback 切量回调
     */
    public static void requestBgSourcesAsync(@NonNull BgSourcesCallback callback) {
        BgSourcesRequest.requestBgSources(callback);
    }

    public static void setAccessToken(AccessToken token) {
        AuthDataStore.saveAccessToken(token);
    }

    public static void setAccount(User user) {
        AuthDataStore.saveUser(user);
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void setEnv(int env) {

        // An env outside 0 to hosts.length minus 1 becomes 0; with five hosts, setEnv(7) and
        // setEnv(-1) both act as setEnv(0).
        if (env < 0 || env >= EnvHosts.hosts.length) {
            env = 0;
        }
        final HostConfig hostConfig = HostConfig.INSTANCE;
        // The scheme and host follow the env's gateway in EnvHosts (https only for env 4, or the
        // one gateway its property names). The port is set to the env index itself.
        hostConfig.useEnvGateway();
        hostConfig.setPort(env);

        // EnvSwitcher gets the corrected env, so it and the port set above hold the same index.
        EnvSwitcher.apply(env);
    }

    public static void setInterCode(int interCode) {
        // Any int is accepted; a code without a CountryOptions entry only makes
        // getInterCodeShowName fall back to the default name.
        EPassportSdkManager.sInterCode = interCode;
    }

    public static void setLaneEnv(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri uriu = Uri.parse(uri);
        if (uriu == null) {
            return;
        }
        final HostConfig hostConfig = HostConfig.INSTANCE;
        // A uri without a scheme gets http and one without a host gets env 1's host from EnvHosts,
        // so a bare path ends as http plus EnvHosts.host(1); the switch is then applied as env 1.
        hostConfig.setScheme(TextUtils.isEmpty(uriu.getScheme()) ? "http" : uriu.getScheme());
        hostConfig.setHost(TextUtils.isEmpty(uriu.getHost()) ? EnvHosts.host(1) : uriu.getHost());

        // Unlike setEnv, the port is left as it was.
        EnvSwitcher.apply(1);
    }

    public static void setScanUri(Uri scanUri) {
        EPassportSdkManager.sScanUri = scanUri;
    }

    public static void setSupportMultiProcess(boolean isSupportMultiProcess) {
        sIsSupportMultiProcess = isSupportMultiProcess;
    }

    public static void setSwimLane(String swimlane) {
        sSwimlane = swimlane;
    }

    public static void setTestTracker(boolean isTestTracker) {
        EPassportSdkManager.sIsTestTracker = isTestTracker;
    }

    public static void setThirdBindType(int thirdBindType) {
        sThirdBindType = thirdBindType;
    }

    public static void setToken(String accessTokenValue) {
        // Saves only the token string; setAccessToken stores a whole AccessToken and
        // setTokenBaseModel the token model.
        AuthDataStore.saveAccessTokenValue(accessTokenValue);
    }

    public static void setTokenBaseModel(TokenBaseModel tokenBaseModel) {
        AuthDataStore.saveTokenModel(tokenBaseModel);
    }

    public static void setTrackAdapter(TrackAdapter trackAdapter) {
        EPassportSdkManager.sTrackAdapter = trackAdapter;
    }

    /**
     * Overloads without flags pass -1, so the activity starts with the intent's default flags and
     * the hook extra.
     */
    public static void startLoginActivity(@NonNull Context context) {
        context.startActivity(createIntent(
                context,
                EPassportLoginActivity.class,
                -1));
    }

    public static void startLoginActivity(@NonNull Context context, int flags) {
        context.startActivity(createIntent(
                context,
                EPassportLoginActivity.class,
                flags));
    }

    public static void startLoginActivity(@NonNull Context context, int flags, Bundle bundle) {
        context.startActivity(createIntent(
                context,
                EPassportLoginActivity.class,
                flags,
                bundle));
    }

    public static void startLoginActivity(@NonNull Context context, Bundle bundle) {
        startLoginActivity(context, -1, bundle);
    }

    public static void startLoginSignupActivity(@NonNull Context context) {
        context.startActivity(createIntent(
                context,
                EPassportLoginOrSignUpActivity.class,
                -1));
    }

    public static void startSignUpActivity(@NonNull Context context) {
        context.startActivity(createIntent(
                context,
                EPassportSignUpActivity.class,
                -1));
    }

    public static void switchUser(User user) {
        AuthDataStore.replaceUser(user);
    }

}
