/*
 * Lets the page in a CommonWebViewActivity talk to native code through navigation URLs. handleUrl
 * matches the part of the URL before the query string against fixed action URLs, reads the query
 * parameters, and then finishes the activity with a result, starts a network call or opens another
 * login screen. Network results go back to the page through invokeJs, which calls the function
 * named by the URL's cb parameter with JSON built by buildResult or buildResultWithMsg.
 * Subscriptions started here, and those made by YodaCodeObserver, are added to disposables, so
 * dispose() cancels calls still in flight.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public static String schemeSeparator = "://";
    public static String host = "www.portal.example";
    /**
     * File.separator is "/" on Android, so each action URL is the mtsso scheme, the host, a slash
     * and a path such as close. host and basePath can be reassigned, but the URL_ constants are
     * computed once at class load, so a later change does not alter what handleUrl matches.
     */
    public static String basePath = "mtsso" + schemeSeparator + host + File.separator;
    public static final String URL_CLOSE = basePath + "close";
    public static final String URL_VERIFY_YODA = basePath + "verify/yoda";
    public static final String URL_ASSOCIATE_ASSIST = basePath + "associate/assist";
    public static final String URL_CHECK_TODO = basePath + "check/todo";
    public static final String URL_PASSPORT_LOGIN = basePath + "passport/login";
    /**
     * Package-private so YodaCodeObserver can hand the activity to the Yoda SDK.
     */
    CommonWebViewActivity activity;
    private final String callbackParam = "cb";
    private WebView webView;
    protected io.reactivex.disposables.CompositeDisposable disposables;

    public JsBridge(final CommonWebViewActivity activity, final WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Adds rescode to extra, which changes a caller's object, and serializes it; e.g. rescode 1
     * with extra holding requestCode and responseCode yields an object with those two keys plus
     * rescode 1. If JSON building fails, the result is the fixed {"rescode":-1}, whatever rescode
     * was passed.
     */
    final String buildResult(int rescode, JSONObject extra) {
        try {
            if (extra == null) extra = new JSONObject();
            extra.putOpt("rescode", rescode);
            return extra.toString();
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
        return String.format("{\"rescode\":%d}", -1);
    }

    /**
     * Like buildResult but also stores msg; putOpt skips null values, so a null msg leaves the msg
     * key out rather than writing null.
     */
    final String buildResultWithMsg(int rescode, String msg, JSONObject extra) {
        try {
            if (extra == null) extra = new JSONObject();
            extra.putOpt("rescode", rescode);
            extra.putOpt("msg", msg);
            return extra.toString();
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
        return String.format("{\"rescode\":%d}", -1);
    }

    /**
     * Disposes the whole composite, and RxJava then disposes any subscription added afterwards at
     * once, so requests started later on this bridge are cancelled immediately.
     */
    public void dispose() {
        if (disposables != null) disposables.dispose();
    }

    /**
     * Returns the cb query parameter, or null when it is missing or parsing throws; invokeJs then
     * sends nothing.
     */
    protected String getCallbackName(String url) {
        String cb = null;
        try {
            cb = Uri.parse(url).getQueryParameter(callbackParam);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return cb;
    }

    /**
     * Returns true when the URL matched one of the four handled action URLs, meaning the
     * navigation was consumed. Any other URL, or a null URL whose split throws, returns false.
     */
    public boolean handleUrl(String url) {
        try {
            // Only the text before the first ? is compared, so query parameters never affect which
            // branch runs.
            String urlFirstPart = url.split("\\?")[0];
            Uri uri = Uri.parse(url);
            if (URL_VERIFY_YODA.equals(urlFirstPart)) {
                // getYodaCode
                String account = uri.getQueryParameter("account");
                final long startTime = SystemClock.uptimeMillis();
                // The whole URL, not just the callback name, goes to the observer, which pulls cb
                // out of it when replying; the page gets its answer later through the Yoda
                // callbacks.
                new LoginApiImpl().getYodaRequestCode(account, CommonUtils.buildDefaultLoginContext(activity))
                        .compose(RxHelper.singleModeThread(activity))
                        .subscribe(new YodaCodeObserver(this, startTime, url));
                return true;
            } else if (URL_ASSOCIATE_ASSIST.equals(urlFirstPart)) {
                try {
                    String status = uri.getQueryParameter("status");
                    String msg = uri.getQueryParameter("msg");
                    // With status 1 and no assist code response yet, the activity finishes with
                    // RESULT_OK and the status; with a response present, requestAssistCode runs
                    // and the activity stays open. Any other status shows msg and falls through to
                    // cancel.
                    if ("1".equals(status)) {
                        // assistRequestCode
                        if (activity.getAssistCodeResponse() == null) {
                            Intent intent = new Intent();
                            intent.putExtra("status", status);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            return true;
                        }
                        activity.requestAssistCode();
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // Reached for a status other than 1 or when reading parameters throws, so every
                // non-success outcome closes the activity with RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            } else if (URL_PASSPORT_LOGIN.equals(urlFirstPart)) {
                try {
                    String status = uri.getQueryParameter("status");
                    String msg = uri.getQueryParameter("msg");
                    String token = uri.getQueryParameter("token");
                    // On status 1 the token parameter, which may be null, goes back to the caller
                    // in the result intent.
                    if ("1".equals(status)) {
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // As in the assist branch, a non-1 status or an exception ends in RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            } else if (URL_CHECK_TODO.equals(urlFirstPart)) {
                try {
                    String status = uri.getQueryParameter("status");
                    CommonUtils.logWithClassTag("JsBridge", "CHECK_TODO status=" + status);
                    String msg = uri.getQueryParameter("msg");
                    String lt = uri.getQueryParameter("lt");
                    String st = uri.getQueryParameter("st");
                    // Status 1 sends lt and st to the server to get login data. Any other status
                    // shows msg and, for login pattern 1 or 2, opens the matching login screen
                    // with an empty value; other patterns do nothing further.
                    if ("1".equals(status)) {
                        final long startTime = SystemClock.uptimeMillis();
                        // checkTodo
                        CheckTodoRequest checkTodoRequest = new CheckTodoRequest(lt, st, CommonUtils.buildDefaultLoginContext(activity));
                        new LoginApiImpl().checkTodo(checkTodoRequest).compose(RxHelper.singleModeThread(activity)).subscribe(new KNetObserver<LoginResponse>() {
                            @Override
                            public void onResult(LoginResponse loginResponse) {
                                // Timing is reported under one metric key: with the server code
                                // here, with 2 when handling throws, and with 3 on network
                                // failure.
                                SsoCatReporter.reportTiming("sso_get_token_by_code", loginResponse.getCode(), startTime);
                                try {
                                    CommonUtils.logWithClassTag("JsBridge", "checkTodoLogin code=" + loginResponse.getCode());
                                    // Only code 200 starts the login flow and returns; other
                                    // codes, and a throw while building the user JSON, fall
                                    // through to a toast of the server message.
                                    if (loginResponse.getCode() == 200) {
                                        String userInfo = BusinessUtils.buildLoginJson(loginResponse.getData());
                                        BusinessUtils.startLoginFlow(activity, userInfo);
                                        return;
                                    }
                                } catch (Exception e) {
                                    SsoCatReporter.reportTiming("sso_get_token_by_code", 2, startTime);
                                    CommonUtils.logException(e);
                                }
                                Toast.makeText(activity, loginResponse.getMsg(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String error) {
                                SsoCatReporter.reportTiming("sso_get_token_by_code", 3, startTime);
                                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onStart(io.reactivex.disposables.Disposable disposable) {
                                // Keeps the subscription so dispose() can cancel it if the
                                // activity closes first.
                                disposables.add(disposable);
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        if (1 == AppInfo.getInstance().getLoginPattern()) {
                            JTLoginActivity.launchOtherLoginSuccess(activity, "");
                        } else if (2 == AppInfo.getInstance().getLoginPattern()) {
                            VerifyAccountAndPhoneActivity.startAfterOtherLogin(activity, "");
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return true;
            }
        } catch (Throwable throwable) {
            CommonUtils.logException(throwable);
        }
        return false;
    }

    /**
     * Builds a javascript: URL that calls cb with data as one string argument; e.g. cb onDone and
     * data {"rescode":1} become javascript:onDone("{\"rescode\":1}").
     */
    public void invokeJs(String cb, String data) {
        CommonUtils.logWithClassTag("JsBridge", "++++++" + data);
        // the data is passed as a quoted JS string literal so it cannot break out of the call
        final String script = "javascript:" + cb + "(" + JSONObject.quote(data) + ")";
        // Nothing is sent once the activity is finishing or when there is no callback name.
        if (activity.isFinishing()) return;
        if (TextUtils.isEmpty(cb)) return;
        // loadUrl has to run on the UI thread, and posting to the WebView ensures that whatever
        // thread invokeJs is called from.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(script);
                } catch (Exception e) {
                    CommonUtils.logWithClassTag("JsBridge", "invokeJs error message:" + e.getMessage());
                    CommonUtils.logException(e);
                }
            }
        });
    }
}
