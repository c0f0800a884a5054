/*
 * Runs the verification network calls on the io scheduler and delivers results on the Android main
 * thread back to VerificationView. Every subscription goes into one CompositeSubscription that
 * onDestroy clears, unsubscribing pending requests so they do not call back into a destroyed
 * fragment. Uploads update the given ImageUploadView directly, SMS requests route errors through a
 * verification helper that may resend the same parameters, and submissions route errors to
 * showError. SMS and submit calls bracket the request with hideLoading on subscribe and
 * showLoading on completion or error.
 */
package com.meituan.epassport.manage.customerv2.verification.proxy;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.network.ManagerApiService;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerificationPresenterImpl implements VerificationPresenter {
    /**
     * Holds every in-flight request; clear() in onDestroy unsubscribes them but keeps the
     * container usable.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private VerificationView view;

    /**
     * Run from doOnSubscribe so the view shows uploading as soon as the request starts.
     */
    private static void onUploadStarted(ImageUploadView imageUploadView) {
        imageUploadView.setUploadState(ImageUploadView.UploadState.UPLOADING, null);
    }

    public VerificationPresenterImpl(VerificationView verificationView) {
        this.view = verificationView;
    }

    @Override
    public void onDestroy() {
        this.subscriptions.clear();
    }

    @Override
    public void uploadFile(ImageUploadView imageUploadView, File file) {
        // Sends the file as a single multipart part named "file", using the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBodyBuilder.build(file, "multipart/form-data"));
        // Success and failure both update the view that started the upload, so two uploads for
        // different slots cannot overwrite each other's state.
        subscriptions.add(ManagerApiService.getInstance().uploadFile(part).compose(RxTransformer.errorMappingTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> onUploadStarted(imageUploadView)).subscribe(response -> onUploadSucceeded(imageUploadView, response), error -> onUploadFailed(imageUploadView, error)));
    }

    private void onUploadSucceeded(ImageUploadView imageUploadView, EPassportApiResponse ePassportApiResponse) {
        // The view is notified first, then the returned file info is stored on the upload view
        // with the SUCCEED state.
        view.onUploadSuccess(imageUploadView, ((UploadFileInfo) ePassportApiResponse.getData()).getFile());
        imageUploadView.setUploadState(ImageUploadView.UploadState.SUCCEED, ((UploadFileInfo) ePassportApiResponse.getData()).getFile());
    }

    private void onUploadFailed(ImageUploadView imageUploadView, Throwable error) {
        // The view decides whether to toast; the upload view is marked FAILED regardless of the
        // error type.
        view.onUploadError(imageUploadView, error);
        imageUploadView.setUploadState(ImageUploadView.UploadState.FAILED, null);
    }

    @Override
    public void requestSmsCode(String accountId, String findCategory, int interCode, String mobile) {
        // All values go in as strings, interCode included, e.g. 86 becomes "86".
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("findCategory", findCategory);
        hashMap.put("interCode", String.valueOf(interCode));
        hashMap.put("mobile", mobile);
        sendSmsCode(hashMap);
    }

    private void sendSmsCode(Map<String, String> map) {
        // Subscribing calls hideLoading and onNext or onError calls showLoading; errors first pass
        // through retrySendSmsCode, whose returned observable replaces the failed stream.
        subscriptions.add(ManagerApiService.getInstance().sendCustomerSmsCode(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(view::hideLoading).onErrorResumeNext(error -> retrySendSmsCode(map, error)).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                VerificationPresenterImpl.this.view.showLoading();
                // onSmsCodeSent starts the fragment's countdown, so the countdown runs only after
                // the server accepted the request.
                VerificationPresenterImpl.this.view.onSmsCodeSent();
            }
            @Override
            public void onError(Throwable error) {
                VerificationPresenterImpl.this.view.showLoading();
                VerificationPresenterImpl.this.view.showSmsSendError(error);
            }
        })));
    }

    private Observable retrySendSmsCode(Map<String, String> map, Throwable error) {
        // Loading is ended before handing off, since the verification step may show its own
        // screen.
        this.view.showLoading();
        // resends the request with the same parameters once verification has passed
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), error, map, retryMap -> sendSmsCode(retryMap));
    }

    @Override
    public void submitVerifyInfo(String accountId, String findCategory, String legalPersonName, String legalPersonIdNumber, String agentName, String agentIdNumber, int agentInterCode, String agentMobile, String smsCode, UploadFileInfo.FileInfo licenseFile, UploadFileInfo.FileInfo changeBookFile) {
        // Built from the fragment's validated inputs; legal-person values may be empty strings
        // when that section is hidden.
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("findCategory", findCategory);
        hashMap.put("legalPersonName", legalPersonName);
        hashMap.put("legalPersonIDNumber", legalPersonIdNumber);
        hashMap.put("agentName", agentName);
        hashMap.put("agentIDNumber", agentIdNumber);
        hashMap.put("agentInterCode", agentInterCode);
        hashMap.put("agentMobile", agentMobile);
        hashMap.put("smsCode", smsCode);
        // Both file infos must be non-null here; the fragment's submit refuses to call in while
        // either image has no upload result.
        hashMap.put("changeBookId", changeBookFile.getFileId());
        hashMap.put("changeBookUrl", changeBookFile.getFileUrl());
        hashMap.put("licenseId", licenseFile.getFileId());
        hashMap.put("licenseUrl", licenseFile.getFileUrl());
        // Uses the same loading pairing as sendSmsCode. Errors go to showError, not showSmsSendError, so
        // the fragment's code 2002 handling applies.
        this.subscriptions.add(ManagerApiService.getInstance().submitVerifiyInfo(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(VerificationPresenterImpl.this.view::hideLoading).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                // A successful response only ends loading; advancing to the next step happens in
                // the fragment's showError for server code 2002.
                VerificationPresenterImpl.this.view.showLoading();
            }

            @Override
            public void onError(Throwable error) {
                VerificationPresenterImpl.this.view.showLoading();
                VerificationPresenterImpl.this.view.showError(error);
            }
        })));
    }
}
