/*
 * Drives email captcha login for an EmailCodeView. It offers requests to send a code, to verify
 * one, and to log in with one, and each maps server response codes to view callbacks. A 200 login
 * or verify response is further split by its data type string. The class also carries the
 * assisted-login check and login. Those share assistedResponse: checkAssisted fills it,
 * isAssistedEnabled reads it, and loginAssisted takes its ticket from it. Every subscription is
 * added to the inherited disposables, and most outcomes record uptime-based timing through
 * SsoCatReporter.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.biz.api.EmailLoginApi;
import com.meituan.ssologin.biz.impl.EmailLoginImpl;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.NativeEmailAuthLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailSendCodeRequest;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.EmailCodeView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * 	邮箱登录的Presenter
 *
 */
public class EmailLoginPresenter extends BasePresenter {

	private EmailCodeView view;
	private EmailLoginApi emailService;
	private LoginApiImpl assistedService;
	/**
	 * Filled by checkAssisted on a 200 result and read by isAssistedEnabled and loginAssisted. It
	 * stays null until the first such result.
	 */
	private AssociateAssistedRequestCodeResponseVO assistedResponse;

	public EmailLoginPresenter(EmailCodeView view) {
		this.view = view;
		this.emailService = new EmailLoginImpl();
		this.assistedService = new LoginApiImpl();
	}

	/**
	 * 	获取邮箱验证码登录请求
	 */
	public void loginEmailCaptcha(Context context, String key, String mail, String code, String callback) {
		CommonUtils.logWithClassTag(this, "authLoginEmailCaptcha ");
		// The request carries the caller's key, mail, code and callback, plus the current session
		// ticket and a default login context built from the Context.
		NativeEmailAuthLoginRequest request = new NativeEmailAuthLoginRequest(key, mail, code, callback,
				LoginSession.getInstance().ticket, CommonUtils.buildDefaultLoginContext(context));
		final long startTime = SystemClock.uptimeMillis();
		emailService.authLoginEmailCaptcha(request).compose(RxHelper.<LoginResponse>singleModeThread(view)).subscribe(new
				KNetObserver<LoginResponse>() {
					@Override
					public void onResult(LoginResponse response) {
						SsoCatReporter.reportTiming("sso_login_auth_email", response.getCode(), startTime);
						if (response.getCode() == 200) {
							// The constant-first equals means a null type matches no branch. Types
							// other than pass, auth and lock produce no view callback at all.
							if ("pass".equals(response.getData().getType())) {
								view.onSuccess(response);
							} else if ("auth".equals(response.getData().getType())) {
								view.onNextStep(response);
							} else if ("lock".equals(response.getData().getType())) {
								view.onAccountChanged(response.getMsg());
							}
						} else if (response.getCode() == 20020 || response.getCode() == 20024) {
							// Codes 20020 and 20024 both lead to onRetry. For example, 20024 skips
							// the 200 branch and lands here.
							view.onRetry();
						} else if (response.getCode() == 20025 || response.getCode() == 20026) {
							// Codes 20025 and 20026 pass the server message to onPasswordChanged.
							view.onPasswordChanged(response.getMsg());
						} else if (response.getCode() == 20034) {//需要降级
							view.needDegraded();
						} else if (response.getCode() == 200242) {
							view.showMessage(response.getData().getTodoCheckUrl() == null ? "" : response.getData()
									.getTodoCheckUrl());
						} else {
							// Any code not listed above, including unexpected ones, shows the
							// server message as a prompt.
							view.onPrompt(response.getMsg());
						}

					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_login_auth_email", 3, startTime);
						// A transport failure records timing with code 3 and shows the raw error
						// message as a prompt.
						view.onPrompt(errorMessage);
					}
				});
	}

	/**
	 * Same flow as the assisted check in AssistedLoginPresenter, but it goes through showWarning
	 * and onFailure. The precheck path shows nothing and only caches a 200 result. A non-200
	 * result or a failure keeps the earlier cached response.
	 */
	public void checkAssisted(String userName, boolean isPreCheck) {
		final long startTime = SystemClock.uptimeMillis();
		Observable<AssociateAssistedRequestCodeResponseVO> observable;
		KNetObserver<AssociateAssistedRequestCodeResponseVO> observer;
		if (isPreCheck) {
			// The thread transformer is the variant without the view argument, which matches an
			// observer that never calls the view.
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
					// The subscription joins the inherited disposables, as it does in every
					// request of this class.
					disposables.add(d);
				}

				@Override
				public void onFailure(String errorMessage) {
					SsoCatReporter.reportTiming("sso_check_sociate_assisted", 3, startTime);
				}
			};
		} else {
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
					// -1 marks a transport failure and keeps it apart from the server codes passed
					// in the result branch.
					view.onFailure(-1, "网络异常");
				}
			};
		}
		observable.subscribe(observer);
	}

	/**
	 * Returns true only when a stored 200 check has data with status 1, and false before any such
	 * check arrives.
	 */
	public boolean isAssistedEnabled() {
		return assistedResponse != null && assistedResponse.getData() != null && assistedResponse.getData().getStatus
				() == 1;
	}

	public void loginAssisted(String account, RiskRuleLoginContext riskRuleLoginContext) {
		CommonUtils.logWithClassTag(this, "loginAssisted account=" + account);
		// The ticket comes from the stored check, so both it and its data must be present;
		// isAssistedEnabled returning true ensures this.
		LoginUserVO user = new LoginUserVO(riskRuleLoginContext, account, assistedResponse.getData().getTicket());
		// A logged-in session adds its values to the request. Otherwise only the constructor
		// fields are sent.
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

	/**
	 * 	发送邮箱验证码Pre请求
	 */
	public void sendEmailCaptcha(Context context, String key) {
		// Only the key and a default login context are sent; no mail address is part of this
		// request.
		NativeEmailSendCodeRequest request = new NativeEmailSendCodeRequest(key, CommonUtils
				.buildDefaultLoginContext(context));
		final long startTime = SystemClock.uptimeMillis();
		emailService.sendEmailCaptcha(request).compose(RxHelper.<NativeEmailSendCodeResponse>singleModeThread(view)).subscribe(new
				KNetObserver<NativeEmailSendCodeResponse>() {
					@Override
					public void onResult(NativeEmailSendCodeResponse response) {
						SsoCatReporter.reportTiming("sso_send_email_code", response.getCode(), startTime);
						CommonUtils.logWithClassTag(this, "sendEmailCaptcha code : " + response.getCode() + ", msg : " +
								"" + response.getMsg());
						// These outcomes map to different callbacks than the login requests. 200
						// goes to onEmailCodeSent, 20020 and 20024 go to onDone, and 20034 goes to
						// needDegraded.
						if (response.getCode() == 200) {
							view.onEmailCodeSent(response);
						} else if (response.getCode() == 20020 || response.getCode() == 20024) {
							view.onDone();
						} else if (response.getCode() == 20025 || response.getCode() == 20026) {
							// For 20025 and 20026 the message goes to onPasswordChanged, and
							// onTokenReceived then gets null, whereas other errors pass their
							// message to it.
							view.onPasswordChanged(response.getMsg());
							view.onTokenReceived(null);
						} else if (response.getCode() == 20034) {
							view.needDegraded();
						} else if(response.getCode() == 121060) {// 121060 不提示
						} else {
							// Any remaining code hands the server message to onTokenReceived, the
							// same callback onFailure uses for the transport message.
							view.onTokenReceived(response.getMsg());
						}
					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onFailure(String errorMessage) {
						// A transport failure forwards its message to onTokenReceived with no
						// timing report.
						view.onTokenReceived(errorMessage);
					}
				});
	}

	/**
	 * 	邮箱验证码校验pre请求
	 */
	public void verifyEmailCaptcha(Context context, String key, String mail, String captcha) {

		// Sends key, mail and captcha with a default login context; unlike loginEmailCaptcha, it
		// carries no callback or session ticket.
		NativeEmailLoginRequest request = new NativeEmailLoginRequest(key, mail, captcha, CommonUtils
				.buildDefaultLoginContext(context));
		final long startTime = SystemClock.uptimeMillis();
		emailService.verifyLoginEmailCaptcha(request).compose(RxHelper.<LoginResponse>singleModeThread(view)).subscribe(new
				KNetObserver<LoginResponse>() {
					@Override
					public void onResult(LoginResponse response) {
						SsoCatReporter.reportTiming("sso_login_verify_email_code", response.getCode(), startTime);
						if (response.getCode() == 200) {
							// Handles the same types as loginEmailCaptcha plus moreAccount, which
							// goes to onBindSuccess. Any other type, or a null type, triggers no
							// callback.
							if ("pass".equals(response.getData().getType())) {
								view.onSuccess(response);
							} else if ("auth".equals(response.getData().getType())) {
								view.onNextStep(response);
							} else if ("lock".equals(response.getData().getType())) {
								view.onAccountChanged(response.getMsg());
							} else if ("moreAccount".equals(response.getData().getType())){
								view.onBindSuccess(response);
							}
						} else if (response.getCode() == 20020 || response.getCode() == 20024) {
							view.onRetry();
						} else if (response.getCode() == 20025 || response.getCode() == 20026) {
							view.onPasswordChanged(response.getMsg());
						} else if (response.getCode() == 20034) {
							view.needDegraded();
						} else if (response.getCode() == 200242) {
							view.showMessage(response.getData().getTodoCheckUrl() == null ? "" : response.getData()
									.getTodoCheckUrl());
						} else {
							// The error branches above mirror loginEmailCaptcha, and unlisted
							// codes prompt with the server message.
							view.onPrompt(response.getMsg());
						}
					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_login_verify_email_code", 3, startTime);
						// A transport failure records code 3 and prompts with the raw error
						// message.
						view.onPrompt(errorMessage);
					}
				});
	}
}
