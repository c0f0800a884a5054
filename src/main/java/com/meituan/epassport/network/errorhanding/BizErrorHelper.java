/*
 * Turns request failures into user feedback and captcha retries. handleThrowable drives a
 * BaseView: chosen ServerException codes open dialogs, other server errors show their message as a
 * toast, other throwables show a network toast, and a null throwable shows a toast only when
 * offline. getErrorMsg returns matching text instead of showing it. The two captchaErrorResume
 * overloads suit onErrorResumeNext: for captcha codes they show a captcha dialog, wait for input,
 * rerun the request through func, and recurse on its failure, so a wrong captcha reopens the
 * dialog.
 */
package com.meituan.epassport.network.errorhanding;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.utils.AccountUtils;
import com.meituan.epassport.utils.ELog;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class BizErrorHelper {

    public static void handleThrowable(BaseView view, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ServerException) {
                ServerException exception = (ServerException) throwable;
                // Codes 1006 and 2015 each open an error dialog with the server message plus a
                // contact-service string resource, while 1007 opens the phone-binding dialog.
                if (exception.code == 1006) {
                    //密码不安全
                    view.showErrorDialog(exception.getErrorMsg(), R.string.weak_pwd_call_service_to_unlock);
                } else if (exception.code == 1007) {
                    view.showPhoneNoBindDialog();
                } else if (exception.code == 2015) {
                    //风险用户无法登录
                    view.showErrorDialog(exception.getErrorMsg(), R.string.account_risk_call_service_to_unlock);
                } else {
                    view.showToast(exception.getErrorMsg());//服务器异常
                }
            } else {
                view.showToast(R.string.network_unavailable_please_check);
            }
        } else {
            // With a null throwable and the network up, nothing is shown; only the log call below
            // runs.
            if (!view.isConnected()) {
                //没有异常，网络不可用
                view.showToast(R.string.network_unavailable);
            }
        }
        // Runs on every path, including a null throwable.
        ELog.e("Throwable", "Throwable", throwable);
    }

    public static String getErrorMsg(final Context context, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ServerException) {
                ServerException exception = (ServerException) throwable;
                // These three codes return one fixed message instead of the server's text,
                // matching what BizExceptionHandler sets for them.
                if (exception.code == 1006 || exception.code == 1007 || exception.code == 2015) {
                    return "请拨打商服电话";
                } else {
                    return exception.getErrorMsg();//服务器异常
                }
            } else {
                return "数据请求异常";
            }
        } else {
            // When connected, a null throwable falls through to the same generic request-error
            // text used for non-server exceptions.
            if (!AccountUtils.isConnected(context)) {
                //没有异常，网络不可用
                return "网络不可用";
            }
            return "数据请求异常";
        }
    }


    /**
     * Codes 2001, 2003 and 2004 start the captcha flow: 2001 uses the safety-verify prompt, the
     * other two the captcha-error prompt. Any other code or non-ServerException is re-emitted
     * unchanged through Observable.error.
     */
    public static <T> Observable<T> captchaErrorResume(final BaseView baseView, final Throwable t, final int verifyEvent, final Func2<String, String, Observable<T>> func) {
        if (t instanceof ServerException) {
            final ServerException exception = (ServerException) t;
            if (exception.code == 2001 || exception.code == 2004 || exception.code == 2003) {
                int errorMsg;
                if (exception.code == 2001) {
                    errorMsg = R.string.biz_account_safety_verify_click;
                } else {
                    errorMsg = R.string.biz_passport_captcha_error;
                }
                baseView.showCaptchaDialogFragment(errorMsg, verifyEvent, exception.getCaptchaToken());
                return baseView.getCaptchaObservable().flatMap(new Func1<String, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(String captcha) {
                        // A null or empty captcha ends the stream with neither an item nor an
                        // error, so the caller only sees completion.
                        if (captcha == null || captcha.length() == 0) {
                            return Observable.empty();
                        }
                        Observable<T> observable = func.call(captcha, exception.getCaptchaToken());
                        // A failed retry re-enters this method: for example, a 2003 on the second
                        // attempt shows the captcha-error prompt again, while any non-captcha
                        // error propagates.
                        return observable.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(Throwable throwable) {
                                return captchaErrorResume(baseView, throwable, verifyEvent, func);
                            }
                        });
                    }
                });
            }
        }
        return Observable.error(t);
    }


    /**
     * Same flow as the BaseView overload, but it builds and adds the CaptchaDialogFragment itself.
     * That needs a FragmentActivity, so for any other context the original error is returned even
     * for captcha codes.
     */
    public static <T> Observable<T> captchaErrorResume(final Throwable t, final Context context, final int verifyEvent, final Func2<String, String, Observable<T>> func) {
        if (t instanceof ServerException && context instanceof FragmentActivity) {
            final ServerException exception = (ServerException) t;
            final FragmentActivity activity = (FragmentActivity) context;
            if (exception.code == 2001 || exception.code == 2004 || exception.code == 2003) {
                int errorMsg = R.string.biz_account_safety_verify_click;
                switch (exception.code) {
                    case 2003:
                    case 2004:
                        errorMsg = R.string.biz_passport_captcha_error;
                        break;
                }
                CaptchaDialogFragment captchaDialogFragment = CaptchaDialogFragment.getInstance(errorMsg, verifyEvent, exception.getCaptchaToken());
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, though that add can then be lost on restore.
                fragmentManager.beginTransaction().add(captchaDialogFragment, "captcha").commitAllowingStateLoss();
                return captchaDialogFragment.captchaObservable().flatMap(new Func1<String, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(String captcha) {
                        if (TextUtils.isEmpty(captcha)) {
                            return Observable.empty();
                        }
                        Observable<T> observable = func.call(captcha, exception.getCaptchaToken());
                        return observable.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(Throwable throwable) {
                                // The activity is passed back in, so a retried failure still
                                // passes the FragmentActivity check.
                                return captchaErrorResume(throwable, activity, verifyEvent, func);
                            }
                        });
                    }
                });
            }
        }
        return Observable.error(t);
    }

}
