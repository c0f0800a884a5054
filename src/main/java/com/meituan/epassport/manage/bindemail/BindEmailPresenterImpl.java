package com.meituan.epassport.manage.bindemail;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.d;
import rx.subscriptions.b;

/**
 * Drives the bind-email flow: sending codes, verifying them, and binding with or without force.
 */
public class BindEmailPresenterImpl implements LoadingView {
    private final b subscriptions = new b();

    private final BindEmailView view;

    public BindEmailPresenterImpl(BindEmailView view) {
        this.view = view;
    }

    /**
     * The first error step in postVerifyEmail. Verification is retried with the same params
     * through postVerifyEmail.
     */
    private d handleVerifyError(Map<String, String> params, Throwable throwable) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentManager2(), throwable, params,
                this::postVerifyEmail);
    }

    /**
     * Wired after handleVerifyError in postVerifyEmail, so it sees whatever that step passes on.
     * Codes 1056 and 1018 end here after opening a dialog. Any other error is passed on.
     */
    private d handleEmailCodeError(Map<String, String> params, Throwable error) {
        view.showLoading();
        // 1056 shows the submitted change request, 1018 asks whether to bind anyway.
        if(error instanceof ServerException) {
            int code = ((ServerException) error).code;
            if(code == 1056) {
                view.showChangeRequestDialog(error);
                return d.s();
            } else if(code == 1018) {
                // The same params map is handed over, so the dialog's retry can change forcebind
                // and resend it.
                view.showConfirmDialog(params, ((ServerException) error).errorMessage);
                return d.s();
            }
        }
        return d.t(error);
    }

    private d handleSendEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentManager2(), error, params,
                this::postEmailCode);
    }

    private d handleSendOldEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentManager2(), error, params,
                this::postOldEmailCode);
    }

    private d handleVerifyOldEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentManager2(), error, params,
                this::postVerifyOldEmailCode);
    }

    /**
     * Request for a code sent to the new email. YodaVerifier retries through postEmailCode with
     * the same params.
     */
    private void postEmailCode(Map<String, String> params) {
        view.hideLoading();
        subscriptions.a(ManagerApiService.getInstance().sendEmailCode(params)
                .h(RxTransformer.errorMappingTransformer())
                .M(rx.android.schedulers.a.c())
                .g0(rx.schedulers.a.e())
                .R(e -> handleSendEmailError(params, e))
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.resetCountdown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showSendEmailError(e);
                    }
                })));
    }

    /**
     * Request for a code sent to the old email. The params start empty.
     */
    private void postOldEmailCode(Map<String, String> params) {
        view.hideLoading();
        subscriptions.a(ManagerApiService.getInstance().sendOldEmailCode(params)
                .h(RxTransformer.errorMappingTransformer())
                .M(rx.android.schedulers.a.c())
                .g0(rx.schedulers.a.e())
                .R(e -> handleSendOldEmailError(params, e))
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onOldEmailSendSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showSendOldEmailError(e);
                    }
                })));
    }

    /**
     * Verifies the code from the old email, and retries through postVerifyOldEmailCode.
     */
    private void postVerifyOldEmailCode(Map<String, String> params) {
        view.hideLoading();
        ManagerApiService.getInstance().verifyOldEmailCode(params)
                .g0(rx.schedulers.a.e())
                .h(RxTransformer.errorMappingTransformer())
                .R(e -> handleVerifyOldEmailError(params, e))
                .M(rx.android.schedulers.a.c())
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onVerifyOldSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showVerifyOldError(e);
                    }
                }));
    }

    /**
     * forceBind becomes the "forcebind" value. The fragment sends 0 first and 1 when the user
     * chooses to bind anyway. partType comes from the global config.
     */
    public void verifyEmail(String email, String emailCode, int forceBind) {
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("emailCode", emailCode);
        params.put("forcebind", String.valueOf(forceBind));
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        postVerifyEmail(params);
    }

    /**
     * Public so the confirm-dialog retry can resend a params map that has already been built. On
     * success only the "email" entry is read back and passed to onBindSuccess.
     */
    public void postVerifyEmail(final Map<String, String> params) {
        view.hideLoading();
        subscriptions.a(ManagerApiService.getInstance().verifyEmailCode(params)
                .h(RxTransformer.errorMappingTransformer())
                .g0(rx.schedulers.a.e())
                .M(rx.android.schedulers.a.c())
                .R(e -> handleVerifyError(params, e))
                .R(e -> handleEmailCodeError(params, e))
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onBindSuccess(params.get("email"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showBindError(e);
                    }
                })));
    }

    /**
     * Exposes the same container that onDestroy clears.
     */
    public b getSubscriptions() {
        return subscriptions;
    }

    public void requestEmailCode(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        postEmailCode(params);
    }

    public void requestOldEmailCode() {
        postOldEmailCode(new HashMap<String, String>());
    }

    public void verifyOldEmailCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("emailCode", code);
        postVerifyOldEmailCode(params);
    }

    /**
     * Clears the subscriptions added by postEmailCode, postOldEmailCode and postVerifyEmail.
     */
    @Override
    public void onDestroy() {
        subscriptions.b();
    }
}
