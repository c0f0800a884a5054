/*
 * Drives the legal-person face verification step between the screen and FaceVerifyRepository.
 * checkLegalPerson stores the entered name and ID number and queries verification. When that query
 * fails with server code 2031, onFaceVerifyError launches YodaConfirm with the error's request
 * code, and a Yoda response submits the stored name and ID together with the request and response
 * codes. Errors from that submission reach showError, where code 2002 moves the screen on and
 * other server errors are shown as a toast. Account ID and find category are read from the host
 * activity on every call.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

public class FaceVerifyPresenter implements FaceVerifyCallback {
    private FaceVerifyView view;
    private FaceVerifyApi verifyApi;
    private String legalPersonName;
    private String legalPersonIdNumber;

    public FaceVerifyPresenter(FaceVerifyView view) {
        this.view = view;
        initApi();
    }

    private void initApi() {
        // The repository gets this presenter as its callback, so its results come back through the
        // methods below.
        verifyApi = new FaceVerifyRepository(this);
    }

    @Override
    public void onFaceVerifyError(Throwable throwable) {
        // Only ServerException is handled; any other throwable produces no toast and no tracking
        // event.
        if (throwable instanceof ServerException) {
            ServerException exception = (ServerException) throwable;
            if (exception.getCode() == 2031) {
                try {
                    YodaConfirm.getInstance(getFragmentActivity(), new YodaResponseListener() {
                        @Override
                        public void onCancel(String requestCode) {
                            ToastUtils.show(getFragmentActivity(), "取消人脸验证");
                        }

                        @Override
                        public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                            ToastUtils.show(getFragmentActivity(), "人脸验证异常");
                        }

                        @Override
                        public void onYodaResponse(String requestCode, String responseCode) {
                            // Uses the name and ID number saved by checkLegalPerson, so that call
                            // must come before this response.
                            verifyApi.submitVerifyInfo(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()),legalPersonName, legalPersonIdNumber, requestCode, responseCode);
                        }
                    }).startConfirm(((ServerException) throwable).getRequestCode());
                } catch (Exception e) {
                    ToastUtils.show(getFragmentActivity(), "人脸验证异常");
                }
            } else {
                ToastUtils.show(getFragmentActivity(), exception.getErrorMessage());
            }
            // Reports the server code for every ServerException, whether Yoda was started or a
            // toast shown.
            CustomerTrackUtils.trackEventWithResult(getFragmentActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_o25s5p8l_mc", exception.code);
        }
    }


    @Override
    public FragmentActivity getFragmentActivity() {
        return view.getFragmentActivity();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    public void checkLegalPerson(String name, String idNumber) {
        // Kept in fields because the later Yoda response needs them to submit the verification.
        this.legalPersonName = name;
        this.legalPersonIdNumber = idNumber;
        verifyApi.queryLegalVerify(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), this.legalPersonName, this.legalPersonIdNumber);
    }

    public void checkVerify() {
        verifyApi.queryVerify(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()));
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            if (((ServerException) throwable).getCode() == 2002){
                view.popFragment();
                return;
            }
            ToastUtils.show(getFragmentActivity(), ((ServerException) throwable).getErrorMessage());
        }
    }
}
