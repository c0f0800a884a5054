/*
 * Holds the signed-in User for the passport module and keeps its token fresh, working beside the
 * UserCenter singleton that publishes login events and updates cookies. getInstance builds the
 * single instance and fills the shared context and UserCenter, which every other method reads.
 * userInit loads the user and, when the stored SSO token update time is old enough, posts a
 * refresh task to the main looper. refreshToken reads a user token on a worker thread, then sends
 * the request from the main thread, and updateToken stores any new token. onKnbLoginSuccess and
 * doLogout react to web login and logout intents.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.exception.skyeyemonitor.SkyeyeModuleFactory;
import com.meituan.passport.exception.skyeyemonitor.module.PassportLogoutMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RefreshTokenMonitor;
import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.pojo.H5Result;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.Result;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.RefreshTokenRequest;
import com.meituan.passport.service.ServiceRegistry;
import com.meituan.passport.sso.SsoStore;
import com.meituan.passport.utils.AppEventTracker;
import com.meituan.passport.utils.ExChangeLoginReporter;
import com.meituan.passport.utils.LoadingDialogManager;
import com.meituan.passport.utils.PassportApis;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportStorage;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Only one instance exists, created lazily by getInstance, so currentUser and accountApi are per
 * process while the context and UserCenter are static and shared.
 */
public final class UserCenterImpl
{
    /**
     * Volatile because it is written by userInit and onKnbLoginSuccess and read in callbacks run
     * on other threads, so each read sees the latest assignment.
     */
    private volatile User currentUser;
    private static Context appContext;
    private static UserCenter userCenter;
    /**
     * Created lazily by refreshToken; it stays null if the factory throws, so the next refresh
     * tries again.
     */
    private AccountApi accountApi;
    private static UserCenterImpl instance;

    private UserCenterImpl() {
    }

    /**
     * Synchronized so two first callers cannot build two instances; initDependencies runs on every
     * call, but it only fills fields that are still null, so repeat calls cost little.
     */
    public static synchronized UserCenterImpl getInstance() {
        if (instance == null) {
            instance = new UserCenterImpl();
        }
        initDependencies();
        return instance;
    }

    /**
     * The context must be filled before the UserCenter, because UserCenter.getInstance is given
     * that context.
     */
    private static void initDependencies() {
        if (appContext == null) {
            appContext = ContextSingleton.getInstance();
        }
        if (userCenter == null) {
            userCenter = UserCenter.getInstance(appContext);
        }
    }

    /**
     * Each early return here ends the refresh silently, with no state change and no monitor
     * report.
     */
    final void refreshToken() {
        if (accountApi == null) {
            try {
                accountApi = AccountApiFactory.getInstance().create();
            }
            catch (final Exception ignored) {
                return;
            }
        }
        // getConfig's result is unused; the call only makes a thrown exception stop the refresh
        // before any thread starts.
        try {
            ConfigPlugins.getInstance().getConfig();
        }
        catch (Exception ignored2) {
            return;
        }
        PassportLog.log("UserCenterImpl.refreshToken", "", "");
        final RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        // Reading the user token is done on this named worker thread, while the network call is
        // sent later from the main looper.
        com.sankuai.android.jarvis.ThreadManager.newThread("thread-refreshToken", new Runnable() {
            @Override
            public void run() {
                PassportLog.log("UserCenterImpl.refreshToken", "Jarvis.newThread created ", null);
                final String fingerPrint = PassportApis.getUserToken();
                // An empty or null user token stops the refresh here, before any request is built
                // or monitor started.
                if (TextUtils.isEmpty(fingerPrint)) {
                    PassportLog.log("UserCenterImpl.refreshToken", "fingerPrint is null", null);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the token currently held by currentUser, read at this moment on
                        // the main thread rather than when refreshToken was called.
                        final Call<Result> call = UserCenterImpl.this.accountApi.refeshToken(refreshTokenRequest.buildParams(), UserCenterImpl.this.currentUser.token, fingerPrint);
                        PassportLog.log("UserCenterImpl.refreshToken", "current token is : " + (UserCenterImpl.this.currentUser.token != null ? "***" : "null"), "start to refresh");
                        ((RefreshTokenMonitor)SkyeyeModuleFactory.getInstance().createModule("refresh_token")).onStart();
                        // The monitor's onStart is recorded before the call is enqueued, so every
                        // onSuccess or onFailure below follows a start.
                        call.p(new com.sankuai.meituan.retrofit2.e<Result>() {
                            @Override
                            public void a(final Call<Result> call, final Response<Result> response) {
                                PassportLog.log("UserCenterImpl.refreshToken", "refreshToken succeed", null);
                                // Nothing is recorded unless the response is non-null, f() returns
                                // true and a() gives a non-null Result; in those other cases
                                // neither the dialog state nor the monitor changes.
                                if (!(response != null && response.f() && response.a() != null)) {
                                    return;
                                }
                                final Result result = response.a();
                                // With a non-empty token the dialog state moves to 3 and the user
                                // is updated; with an empty one the current token is seeded into
                                // SsoStore instead and the state moves to 4.
                                if (!TextUtils.isEmpty(result.getToken())) {
                                    LoadingDialogManager.getInstance().updateState(UserCenterImpl.appContext, 3);
                                    UserCenterImpl.this.updateToken(result.getToken());
                                    ((RefreshTokenMonitor)SkyeyeModuleFactory.getInstance().createModule("refresh_token")).onSuccess();
                                }
                                else {
                                    UserCenterImpl.this.saveSsoToken();
                                    LoadingDialogManager.getInstance().updateState(UserCenterImpl.appContext, 4);
                                }
                            }

                            @Override
                            public void d(final Call<Result> call, final Throwable throwable) {
                                // A failed call sets the same dialog state, 4, as an empty token
                                // does, but also reports the failure to the monitor.
                                LoadingDialogManager.getInstance().updateState(UserCenterImpl.appContext, 4);
                                // Only the throwable's cause is logged and reported, so a
                                // throwable without a cause is reported as null.
                                Throwable cause;
                                if (throwable != null) {
                                    cause = throwable.getCause();
                                }
                                else {
                                    cause = null;
                                }
                                PassportLog.log("UserCenterImpl.refreshToken", "refreshToken failed, exception message = ", (cause != null) ? cause.getMessage() : "throwable is null");
                                ((RefreshTokenMonitor)SkyeyeModuleFactory.getInstance().createModule("refresh_token")).onFailure(cause);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Codes other than 10000 and 20000 report nothing; 20000 also records a tracked event and
     * sends the logout info text, or a fixed message when it is null.
     */
    private void handleLogoutEvent(final int i, final LogoutInfo logoutInfo) {
        if (i == 10000) {
            ((PassportLogoutMonitor)SkyeyeModuleFactory.getInstance().createModule("passport_logout")).reportNormalLogout();
        }
        else if (i == 20000) {
            AppEventTracker.trackEvent(this, "b_ishbbb3n", "c_4zobz6dy");
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("type", 20000);
            String string;
            if (logoutInfo != null) {
                string = logoutInfo.toString();
            }
            else {
                string = "logoutInfo is null";
            }
            hashMap.put("extra_logout_info", string);
            ((PassportLogoutMonitor)SkyeyeModuleFactory.getInstance().createModule("passport_logout")).reportForcedLogout(hashMap);
        }
    }

    /**
     * Seeds SsoStore with the current user's token and id only when it holds no token and its
     * update time is 0, so an existing stored token is never overwritten.
     */
    private void saveSsoToken() {
        if (SsoStore.getTokenUpdateTime(UserCenterImpl.appContext) == 0L && SsoStore.getToken(UserCenterImpl.appContext) == null) {
            SsoStore.saveToken(UserCenterImpl.appContext, this.currentUser.token, this.currentUser.id);
        }
    }

    /**
     * Returns without any side effect when no user is loaded; otherwise the whole chain below runs
     * in order.
     */
    private void updateToken(final String token) {
        if (this.currentUser == null) {
            PassportLog.log("UserCenterImpl.updateToken", "user is null", "return");
            return;
        }
        // The token is changed in place on the shared User object, so other holders of the same
        // reference see the new value.
        this.currentUser.token = token;
        PassportLog.log("UserCenterImpl.updateToken", "token updates successfully, the new token is : ", token != null ? "***" : null);
        final String s = "token updates successfully, UserCenter token is : ";
        String token2;
        if (UserCenter.getInstance(UserCenterImpl.appContext).getUser() != null) {
            token2 = "***";
        }
        else {
            token2 = "";
        }
        PassportLog.log("UserCenterImpl.updateToken", s, token2);
        // The user is persisted before the update event goes out, so the store already holds the
        // new token when subscribers are notified.
        SsoStore.saveUser(UserCenterImpl.appContext, this.currentUser);
        final UserCenter.LoginEvent loginEvent = new UserCenter.LoginEvent(UserCenter.LoginEventType.update, this.currentUser);
        // Subscribers receive an update-type LoginEvent carrying the same currentUser instance.
        UserCenterImpl.userCenter.eventPublishSubject.onNext(loginEvent);
        UserCenterImpl.userCenter.updateCookies();
        ExChangeLoginReporter.reportLogin(UserCenterImpl.appContext, this.currentUser, 1);
    }

    /**
     * Reads the user JSON stored under the "Channel.Account.SetUserInfo" key and either completes
     * a login or only refreshes the stored user info.
     */
    void onKnbLoginSuccess(final Intent intent) {
        final String b = com.dianping.titans.utils.i.b(UserCenterImpl.appContext, "Channel.Account.SetUserInfo");
        PassportLog.log("UserCenterImpl.doKNBLoginSuccess", "the user information is: ", b != null ? "***" : null);
        // An empty value leaves currentUser unchanged; any later failure to parse it sets
        // currentUser to null instead.
        if (TextUtils.isEmpty(b)) {
            return;
        }
        try {
            this.currentUser = new Gson().fromJson(b, User.class);
        }
        catch (Exception ex) {
            this.currentUser = null;
        }
        if (this.currentUser != null) {
            PassportLog.log("UserCenterImpl.doKNBLoginSuccess", "the user is: ", String.valueOf(this.currentUser.id));
            H5Result h5Result;
            // Missing extras, a missing "data" entry or invalid JSON all throw here and leave
            // h5Result null, which leads to the updateUserInfo path.
            try {
                h5Result = new Gson().fromJson(intent.getExtras().get("data").toString(), H5Result.class);
            }
            catch (Exception ex2) {
                h5Result = null;
            }
            // Only an H5Result whose isLogin is true runs the full loginSuccess with code 200 and
            // reports the login with type 2.
            if (h5Result != null && h5Result.isLogin) {
                PassportLog.log("UserCenterImpl.doKNBLoginSuccess", "is login", "");
                UserCenterImpl.userCenter.loginSuccess(this.currentUser, 200);
                ExChangeLoginReporter.reportLogin(UserCenterImpl.appContext, this.currentUser, 2);
            }
            else {
                PassportLog.log("UserCenterImpl.doKNBLoginSuccess", "is not login", "");
                UserCenterImpl.userCenter.updateUserInfo(this.currentUser);
            }
        }
        else {
            PassportLog.log("UserCenterImpl.doKNBLoginSuccess", "the user is: ", null);
        }
    }

    /**
     * Reporting and the local cleanup are separate: type 30000 skips the reports, and the cleanup
     * depends only on the k.f check.
     */
    void doLogout(final Intent intent) {
        // A missing extra_type counts as 20000, so such an intent is reported through the
        // forced-logout branch of handleLogoutEvent.
        final int intExtra = intent.getIntExtra("extra_type", 20000);
        if (intExtra != 30000) {
            final String stringExtra = intent.getStringExtra("extra_token");
            final LogoutInfo logoutInfo = (LogoutInfo)intent.getParcelableExtra("extra_logout_info");
            this.handleLogoutEvent(intExtra, logoutInfo);
            String string;
            if (logoutInfo != null) {
                string = logoutInfo.toString();
            }
            else {
                string = "null";
            }
            PassportLog.log("UserCenterImpl.doLogout", "needs reporting", string);
            ExChangeLoginReporter.reportLogout(stringExtra, intExtra, logoutInfo);
        }
        // When k.f returns false, no logout report is sent and no services or storage are reset,
        // whatever the logout type.
        if (com.sankuai.common.utils.k.f(UserCenterImpl.appContext)) {
            this.reportLogout();
            ServiceLoaderUtils.reset(UserCenterImpl.appContext);
            ServiceLoaderUtils.update(null);
            PassportStorage.getInstance().clear();
        }
    }

    /**
     * Starts the monitor and service registry on a background executor without waiting, then loads
     * the user and chooses whether a token refresh is needed.
     */
    void userInit() {
        com.sankuai.android.jarvis.ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ExceptionMonitor.init(UserCenterImpl.appContext);
                ServiceRegistry.getInstance().init(UserCenterImpl.appContext);
            }
        });
        // Replaces any earlier currentUser with the UserCenter's user, so null here also clears a
        // previously loaded one.
        this.currentUser = UserCenterImpl.userCenter.getUser();
        if (this.currentUser == null) {
            PassportLog.log("UserCenterImpl.userInit", "user init: user is null", "return");
            return;
        }
        PassportLog.log("UserCenterImpl.userInit", "user init: user isn't null", "user init continues");
        // 2592000000 ms = 30 days
        if (System.currentTimeMillis() - SsoStore.getTokenUpdateTime(UserCenterImpl.appContext) >= 2592000000L) {
            // Reached when now minus the stored update time is at least the threshold; for
            // example, a stored time of 0 gives a difference equal to the current epoch
            // milliseconds, so this branch runs.
            PassportLog.log("UserCenterImpl.userInit", "token hasn't been updated for more than 30 days", "needs updating");
            LoadingDialogManager.getInstance().updateState(UserCenterImpl.appContext, 1);
            // The refresh task runs later on the main looper, so userInit returns before it
            // starts.
            new Handler(Looper.getMainLooper()).post(UserInitTaskFactory.create(this));
        }
        else {
            // A recent token only sets dialog state 2; no task is posted.
            LoadingDialogManager.getInstance().updateState(UserCenterImpl.appContext, 2);
            PassportLog.log("UserCenterImpl.userInit", "token's updated for less than 30 days", "needs no updating");
        }
    }

    /**
     * Sends the UserCenter's current user id, turned into a string, under the "logout" key to the
     * exception monitor.
     */
    private void reportLogout() {
        final Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userId", String.valueOf(UserCenterImpl.userCenter.getUserId()));
        ExceptionMonitor.getInstance().report("logout", "passport_logout", hashMap);
    }
}
