/*
 * Exchanges a tgc and token for an sso id without an account login, in two variants. getSsoIdAuth
 * may answer that authentication is required, and getSsoId/getSsoIdWithParams may answer with a
 * redirect. The view is held through a WeakReference that detachView clears, and callbacks look it
 * up again when a result arrives. Requests go through TgcLoginImpl composed with
 * RxHelper.singleModeThread() without a view, are added to the inherited disposables, and report
 * timing with the result code, 2 for an exception while handling a result, or 3 for a network
 * failure. When authentication is required, the tgc, token and auth style are stored on
 * LoginSession, where AuthListPresenter reads them.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.biz.impl.TgcLoginImpl;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.TgcLoginView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 通过tgc获取ssoid，不需要登录账户
 */
public class TgcLoginPresenter extends BasePresenter {


    /**
     * Weak, so a pending request does not keep the view alive; null after detachView.
     */
    private WeakReference<TgcLoginView> viewRef;
    private TgcLoginImpl tgcBiz;

    public TgcLoginPresenter(TgcLoginView view) {
        viewRef = new WeakReference<>(view);
        tgcBiz = new TgcLoginImpl();
    }

    public void detachView() {
        // Pending callbacks then drop their results, but the requests themselves are not
        // cancelled; disposeAll does that.
        this.viewRef = null;
    }

    /**
     * 通过tgc获取ssoid，不需要登录账户
     */
    public void getSsoIdAuth(final Context context, final String tgc, final String token) {
        // The risk context here is the default one built from the Android context, with no scope
        // or client id.
        final TgcLoginRequest tgcLoginRequest = new TgcLoginRequest(tgc, token, CommonUtils.buildDefaultLoginContext(context));
        final long startTime = SystemClock.uptimeMillis();
        CommonUtils.logWithClassTag(this, "getSsioIdAuth tgc empty=" + TextUtils.isEmpty(token));
        tgcBiz.getSsoIdAuth(tgcLoginRequest)
                .compose(RxHelper.singleModeThread())
                .subscribe(new KNetObserver<TgcLoginResponse>() {
                    @Override
                    public void onResult(TgcLoginResponse model) {
                        CommonUtils.logWithClassTag(this, "getSsioIdAuth onResult");
                        // After detachView the result is dropped before any timing is reported.
                        if (viewRef == null) {
                            return;
                        }
                        // May be null if the view was already collected; the catch below checks
                        // for null before its own call.
                        TgcLoginView view = viewRef.get();
                        try {

                            SsoCatReporter.reportTiming("sso_get_ssoid_auth", model.getCode(), startTime);
                            // On 200, only a data type equal to "auth" leads to onAuthRequired;
                            // any other type, null included, goes to onTgcLoginSuccess.
                            if (model.getCode() == 200) {

                                //需要鉴权
                                if ("auth".equals(model.getData().getType())) {


                                    List<String> authWay = model.getData().getAuthWay();
                                    String mobile = model.getData().getMobile();
                                    String interCode = model.getData().getInterCode();
                                    // Null mobile and inter code become empty strings, so the view
                                    // never receives null for them.
                                    if (mobile == null) {
                                        mobile = "";
                                    }
                                    if (interCode == null) {
                                        interCode = "";
                                    }
                                    // These are the values AuthListPresenter copies onto its
                                    // requests once LoginSession reports a login; the auth style
                                    // is stored as ticket.
                                    LoginSession.getInstance().tgc = tgc;
                                    LoginSession.getInstance().token = token;
                                    LoginSession.getInstance().ticket = model.getData().getAuthStyle();
                                    CommonUtils.logWithClassTag(this, "getSsioIdAuth onLoginAuth");
                                    view.onAuthRequired(model.getData().getPersonalEmail(), model.getCode(), model.getMsg(),
                                            model.getData().getAccount(), authWay, mobile, interCode, model.getData().getFactorList());
                                } else {
                                    CommonUtils.logWithClassTag(this, "getSsioIdAuth getSsoIdSuccess");
                                    view.onTgcLoginSuccess(model);
                                }
                            } else if (model.getCode() == 20102) {
                                // 20102 replaces the server message with a fixed expired-tgc text,
                                // while other codes pass the server message through.
                                view.onTgcError(model.getCode(), "tgc已过期，请重新登录");
                            } else {
                                view.onTgcError(model.getCode(), model.getMsg());
                            }
                        } catch (Exception e) {
                            // The value 2 marks an exception while handling the result. The view,
                            // if still present, is told -3 with a fixed unknown-error text.
                            SsoCatReporter.reportTiming("sso_get_ssoid_auth", 2, startTime);
                            if (view != null) {
                                view.onTgcError(-3, "未知错误");
                            }
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_get_ssoid_auth", 3, startTime);
                        CommonUtils.logWithClassTag(this, "降级到新版大象登录流程" + msg);
                        // A network failure reaches the view as -1 with the transport message, but
                        // only while it is still attached and reachable.
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().onTgcError(-1, msg);
                        }

                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * getSsoid,不带有scope/access_token参数
     */
    public void getSsoId(final Context context, final String tgc, final String token) {
        // Delegates with an empty scope, an empty client id and an empty map, so the u, uu and al
        // values sent are all null.
        getSsoIdWithParams(context, tgc, "", "", token, new HashMap<String, String>());
    }


    /**
     * getSsoid 带有scope/access_token参数
     *
     * @param context
     * @param tgc
     * @param ssoScopeParams
     * @param clientId
     * @param authToken
     * @param reqParamsMap   "u"、"uu"、"al"
     */
    public void getSsoIdWithParams(final Context context, String tgc, String ssoScopeParams,
                                   String clientId, final String authToken, HashMap<String, String> reqParamsMap) {

        // Unlike getSsoIdAuth, the risk context carries the given scope params and client id.
        TgcLoginRequest request = new TgcLoginRequest(tgc, authToken,
                CommonUtils.buildRiskRuleLoginContext(context, ssoScopeParams, clientId));

        CommonUtils.logWithClassTag(this, "getSsoId start tgc empty=" + TextUtils.isEmpty(authToken));
        // A null map is treated as empty. Absent keys yield null for the matching argument; for
        // example, a map holding only u sends uu and al as null.
        if (reqParamsMap == null) {
            reqParamsMap = new HashMap<String, String>();
        }
        final long startTime = SystemClock.uptimeMillis();
        tgcBiz.getSsoId(request, reqParamsMap.get("u"), reqParamsMap.get("uu"), reqParamsMap.get("al"))
                .compose(RxHelper.singleModeThread())
                .subscribe(new KNetObserver<TgcLoginResponse>() {
                    @Override
                    public void onResult(TgcLoginResponse tgcLoginResponse) {
                        // A detached or collected view is skipped. Any other exception here is only
                        // logged and timed as 2. The view hears nothing.
                        try {
                            CommonUtils.logWithClassTag(this, "getSsoId onResult code=" + tgcLoginResponse.getCode());
                            // Timing is reported before the view check, so a result is timed even
                            // when the view is detached, unlike in getSsoIdAuth.
                            SsoCatReporter.reportTiming("sso_get_ssoid", tgcLoginResponse.getCode(), startTime);
                            TgcLoginView view = viewRef == null ? null : viewRef.get();
                            if (view == null) {
                                return;
                            }
                            if (tgcLoginResponse.getCode() == 200) {
                                view.onTgcLoginSuccess(tgcLoginResponse);
                            } else if (tgcLoginResponse.getCode() == 302) {
                                // A 302 hands the redirect URL from the response data to
                                // onTgcTokenExpired.
                                view.onTgcTokenExpired(tgcLoginResponse.getData().getRedirectUrl());
                            } else {
                                view.onTgcError(tgcLoginResponse.getCode(), tgcLoginResponse.getMsg());
                            }
                        } catch (Exception e) {
                            SsoCatReporter.reportTiming("sso_get_ssoid", 2, startTime);
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SsoCatReporter.reportTiming("sso_get_ssoid", 3, startTime);
                        CommonUtils.logWithClassTag(this, "降级到新版大象登录流程" + msg);
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().onTgcError(-1, msg);
                        }

                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });

    }

}
