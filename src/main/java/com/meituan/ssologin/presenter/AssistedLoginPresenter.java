/*
 * Runs two login paths for a VerifyView. The first is a dynamic-code login built from the phone,
 * the code, the SDK client id, the stored TGC and the session ticket. The second is an assisted
 * login that first checks whether assistance is available for a user name. checkAssisted stores a
 * 200 response in assistedResponse, which isAssistedEnabled reads and loginAssisted needs for its
 * ticket, so a successful check has to come before loginAssisted. Each request records
 * uptime-based timing with SsoCatReporter, using the server code on a result and 3 on a transport
 * failure, and sends the outcome to view callbacks.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.api.DynamicLoginApi;
import com.meituan.ssologin.biz.impl.DynamicLoginImpl;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.DXDynamicLoginRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.VerifyView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class AssistedLoginPresenter extends BasePresenter {

	private VerifyView view;
	private LoginApiImpl assistedService;
	private DynamicLoginApi dynamicLoginService;
	/**
	 * Holds the last check response whose code was 200. It stays null until such a response
	 * arrives, and only a later 200 replaces it, so non-200 results and failures keep the previous
	 * value.
	 */
	private AssociateAssistedRequestCodeResponseVO assistedResponse;
	private int mode;

	public AssistedLoginPresenter(VerifyView view, int mode) {
		this.mode = mode;
		this.view = view;
		this.dynamicLoginService = new DynamicLoginImpl();
		this.assistedService = new LoginApiImpl();
	}

	/**
	 * Submits a phone and code. A result with code 200 goes to onSuccess, while any other code
	 * shows its server message through onPrompt, so a rejected code reaches the user as a prompt
	 * and not as onFailure.
	 */
	public void loginDynamic(Context context, String phone, String code) {
		DXDynamicLoginRequest dxDynamicLoginRequest = new DXDynamicLoginRequest(phone, code,
				SsoSdk.getInstance().getConfig().getClientId(), TgcStore.getInstance().getTgc(), LoginSession
						.getInstance().ticket, CommonUtils.buildDefaultLoginContext(context));
		// Uptime at request start, handed to reportTiming with the outcome code in both callbacks.
		final long startTime = SystemClock.uptimeMillis();
		dynamicLoginService.dxDynamicLogin(dxDynamicLoginRequest).compose(RxHelper.<LoginResponse>singleModeThread()).subscribe(new
				KNetObserver<LoginResponse>() {
					@Override
					public void onResult(LoginResponse response) {
						CommonUtils.logWithClassTag(this, "动态口令登录成功。 ");
						SsoCatReporter.reportTiming("sso_login_auth_dynamic", response.getCode(), startTime);
						if (response.getCode() == 200) {
							view.onSuccess(response);
						} else {
							view.onPrompt(response.getMsg());
						}
					}

					@Override
					public void onStart(Disposable d) {

					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_login_auth_dynamic", 3, startTime);
						view.onPrompt(errorMessage);
					}
				});
	}

	/**
	 * isPreCheck picks between a silent variant and one that reports to the view. Both send the
	 * same request and both store a 200 result.
	 */
	public void checkAssisted(String userName, boolean isPreCheck) {
		final long startTime = SystemClock.uptimeMillis();
		Observable<AssociateAssistedRequestCodeResponseVO> observable;
		KNetObserver<AssociateAssistedRequestCodeResponseVO> observer;
		if (isPreCheck) {
			// The precheck pipeline is composed without the view, and its observer makes no view
			// calls, so no outcome is shown to the user.
			observable = assistedService.checkAssistedRequestCode(userName).compose(RxHelper.<AssociateAssistedRequestCodeResponseVO>singleModeThread());
			observer = new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
				@Override
				public void onResult(AssociateAssistedRequestCodeResponseVO result) {
					SsoCatReporter.reportTiming("sso_check_sociate_assisted", result.getCode(), startTime);
					if (result.getCode() == 200) {
						assistedResponse = result;
					} else {
						CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + result.getCode());
					}
				}

				@Override
				public void onStart(Disposable d) {
					disposables.add(d);
				}

				@Override
				public void onFailure(String errorMessage) {
					// A failed precheck only records timing, and assistedResponse keeps whatever
					// an earlier check stored.
					SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
				}
			};
		} else {
			// The visible path passes the view to the thread transformer and reports every outcome
			// to it.
			observable = assistedService.checkAssistedRequestCode(userName).compose(RxHelper.<AssociateAssistedRequestCodeResponseVO>singleModeThread(view));
			observer = new KNetObserver<AssociateAssistedRequestCodeResponseVO>() {
				@Override
				public void onResult(AssociateAssistedRequestCodeResponseVO result) {
					SsoCatReporter.reportTiming("sso_check_sociate_assisted", result.getCode(), startTime);
					if (result.getCode() == 200) {
						assistedResponse = result;
						view.showWarning(assistedResponse.getData().getUrl());
					} else {
						view.onFailure(result.getCode(), result.getMsg());
						CommonUtils.logWithClassTag("AuthListPresenter", "checkAssisted code=" + result.getCode());
					}
				}

				@Override
				public void onStart(Disposable d) {
					disposables.add(d);
				}

				@Override
				public void onFailure(String errorMessage) {
					SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
					// -1 marks a transport failure, kept apart from the server codes passed in the
					// result branch.
					view.onFailure(-1, "网络异常");
				}
			};
		}
		observable.subscribe(observer);
	}

	/**
	 * Returns true only when a 200 check has been stored and its data has status 1. For example, a
	 * stored status of 0, missing data, or no check at all each give false.
	 */
	public boolean isAssistedEnabled() {
		return assistedResponse != null && assistedResponse.getData() != null && assistedResponse.getData().getStatus
				() == 1;
	}

	public void loginAssisted(String account, RiskRuleLoginContext riskRuleLoginContext) {
		CommonUtils.logWithClassTag(this, "loginAssisted account=" + account);
		// The ticket is read from the stored check, so assistedResponse and its data must be
		// non-null here; isAssistedEnabled returning true guarantees both.
		LoginUserVO user = new LoginUserVO(riskRuleLoginContext, account, assistedResponse.getData().getTicket());
		// When a session is already logged in, session values are copied onto the request. Without
		// a session, the request carries only the constructor fields.
		if (LoginSession.getInstance().isLoggedIn()) {
			user.setAuthStyle(LoginSession.getInstance().ticket);
			user.setClientId(LoginSession.getInstance().tgc);
			user.setTgc(LoginSession.getInstance().token);
		}
		final long startTime = SystemClock.uptimeMillis();
		assistedService.loginAssist(user).compose(RxHelper.<LoginResponse>singleModeThread(view)).subscribe(new
				KNetObserver<LoginResponse>() {
					@Override
					public void onResult(LoginResponse loginResponse) {
						SsoCatReporter.reportTiming("sso_auth_associate_assisted", loginResponse.getCode(), startTime);
						CommonUtils.logWithClassTag(this, "loginAssisted code=" + loginResponse.getCode());
						if (loginResponse.getCode() == 200) {
							view.onSuccess(loginResponse);
						} else if (loginResponse.getCode() == 200242) {
							view.showMessage(loginResponse.getData().getTodoCheckUrl() == null ? "" : loginResponse
									.getData().getTodoCheckUrl());
						} else {
							view.onFailure(loginResponse.getCode(), loginResponse.getMsg());
							CommonUtils.logWithClassTag("AuthListPresenter", "checkYodaCode =" + loginResponse.getCode
									());
						}

					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_auth_associate_assisted", 3, startTime);
						view.onFailure(-1, "网络异常");
					}
				});
	}
}
