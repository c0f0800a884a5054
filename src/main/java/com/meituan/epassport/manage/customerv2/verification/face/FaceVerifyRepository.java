/*
 * Sends the face verification requests through ManagerApiService and reports results to a
 * FaceVerifyCallback. queryLegalVerify and queryVerify each build a parameter map and share
 * requestVerify, whose errors go to onFaceVerifyError. submitVerifyInfo posts the Yoda result
 * codes and sends its errors to showError. Each request runs on the io scheduler, delivers on the
 * Android main thread and is added to one CompositeSubscription.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * 核身相关
 */
public class FaceVerifyRepository implements FaceVerifyApi {
    private FaceVerifyCallback callback;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public FaceVerifyRepository(FaceVerifyCallback callback) {
        this.callback = callback;
    }

    private void requestVerify(Map<String, String> param) {
        // On subscribe hideLoading runs, and showLoading runs when a response or an error arrives;
        // the fragment turns these into showLoading(true) and showLoading(false).
        subscriptions.add(ManagerApiService.getInstance().getFindVerify(param).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(callback::hideLoading).subscribe(new com.meituan.epassport.base.rx.SelfSafeSubscriber<EPassportApiResponse<NormalResponse>>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                        // A successful response only triggers showLoading; the next step starts
                        // only from the error path.
                        callback.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.showLoading();
                        // Errors from both queries reach the presenter, where server code 2031
                        // starts Yoda face confirmation.
                        callback.onFaceVerifyError(e);
                    }
                })));
    }

    /**
     * 提交人脸识别信息
     *
     * @param accountId  accountId
     * @param findCategory  type
     * @param name name
     * @param idNumber idnumber
     * @param requestCode requestcode
     * @param response rcode
     */
    @Override
    public void submitVerifyInfo(String accountId, String findCategory, String name, String idNumber, String requestCode, String response) {
        // Builds an Object-valued map for submitVerifiyInfo; the key spelling, including
        // legalPersonIDNumber, is what the request sends.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("accountId", accountId);
        param.put("findCategory", findCategory);
        param.put("legalPersonName", name);
        param.put("legalPersonIDNumber", idNumber);
        param.put("requestCode", requestCode);
        param.put("responseCode", response);

        subscriptions.add(ManagerApiService.getInstance().submitVerifiyInfo(param).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(callback::hideLoading).subscribe(new com.meituan.epassport.base.rx.SelfSafeSubscriber<EPassportApiResponse<NormalResponse>>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                        // Success again only calls showLoading; no result is passed on.
                        callback.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.showLoading();
                        // Submission errors go to showError, not onFaceVerifyError, so code 2002
                        // here moves the screen on and code 2031 does not start Yoda.
                        callback.showError(e);
                    }
                })));
    }

    @Override
    public void queryLegalVerify(String accountId, String findCategory, String name, String idNumber) {
        // Same keys as the submission minus the Yoda codes; the map is sent through requestVerify.
        Map<String, String> param = new HashMap<String, String>();
        param.put("accountId", accountId);
        param.put("findCategory", findCategory);
        param.put("legalPersonName", name);
        param.put("legalPersonIDNumber", idNumber);

        requestVerify(param);
    }

    @Override
    public void queryVerify(String accountId, String findCategory) {
        // Only account and category are sent, without the legal person's name or ID number.
        Map<String, String> param = new HashMap<>();

        param.put("accountId", accountId);
        param.put("findCategory", findCategory);
        requestVerify(param);
    }

}
