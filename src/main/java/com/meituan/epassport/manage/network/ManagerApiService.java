/*
 * Exposes the account-management network calls as one process-wide object that implements
 * IManagerApi itself and forwards each method to the IManagerApi service that
 * RetrofitServiceFactory supplies. Callers get the object from getInstance, call a method with its
 * request parameters, and receive an rx Observable of EPassportApiResponse. Each method looks up
 * the service, calls the method of the same name with the argument unchanged, and passes the
 * resulting Observable through RequestWrapper.wrap before returning it. Nothing about a request is
 * kept between calls; the only state held is the singleton reference.
 */
package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.RetrofitServiceFactory;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RequestWrapper;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.model.QualificationTypesInfo;
import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.SubmitInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.device.model.DeviceLogInfo;
import com.meituan.epassport.manage.device.model.DeviceManageInfo;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.sankuai.meituan.retrofit2.MultipartBody;

import java.util.Map;

import rx.Observable;

/**
 * Because this class implements the interface it delegates to, each of its methods mirrors one
 * IManagerApi method, so a new abstract method in IManagerApi needs a matching forwarding method
 * here for this class to compile.
 */
public class ManagerApiService implements IManagerApi {

    /**
     * volatile makes the newly constructed instance fully visible to other threads before they can
     * read a non-null reference, which the unlocked first check in getInstance relies on.
     */
    private volatile static ManagerApiService instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ManagerApiService() {
    }

    /**
     * Looked up on every call rather than kept in a field, so each request uses whatever service
     * RetrofitServiceFactory returns for IManagerApi at that moment.
     */
    private IManagerApi getApi() {
        return RetrofitServiceFactory.getInstance().getService(IManagerApi.class);
    }


    /**
     * Double-checked locking: the outer null test skips the lock once the singleton exists, and
     * the second test inside the synchronized block stops two threads that both saw null from each
     * creating an instance. The log line sits inside both checks, so it is written once, when the
     * instance is first created.
     */
    public static ManagerApiService getInstance() {
        if (instance == null) {
            synchronized (ManagerApiService.class) {
                if (instance == null) {
                    instance = new ManagerApiService();
                    LogUtils2.e("ManagerApiService", "sdk version name:7.17.0");
                }
            }
        }
        return instance;
    }

    /**
     * Every override below follows this pattern: get the service, call the same method with the
     * argument untouched, and return the Observable after RequestWrapper.wrap. The response model
     * in each return type is fixed by IManagerApi, so changing a model class here must be matched
     * there.
     */
    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyPassword(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyAccountInfo(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().modifyAccountInfo(param));
    }

    @Override
    public Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(String param) {
        return RequestWrapper.wrap(getApi().getCurrentAccountInfo(param));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getCustomerAcctInfos(param));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getCustomerAcctInfosByAcc(param));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getRequestCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyName(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().modifyName(param));
    }

    /**
     * The device and login-log queries take Map<String, Object> rather than Map<String, String>,
     * so values need not be strings; how they are sent is decided by the IManagerApi declarations,
     * not here.
     */
    @Override
    public Observable<EPassportApiResponse<DeviceManageInfo>> getLoginDevice(Map<String, Object> param) {
        return RequestWrapper.wrap(getApi().getLoginDevice(param));
    }

    @Override
    public Observable<EPassportApiResponse<DeviceLogInfo>> getLoginLog(Map<String, Object> param) {
        return RequestWrapper.wrap(getApi().getLoginLog(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> logoutByDevice(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().logoutByDevice(param));
    }

    /**
     * Like the device queries, submitVerifiyInfo, infoSubmit and submitNewPhone accept Object
     * values in their parameter maps.
     */
    @Override
    public Observable<EPassportApiResponse<NormalResponse>> submitVerifiyInfo(Map<String, Object> param) {
        return RequestWrapper.wrap(getApi().submitVerifiyInfo(param));
    }

    /**
     * getLegalPersonInfo and getBgSources take a bare client id string instead of a parameter map,
     * and forward it as is.
     */
    @Override
    public Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(String clientId) {
        return RequestWrapper.wrap(getApi().getLegalPersonInfo(clientId));
    }

    @Override
    public Observable<EPassportApiResponse<CategoryInfo>> getFindCategory(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getFindCategory(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> getFindVerify(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getFindVerify(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> getELicense(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getELicense(param));
    }

    @Override
    public Observable<EPassportApiResponse<SubmitInfo>> infoSubmit(Map<String, Object> param) {
        return RequestWrapper.wrap(getApi().infoSubmit(param));
    }

    @Override
    public Observable<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().getQualificationTypes(param));
    }

    @Override
    public Observable<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().recognizeLicense(param));
    }

    @Override
    public Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyLegalPersonInfo(param));
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String clientId) {
        return RequestWrapper.wrap(getApi().getBgSources(clientId));
    }

    @Override
    public Observable<EPassportApiResponse<BizAccountInfo>> queryAcctInfoByToken(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().queryAcctInfoByToken(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendEmailCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendEmailCode(param));
    }

    /**
     * The email and mobile change methods from here down are independent forwards: this class
     * enforces no order between sending, verifying and submitting codes, so any required step
     * order has to be kept by the caller.
     */
    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetLoginName(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().resetLoginName(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyEmailCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyEmailCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendOldEmailCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendOldEmailCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendNewMobileSmsCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyOldEmailCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyOldEmailCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendOldMobileSmsCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyOldMobile(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendNewPhoneSmsCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendNewPhoneSmsCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().verifyNewMobile(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> submitNewPhone(Map<String, Object> param) {
        return RequestWrapper.wrap(getApi().submitNewPhone(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetPassword(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().resetPassword(param));
    }


    /**
     * The find-account and find-password groups likewise forward one request each; nothing here
     * carries a result from one step, such as the masked mobile or the account list, into the next
     * call.
     */
    @Override
    public Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findAccAndPasswordGetAccountList(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findAccAndPasswordSendSms(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findAccAndPasswordResetPassword(param));
    }

    @Override
    public Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findPasswordGetMaskMobile(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findPasswordSendSms(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findPasswordVerifySms(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().findPasswordResetPassword(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendCustomerSmsCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendCustomerSmsCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().sendBindSmsCode(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> mobileBind(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().mobileBind(param));
    }

    @Override
    public Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(Map<String, String> param) {
        return RequestWrapper.wrap(getApi().checkPhone(param));
    }

    /**
     * The only method that takes a multipart part instead of a map; the caller builds the file
     * part, and it is passed straight through to the upload call.
     */
    @Override
    public Observable<EPassportApiResponse<UploadFileInfo>> uploadFile(MultipartBody.Part filePart) {
        return RequestWrapper.wrap(getApi().uploadFile(filePart));
    }

}
