/*
 * Turns one API error code into a hand-off to a phone-binding screen. When that error carries a
 * JSON data payload with a non-empty "ticket", it reports the failure, builds an intent limited to
 * this app's package and starts it for a result. In every other case the original exception is
 * re-emitted so the next handler in the resume chain can act on it. These cases include unparsable
 * data, a missing ticket, a finishing activity or no matching activity.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.DebugThrow;
import com.meituan.passport.utils.LoadingDialogManager;

public class BindPhoneHandler extends ResumeHandler<User> {

    /**
     * Passed to both failure reports and copied into the intent extras.
     */
    private String loginType;
    private String currentPage;

    public BindPhoneHandler(android.support.v4.app.FragmentActivity activity, String loginType) {
        super(activity);
        this.loginType = loginType;
    }

    @Override
    public rx.Observable<User> onApiException(ApiException apiException, android.support.v4.app.FragmentActivity activity) {
        // The reports run before the data is parsed, so they fire even when no ticket can be
        // extracted afterwards.
        if (apiException.code == 101155 && !TextUtils.isEmpty(apiException.data)) {
            LoadingDialogManager.getInstance().reportErrorCode(activity, apiException.code, loginType, "-999");
            LoadingDialogManager.getInstance().reportLoginFailure(activity, loginType, "-999", apiException.code);
            ExceptionMonitor.getInstance().report(apiException);
            // If the payload is not a JSON object or the ticket is not a string, the exception is
            // caught here and the method falls through to the error return.
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject data = jsonParser.parse(apiException.data).getAsJsonObject();
                if (data.has("ticket")) {
                    String ticket = data.get("ticket").getAsString();
                    if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(ticket)) {
                        Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone");
                        // Restricting the package keeps the custom action from resolving to
                        // components outside this app.
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("ticket", ticket);
                        intent.putExtra("loginType", loginType);
                        intent.putExtra("currentPage", currentPage);
                        intent.putExtra("code",apiException.code);
                        // Checking resolution first avoids launching when nothing handles the
                        // action; the method then falls through to re-emitting the error.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(intent, 11);
                            return rx.d.s();
                        }
                    }
                }
            } catch (Exception e) {
                DebugThrow.throwIfDebug(e);
            }
        }
        return rx.Observable.error(apiException);
    }
}
