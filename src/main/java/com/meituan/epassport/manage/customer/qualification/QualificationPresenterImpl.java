/*
 * Turns the fragment's recognize, upload and submit requests into ManagerApiService calls. Each
 * call runs on the IO scheduler and delivers its result on the Android main thread, so the
 * handlers can touch views directly. Every subscription goes into one CompositeSubscription, and
 * onDestroy clears it so that no callback reaches a destroyed screen. Recognition and submit
 * report through resultView's loading and result callbacks. Uploads also set the state of the
 * ImageUploadView they were started for.
 */
package com.meituan.epassport.manage.customer.qualification;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.utils.JsonUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.CustomerTo;
import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.network.ManagerApiService;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class QualificationPresenterImpl implements QualificationPresenter {
    private final QualificationResultView resultView;
    /**
     * clear() unsubscribes every call held here but keeps the container usable, so the presenter
     * can still accept new requests afterwards.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public QualificationPresenterImpl(QualificationResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void recognizeLicense(String accountId, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("url", url);
        // The error mapping is composed first, so both handlers receive mapped errors.
        // doOnSubscribe shows loading as the request starts, and each handler hides it again.
        Subscription subscription = ManagerApiService.getInstance().recognizeLicense(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(resultView::showLoading)
                .subscribe(resultData -> handleRecognizeSuccess(resultData),
                        throwable -> handleRecognizeError(throwable));
        subscriptions.add(subscription);
    }

    @Override
    public void uploadImage(ImageUploadView imageView, File file) {
        RequestBody fileBody = RequestBodyBuilder.build(file, "multipart/form-data");
        // Sent as a multipart form part named "file" that carries the file's own name.
        MultipartBody.Part fileItem = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Subscription subscription = ManagerApiService.getInstance().uploadFile(fileItem)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> setUploading(imageView))
                .subscribe(resultData -> handleUploadSuccess(imageView, resultData),
                        throwable -> handleUploadError(imageView, throwable));
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void submitInfo(String accountId, String requestCode, String responseCode, @NonNull CustomerTo customerTo,
                           int customerType, String password,
                           UploadFileInfo.FileInfo changeBookInfo,
                           UploadFileInfo.FileInfo idFrontInfo,
                           UploadFileInfo.FileInfo idBackInfo,
                           UploadFileInfo.FileInfo personalIdInfo,
                           UploadFileInfo.FileInfo licenseInfo,
                           boolean isForgetPassword) {
        // check params
        if (customerType == 1) {
            if (personalIdInfo == null) {
                showIncompleteInfoToast();
                return;
            }
        } else if (customerType == 2) {
            if (licenseInfo == null) {
                showIncompleteInfoToast();
                return;
            }
            if (TextUtils.isEmpty(customerTo.getLegalPersonName())
                    || TextUtils.isEmpty(customerTo.getLicenseNo())
                    || TextUtils.isEmpty(customerTo.getName())) {
                showIncompleteInfoToast();
                return;
            }
        }
        if (changeBookInfo == null || idFrontInfo == null || idBackInfo == null) {
            showIncompleteInfoToast();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("requestCode", requestCode);
        params.put("responseCode", responseCode);
        // customerType is sent as a string, while resetPassword below is put as a Boolean value.
        params.put("customerType", String.valueOf(customerType));
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("changeBookId", changeBookInfo.getFileId());
        params.put("changeBookUrl", changeBookInfo.getFileUrl());

        // urls and fileIds are parallel lists in the order front, back, then the type-specific
        // photo. Type 1 or 2 therefore gives three entries each, and any other type gives two.
        // Both are sent as JSON array strings.
        List<Object> urls = new ArrayList<>();
        List<Object> fileIds = new ArrayList<>();

        urls.add(idFrontInfo.getFileUrl());
        urls.add(idBackInfo.getFileUrl());
        fileIds.add(idFrontInfo.getFileId());
        fileIds.add(idBackInfo.getFileId());

        if (customerType == 1) {
            urls.add(personalIdInfo.getFileUrl());
            fileIds.add(personalIdInfo.getFileId());
        } else if (customerType == 2) {
            urls.add(licenseInfo.getFileUrl());
            fileIds.add(licenseInfo.getFileId());
            // The serialized form fields are included only for company submissions.
            String customerToJson = JsonUtils.toJson(customerTo);
            params.put("customerTO", customerToJson);
        }
        params.put("fileIds", JsonUtils.toJson(fileIds));
        params.put("fileUrls", JsonUtils.toJson(urls));
        params.put("resetPassword", isForgetPassword);

        Subscription subscription = ManagerApiService.getInstance().infoSubmit(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(resultView::showLoading)
                .subscribe(resultData -> handleSubmitSuccess(resultData),
                        throwable -> handleSubmitError(throwable));
        subscriptions.add(subscription);
    }

    private void handleRecognizeSuccess(EPassportApiResponse resultData) {
        resultView.hideLoading();
        // The response data is cast to RecognizeLicenseInfo; a null value is passed on, and the
        // fragment ignores it.
        resultView.onRecognizeSuccess((RecognizeLicenseInfo) resultData.getData());
    }

    private void handleRecognizeError(Throwable throwable) {
        resultView.hideLoading();
        resultView.onRecognizeError(throwable);
    }

    private void handleSubmitSuccess(EPassportApiResponse resultData) {
        resultView.hideLoading();
        resultView.onSubmitSuccess();
    }

    private void handleSubmitError(Throwable throwable) {
        resultView.hideLoading();
        resultView.onSubmitError(throwable);
    }

    private static void setUploading(@NonNull ImageUploadView imageView) {
        imageView.setUploadState(ImageUploadView.UploadState.UPLOADING, null);
    }

    private void handleUploadSuccess(@NonNull ImageUploadView imageView, EPassportApiResponse resultData) {
        // The fragment callback runs first, and then the view is set to SUCCEED with the same file
        // info that the fragment later reads back for submitting.
        resultView.onUploadSuccess(imageView, ((UploadFileInfo) resultData.getData()).getFile());
        imageView.setUploadState(ImageUploadView.UploadState.SUCCEED, ((UploadFileInfo) resultData.getData()).getFile());
    }

    private void handleUploadError(@NonNull ImageUploadView imageView, Throwable throwable) {
        resultView.onUploadError(imageView, throwable);
        // FAILED is set even when the fragment chose not to show a toast for the error.
        imageView.setUploadState(ImageUploadView.UploadState.FAILED, null);
    }

    private void showIncompleteInfoToast() {
        // The toast uses the view's activity, because the presenter has no Context of its own.
        ToastUtils.show(resultView.getFragmentActivity(), "请完善用户信息");
    }

    /**
     * Left empty because loading is driven through resultView rather than through the presenter.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
