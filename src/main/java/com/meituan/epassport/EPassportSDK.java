/*
 * Provides a process-wide entry point for an account SDK: it is set up once, then starts the
 * login, sign-up, password, account and phone-binding screens, and runs login, logout and token
 * refresh requests. Setup stores the application context, theme, required parameters and a logging
 * client, and hands this instance to InjectManager; the request methods then use the mEPassportApi
 * field, which nothing in this class assigns. Request chains obtain captcha values through
 * CaptchaRequest, write them into the shared AccountParams, and call the API. They deliver results
 * on the Android main thread to ApiSubscriber implementations, which save to LoginStorage and
 * notify caller callbacks. Callbacks and hooks are kept globally in AccountGlobal and HookManager
 * rather than per call.
 */
package com.meituan.epassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.b_2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.constants.EPassportConfig;
import com.meituan.epassport.constants.IntentKeys;
import com.meituan.epassport.extension.account.LocalAccountManager;
import com.meituan.epassport.extension.hook.AccountLoginHook;
import com.meituan.epassport.extension.hook.AddAccountHook;
import com.meituan.epassport.extension.hook.HookManager;
import com.meituan.epassport.extension.hook.SignUpHook;
import com.meituan.epassport.extension.hook.VerifyUserHook;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.addAccount.AddAccountActivity;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.bindphone.view.BindPhoneActivity;
import com.meituan.epassport.modules.bindphone.view.RebindPhoneActivity;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.view.BaseLoginActivity;
import com.meituan.epassport.modules.login.view.LoginActivity;
import com.meituan.epassport.modules.password.view.FindPassWordActivity;
import com.meituan.epassport.modules.reset.account.ChangeAccountActivity;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.modules.signup.view.SignUpActivity;
import com.meituan.epassport.network.ApiSubscriber;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.api.EPassportApi;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.host.HostConfig;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.CaptchaRequest;
import com.meituan.epassport.utils.LogUtils;
import com.meituan.epassport.utils.LoginStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EPassportSDK {

    /**
     * Volatile so that getInstance's unlocked first check never sees a reference to a partly built
     * instance.
     */
    private static volatile EPassportSDK mInstance;

    /**
     * Set by install to the application context, not the caller's context, so holding it in this
     * singleton does not keep an Activity alive; it is null until install or setContext runs.
     */
    private Context mContext;

    public static final String TAG = "EPassportSDK";

    /**
     * Starts false; accountLogin reads it to decide whether to save the login info and login name
     * after a successful login.
     */
    private boolean isShowKeepPassword = false;

    /**
     * Package-private and assigned nowhere in this class; every network method calls it, so it
     * must be set before any of them runs.
     */
    EPassportApi mEPassportApi;

    private EPassportSDK() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static EPassportSDK getInstance() {
        if (mInstance == null) {
            synchronized (EPassportSDK.class) {
                if (mInstance == null) {
                    mInstance = new EPassportSDK();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isShowKeepPassword() {
        return isShowKeepPassword;
    }

    /**
     * Also passes the flag to ThemeConfig.theme, so install (which sets the theme) must have run
     * first.
     */
    public void showKeepPassword(boolean isShowKeepPassword) {
        this.isShowKeepPassword = isShowKeepPassword;
        ThemeConfig.theme.setClickable(this.isShowKeepPassword);
    }

    /**
     * Order matters: the application context and theme are stored before InjectManager receives
     * this instance, and the required parameters are stored in EPassportConfig before the logging
     * client is created. The logging client gets optional data holding the SDK version string, a
     * fixed app id, and a union id read from requiredParams.getUUID. If getUUID throws IOException
     * the stack trace is printed and an empty string is returned, so a failing UUID does not stop
     * install.
     */
    public void install(final Context context, EPassportTheme theme, final IRequiredParams requiredParams) {
        LogUtils.isDebug = requiredParams.getLogDebug();
        mContext = context.getApplicationContext();
        ThemeConfig.theme = theme;
        InjectManager.getInstance(context).inject(this);
        EPassportConfig.getInstance().setRequiredParams(requiredParams);
        b_2.a(mContext, new com.dianping.codelog.a_2() {
            @Override
            public JSONObject getOptionalData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("sdkVersion", "2.2.3.1");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return data;
            }

            @Override
            public String getAppId() {
                return "CODELOG_APP_ID";
            }

            @Override
            public String getUnionId() {
                String unionId = "";
                try {
                    unionId = requiredParams.getUUID();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return unionId;
            }
        });
    }

    /**
     * Deprecated overloads always add FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK; the
     * newer overloads take the flags from the caller.
     */
    @Deprecated
    public void login(Context context) {
        loginInterval(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
    }

    @Deprecated
    public void login(Context context, final ILoginCallback loginCallback) {
        loginInterval(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, loginCallback);
    }

    @Deprecated
    public void customLogin(Context context, Class<? extends BaseLoginActivity> loginActivity, final ILoginCallback loginCallback) {
        loginInterval(context, loginActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, loginCallback);
    }

    @Deprecated
    public void customLogin(Context context, Class<? extends BaseLoginActivity> loginActivity) {
        loginInterval(context, loginActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
    }

    /**
     * Passing -1 as flag starts the login screen with no added intent flags; any other value is
     * added as is.
     */
    public void login(final Context context, final int flag) {
        loginInterval(context, LoginActivity.class, flag, null);
    }

    public void login(final Context context, final int flag, final ILoginCallback loginCallback) {
        loginInterval(context, LoginActivity.class, flag, loginCallback);
    }

    public void customLogin(Context context, Class<? extends FragmentActivity> loginActivity, final int flag, final ILoginCallback loginCallback) {
        loginInterval(context, loginActivity, flag, loginCallback);
    }

    public void customLogin(Context context, Class<? extends FragmentActivity> loginActivity, final int flag) {
        loginInterval(context, loginActivity, flag, null);
    }


    /**
     * Shared by every login overload. A non-null callback replaces the global login callback, but
     * a null one leaves any earlier callback in place. The stored user is cleared on the calling
     * thread before the screen starts. Local accounts are cleared on a separate new thread using
     * mContext rather than the passed context, so that clearing may finish after the activity has
     * started. The extras always carry Behavior set to 0.
     */
    private void loginInterval(Context context, Class<? extends Activity> loginActivity, final int flag, final ILoginCallback loginCallback) {
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }

        LoginStorage.clearUser(context);
        new Thread(() -> LocalAccountManager.getInstance().clearAccounts(mContext)).start();

        Intent intent = new Intent(context, loginActivity);
        Bundle data = new Bundle();
        data.putInt("Behavior", 0);
        intent.putExtras(data);

        // -1 is the marker for "no flags"; for example login(ctx, -1) starts the activity with its
        // default launch behaviour.
        if (flag != -1) {
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }

    /**
     * Logout is sent only when LoginStorage holds a non-empty access token; otherwise the callback
     * gets a not-logged-in message at once and no request is made.
     */
    public void logout(Context context, final ILogoutCallback logoutCallback) {
        if (!TextUtils.isEmpty(LoginStorage.getAccessToken(context))) {
            mEPassportApi.logout().a(RxSchedulers.unwrapResponse())
                    .b(Schedulers.d()).a(new Func1<LogoutResult, Boolean>() {
                @Override
                public Boolean call(LogoutResult logoutResult) {
                    // Runs in the map step after the response is unwrapped and before the switch
                    // to the main thread, so the local accounts are cleared only when the theme
                    // shows registration and only after a successful logout.
                    if (ThemeConfig.theme.getShowRegister()) {
                        clearAddAccount(mContext);
                    }
                    return true;
                }
            }).a(AndroidSchedulers.mainThread()).b(new ApiSubscriber<LogoutResult>(context) {
                @Override
                protected void onSuccess(LogoutResult response) {
                    // The stored user is cleared only after the server accepts the logout; if the
                    // request fails, the local session stays.
                    LoginStorage.clearUser(context);
                    logoutCallback.onLogoutSuccess();
                }

                @Override
                protected void onFailure(BizApiException exception) {
                    // The text passed to getShowMessage is the default failure message given to
                    // the callback.
                    logoutCallback.onLogoutFailure(exception.getShowMessage("登出失败"));
                }
            });
        } else {
            logoutCallback.onLogoutFailure("您尚未登录");
        }
    }

    /**
     * The screen opens only if AccountGlobal already holds account parameters; with none set, the
     * call does nothing and nothing reports it.
     */
    public void signUp(Context context) {
        if (AccountGlobal.INSTANCE.getAccountParams() != null) {
            Intent intent = new Intent(context, SignUpActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The first sign-up callback stays: a new one is stored only when none is set, so later
     * callbacks passed here are dropped.
     */
    public void signUp(Context context, ISignUpCallback callback) {
        if (callback != null && AccountGlobal.INSTANCE.getSignUpCallback() == null) {
            AccountGlobal.INSTANCE.initSignUpCallback(callback);
        }
        signUp(context);
    }

    /**
     * Unlike the callback overload, the hook is registered every time, before the same check on
     * account parameters.
     */
    public void signUp(Context context, SignUpHook hook) {
        HookManager.getInstance().registerSignUpHook(hook);
        signUp(context);
    }

    public void modifyAccount(Context context) {
        Intent intent = new Intent(context, ChangeAccountActivity.class);
        context.startActivity(intent);
    }

    public void modifyPassword(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * launch_type 1 and 2 tell FindPassWordActivity which of the two recovery flows to show; the
     * two methods differ only in this value.
     */
    public void forgetAccount(Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("launch_type", 1);
        context.startActivity(intent);
    }

    public void forgetAccAndPwd(Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("launch_type", 2);
        context.startActivity(intent);
    }

    /**
     * A null hook is replaced by a default AddAccountHook, so a hook is always registered before
     * AddAccountActivity starts.
     */
    public void addAccount(Context context, AddAccountHook hook) {
        AddAccountHook mAddAccountHook;
        if (hook == null) {
            mAddAccountHook = new AddAccountHook();
        } else {
            mAddAccountHook = hook;
        }
        EPassportSDK.getInstance().registerEpassportAccountaddHook(mAddAccountHook);
        Intent intent = new Intent(context, AddAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * CaptchaRequest supplies a captcha code and token, which are written into the shared
     * AccountParams before getBizInfo is called, so that request sees the current captcha values.
     * The caller can use the returned Subscription to cancel the request.
     */
    public Subscription bindPhone(final Context context) {
        return CaptchaRequest.request(new Func2<String, String, Observable<BizApiResponse<BizInfoResult>>>() {
            @Override
            public Observable<BizApiResponse<BizInfoResult>> call(String code, String vToken) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setCaptchaCode(code);
                params.setCaptchaVToken(vToken);
                return mEPassportApi.getBizInfo();
            }
        }).a(RxSchedulers.unwrapResponse())
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new ApiSubscriber<BizInfoResult>(context) {
                    @Override
                    protected void onSuccess(BizInfoResult response) {
                        // The result is stored globally before either screen starts, so the bind
                        // and rebind screens can read it from AccountGlobal.
                        AccountGlobal.INSTANCE.setBindPhoneData(response);
                        // getBindMobile equal to 1 sends the user to rebinding with the current
                        // intercode and phone in the extras; any other value, for example 0, opens
                        // the first-time bind screen with no extras.
                        if (response.getBindMobile() != 1) {
                            Intent intent = new Intent(context, BindPhoneActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, RebindPhoneActivity.class);
                            intent.putExtra(IntentKeys.KEY_INTERCODE, response.getIntercode());
                            intent.putExtra(IntentKeys.KEY_PHONE, response.getPhone());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    protected void onFailure(BizApiException exception) {

                    }
                });
    }

    /**
     * As with sign-up, each callback is stored only if no callback of that kind is set yet, so the
     * first one registered keeps its place until AccountGlobal clears it.
     */
    public Subscription bindPhone(Context context, IBindPhoneCallback callback, IBackPressedCallback backPressedCallback) {
        if (callback != null && AccountGlobal.INSTANCE.getBindPhoneCallback() == null) {
            AccountGlobal.INSTANCE.initBindPhoneCallback(callback);
        }
        if (backPressedCallback != null && AccountGlobal.INSTANCE.getBackPressedCallback() == null) {
            AccountGlobal.INSTANCE.initBackPressedCallback(backPressedCallback);
        }
        return bindPhone(context);
    }

    public Subscription accountLogin(final FragmentActivity activity, final AccountLoginInfo loginInfo, final ILoginCallback loginCallback) {
        // This map is created for each call and shared only with the captcha retry below, so a
        // fresh login never sends the captcha_v_token and captcha_code of an earlier attempt.
        final Map<String, String> accountLoginMap = new HashMap();
        // Also stored globally, so the login screens can reach the same callback; a null callback
        // keeps any earlier global one.
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
        return CaptchaRequest.request(new Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String code, String vToken) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setCaptchaCode(code);
                params.setCaptchaVToken(vToken);
                // The login fields are read from loginInfo only when the request function runs.
                // The numeric fields are turned into strings by joining with an empty string; for
                // example part type 2 is sent as "2".
                accountLoginMap.put("login", loginInfo.getLogin().toString());
                accountLoginMap.put("password", loginInfo.getPassword().toString());
                accountLoginMap.put("part_type", loginInfo.getPartType() + "");
                accountLoginMap.put("part_key", loginInfo.getPartKey() + "");
                accountLoginMap.put("remember_password", loginInfo.getRememberPwd() + "");
                return mEPassportApi.accountLogin(accountLoginMap);
            }
        }).a(RxSchedulers.checkResponse())
                .a(AndroidSchedulers.mainThread())
                .d(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable t) {
                        // When the checked response fails, ErrorHandler receives the error, the
                        // activity and a retry function. The retry adds captcha_v_token and
                        // captcha_code to the same map, which still holds the login fields, and
                        // sends it again with the same response check.
                        return ErrorHandler.handle(t, activity, 1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String vToken) {
                                accountLoginMap.put("captcha_v_token", vToken);
                                accountLoginMap.put("captcha_code", code);
                                return mEPassportApi.accountLogin(accountLoginMap)
                                        .a(RxSchedulers.checkResponse())
                                        .b(Schedulers.d());
                            }
                        });
                    }
                })
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new ApiSubscriber<BizApiResponse<User>>(activity) {
                    @Override
                    protected void onSuccess(BizApiResponse<User> response) {
                        User user = response.getData();
                        // The user is always saved; the login info and login name are saved only
                        // when keep-password display is on, so with it off no login info is saved
                        // for the next launch.
                        LoginStorage.saveUser(activity, user);
                        if (isShowKeepPassword) {
                            LoginStorage.saveLoginInfo(activity, loginInfo);
                            LoginStorage.saveLogin(activity, user.getLogin());
                        }
                        if (loginCallback != null) {
                            // The callback runs on the main thread with the activity passed in,
                            // after the user is already in LoginStorage, so it can read getUser at
                            // once.
                            loginCallback.onLoginSuccess(activity, user);
                        }
                    }

                    @Override
                    protected void onFailure(BizApiException exception) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailure(activity, exception);
                        }
                    }
                });
    }

    /**
     * Follows the same captcha, retry and main-thread flow as accountLogin, but sends mobile, SMS
     * code, intercode and part type instead of login and password.
     */
    public Subscription mobileLogin(final FragmentActivity activity, final MobileLoginInfo mobileLoginInfo, final ILoginCallback loginCallback) {
        // As in accountLogin, the map is created for each call and shared only with the captcha
        // retry below, which resends it with captcha values added.
        final Map<String, String> mobileLoginMap = new HashMap();
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
        return CaptchaRequest.request(new Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String code, String vToken) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setCaptchaCode(code);
                params.setCaptchaVToken(vToken);
                mobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());
                mobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
                mobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
                mobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");
                return mEPassportApi.mobileLogin(mobileLoginMap);
            }
        }).a(RxSchedulers.checkResponse())
                .a(AndroidSchedulers.mainThread())
                .d(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable t) {
                        return ErrorHandler.handle(t, activity, 1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String vToken) {
                                mobileLoginMap.put("captcha_v_token", vToken);
                                mobileLoginMap.put("captcha_code", code);
                                return mEPassportApi.mobileLogin(mobileLoginMap)
                                        .a(RxSchedulers.checkResponse())
                                        .b(Schedulers.d());
                            }
                        });
                    }
                })
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new ApiSubscriber<BizApiResponse<User>>(activity) {
                    @Override
                    protected void onSuccess(BizApiResponse<User> response) {
                        User user = response.getData();
                        LoginStorage.saveUser(activity, user);
                        // Unlike accountLogin, the login name is saved after every successful
                        // mobile login, whatever isShowKeepPassword is set to.
                        LoginStorage.saveLogin(activity, user.getLogin());
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(activity, user);
                        }
                    }

                    @Override
                    protected void onFailure(BizApiException exception) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailure(activity, exception);
                        }
                    }
                });
    }

    public User getUser(Context context) {
        return LoginStorage.getUser(context);
    }

    /**
     * Times are compared in seconds: currentTimeMillis is divided by 1000 before being checked
     * against the stored refresh and expire times.
     */
    public String getToken(Context context) {
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        // refresh in the background once the refresh time has passed but the token has not expired yet
        if (currentTimeStamp > LoginStorage.getRefreshTime(context) && currentTimeStamp < LoginStorage.getExpireTime(context)) {
            // For example, with refresh time 1000, expire time 2000 and now 1500, a background
            // refresh starts. At 2500 nothing starts and the stored token is still returned.
            asyncRefreshToken(context);
        }
        // This reads the token stored at call time. A refresh started above saves its result later
        // through saveToken, so this call still returns the old token and later calls get the new
        // one.
        return LoginStorage.getAccessToken(context);
    }

    /**
     * Returns a RefreshToken directly rather than through a subscriber. Any error in the chain is
     * mapped to defaultErrorToken, which is also passed as the fallback value. Unlike
     * asyncRefreshToken, it does not save the new token.
     */
    private RefreshToken syncRefreshToken(final Context context) {

        // 若刷新token出现异常，先返回老的token
        final RefreshToken defaultErrorToken = generateDefaultErrorToken(context);

        return CaptchaRequest.request(new Func2<String, String, Observable<BizApiResponse<RefreshToken>>>() {
            @Override
            public Observable<BizApiResponse<RefreshToken>> call(String code, String vToken) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setCaptchaCode(code);
                params.setCaptchaVToken(vToken);
                Map<String, String> map = new HashMap();
                map.put("access_token", LoginStorage.getAccessToken(context));
                map.put("refresh_token", LoginStorage.getRefreshToken(context));
                return mEPassportApi.refreshToken(map);
            }
        }).a(RxSchedulers.unwrapResponse())
                .b(Schedulers.d())
                .a(Schedulers.a())
                .e(new Func1<Throwable, RefreshToken>() {
                    @Override
                    public RefreshToken call(Throwable throwable) {
                        return defaultErrorToken;
                    }
                }).i().a(defaultErrorToken);
    }

    /**
     * Marked with errorReturn so a caller can tell a fallback from a real refresh; it carries the
     * current access token, so the caller can keep using the old token.
     */
    private RefreshToken generateDefaultErrorToken(Context context) {
        RefreshToken errorToken = new RefreshToken();
        errorToken.setErrorReturn(true);
        errorToken.setAccessToken(LoginStorage.getAccessToken(context));
        return errorToken;
    }

    /**
     * Fire and forget: the Subscription is not kept, a success replaces the stored token, and a
     * failure is only written to the log, so a failed refresh leaves the old token until it
     * expires.
     */
    private void asyncRefreshToken(final Context context) {
        CaptchaRequest.request(new Func2<String, String, Observable<BizApiResponse<RefreshToken>>>() {
            @Override
            public Observable<BizApiResponse<RefreshToken>> call(String code, String vToken) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setCaptchaCode(code);
                params.setCaptchaVToken(vToken);
                Map<String, String> map = new HashMap();
                // Both tokens are read when the request function runs, so a token saved in the
                // meantime is the one sent.
                map.put("access_token", LoginStorage.getAccessToken(context));
                map.put("refresh_token", LoginStorage.getRefreshToken(context));
                return mEPassportApi.refreshToken(map);
            }
        }).a(RxSchedulers.unwrapResponse())
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new ApiSubscriber<RefreshToken>(context) {
                    @Override
                    protected void onSuccess(RefreshToken response) {
                        LoginStorage.saveToken(context, response);
                    }

                    @Override
                    protected void onFailure(BizApiException exception) {
                        Log.e(TAG, "asyncRefreshToken fail,exception=" + exception.getShowMessage());
                    }
                });
    }

    public String getLogin(Context context) {
        return LoginStorage.getLogin(context);
    }

    public int isWeakPassword(Context context) {
        return LoginStorage.getWeakPassword(context);
    }

    public void clearUser(Context context) {
        LoginStorage.clearUser(context);
    }

    public void setBetaEnv(boolean isBetaEnv) {
        // Switches scheme and host together: beta uses plain http and the release host uses https.
        HostConfig.host = isBetaEnv ? "account.beta.example" : "account.example";
        HostConfig.scheme = isBetaEnv ? "http" : "https";
    }

    /**
     * An empty or null URL leaves the current host and scheme as they are. The check is
     * contains("https") anywhere in the string, and the host is everything after the scheme plus
     * the three characters of "://".
     */
    public void setHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https")) {
                HostConfig.scheme = "https";
                HostConfig.host = url.substring("https".length() + 3);
            } else {
                HostConfig.scheme = "http";
                HostConfig.host = url.substring("http".length() + 3);
            }
        }
    }

    /**
     * Only replaces the global login callback when a non-null one is given; null does not clear
     * the current one.
     */
    public void setLoginCallback(ILoginCallback loginCallback) {
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
    }

    /**
     * Writes to ThemeConfig.theme, so install must have set a theme first.
     */
    public void showTenantInput(boolean isShow) {
        ThemeConfig.theme.setEnableHeader(isShow);
    }

    public void bindTenantId(final Context context) {
        LoginStorage.bindTenantId(context);
    }

    public void unbindTenantId(final Context context) {
        LoginStorage.unbindTenantId(context);
    }

    public void registerEpassportAccountLoginHook(AccountLoginHook hook) {
        HookManager.getInstance().registerAccountLoginHook(hook);
    }

    public void unregisterEpassportAccountLoginHook() {
        HookManager.getInstance().unregisterAccountLoginHook();
    }

    public void registerEpassportAccountaddHook(AddAccountHook hook) {
        HookManager.getInstance().registerAddAccountHook(hook);
    }

    public void registerEpassportVerifyUserHook(VerifyUserHook hook) {
        HookManager.getInstance().registerVerifyUserHook(hook);
    }

    public void unregisterEpassportVerifyUserHook(VerifyUserHook hook) {
        HookManager.getInstance().unregisterVerifyUserHook();
    }

    public interface LoginBtnClickListener {

        void onAccountLoginClick(AccountLoginInfo loginInfo);

        void onMobileLoginClick(MobileLoginInfo mobileLoginInfo);
    }

    /**
     * Supplied once to install and stored in EPassportConfig. getUUID and getFingerPrint may throw
     * IOException; install catches the one from getUUID and uses an empty union id instead.
     */
    public interface IRequiredParams {

        int getBgSource();

        int getPartType();

        boolean getLogDebug();

        String getAppKey();

        String getAppSecret();

        String getUUID() throws IOException;

        String getFingerPrint() throws IOException;

        String getAppVersion();

        String getBizServicePhone();

    }

    /**
     * accountLogin and mobileLogin call these on the main thread from their subscribers, and do so
     * only when a callback was passed to that call.
     */
    public interface ILoginCallback {

        void onLoginSuccess(FragmentActivity activity, User user);

        void onLoginFailure(FragmentActivity activity, BizApiException exception);
    }

    /**
     * On failure the callback gets text ready for display: the server's message or a fixed
     * default, or a not-logged-in message when there is no access token.
     */
    public interface ILogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure(String errorMsg);
    }

    public interface IBindPhoneCallback {
        void onBindPhoneSuccess(FragmentActivity activity, BizInfoResult bizInfoResult, String phone);
        void onBindPhoneFailure(FragmentActivity activity, Throwable throwable);
    }

    public interface ISignUpCallback {
        void onSignUpSuccess(FragmentActivity activity, User user);
        void onSignUpFailure(FragmentActivity activity, Throwable throwable);
    }

    public interface IBackPressedCallback {
        void onBackPressed(FragmentActivity activity, BizInfoResult bizInfoResult);
    }

    /**
     * Also called by logout when the theme shows registration; returns whatever
     * LocalAccountManager reports for the clear.
     */
    public boolean clearAddAccount(final Context context) {
        return LocalAccountManager.getInstance().clearAccounts(context);
    }

    /**
     * The context argument is not used; the users come straight from the LocalAccountManager
     * singleton.
     */
    public List<User> getAllUsers(final Context context) {
        return LocalAccountManager.getInstance().getAllUsers();
    }

    public boolean changeUserName(final Context context, final User user) {
        return LocalAccountManager.getInstance().changeUserName(user);
    }
}
