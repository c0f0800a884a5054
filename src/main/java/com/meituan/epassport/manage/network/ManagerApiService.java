package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.RetrofitServiceFactory;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RxUtils;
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
import com.sankuai.meituan.retrofit2.a0;

import java.util.Map;

import rx.d;

/**
 * Singleton that implements IManagerApi by forwarding every call to the IManagerApi service
 * obtained from RetrofitServiceFactory. Each method passes its argument through untouched and
 * hands the result to RxUtils.wrap. This class adds, checks and copies nothing, so null or missing
 * map entries reach the underlying service as given.
 */
public class ManagerApiService implements IManagerApi {

    /**
     * Must stay volatile, because the double-checked locking in getInstance relies on it: a thread
     * that reads a non-null value must also see a fully constructed object. Nothing in this class
     * clears the field, so the first instance lives for as long as the class stays loaded.
     */
    private volatile static ManagerApiService instance;

    private ManagerApiService() {
    }

    /**
     * The service is looked up on every call rather than stored in a field, so each request goes
     * to whatever service the factory returns at that moment.
     */
    private IManagerApi getApi() {
        return RetrofitServiceFactory.getInstance().getService(IManagerApi.class);
    }


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a thread
     * that was waiting on the lock from creating a second instance.
     */
    public static ManagerApiService getInstance() {
        if (instance == null) {
            synchronized (ManagerApiService.class) {
                if (instance == null) {
                    instance = new ManagerApiService();
                    // This only runs on first creation, so the line is logged once, at error
                    // level.
                    LogUtils2.e("ManagerApiService", "sdk version name:7.17.0");
                }
            }
        }
        return instance;
    }

    @Override
    public d<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(Map<String, String> param) {
        // Every method follows this shape. A new endpoint needs a matching declaration in
        // IManagerApi and should go through RxUtils.wrap like the others, so all callers get
        // streams handled the same way.
        return RxUtils.wrap(getApi().verifyPassword(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> modifyAccountInfo(Map<String, String> param) {
        return RxUtils.wrap(getApi().modifyAccountInfo(param));
    }

    @Override
    public d<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(String param) {
        return RxUtils.wrap(getApi().getCurrentAccountInfo(param));
    }

    @Override
    public d<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(Map<String, String> param) {
        return RxUtils.wrap(getApi().getCustomerAcctInfos(param));
    }

    @Override
    public d<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(Map<String, String> param) {
        return RxUtils.wrap(getApi().getCustomerAcctInfosByAcc(param));
    }

    @Override
    public d<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().getRequestCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> modifyName(Map<String, String> param) {
        return RxUtils.wrap(getApi().modifyName(param));
    }

    /**
     * Unlike most methods here, this one takes Map<String, Object>. Values are not converted to
     * strings in this class, so how they are sent depends on the service behind getApi.
     */
    @Override
    public d<EPassportApiResponse<DeviceManageInfo>> getLoginDevice(Map<String, Object> param) {
        return RxUtils.wrap(getApi().getLoginDevice(param));
    }

    @Override
    public d<EPassportApiResponse<DeviceLogInfo>> getLoginLog(Map<String, Object> param) {
        return RxUtils.wrap(getApi().getLoginLog(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> logoutByDevice(Map<String, String> param) {
        return RxUtils.wrap(getApi().logoutByDevice(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> submitVerifiyInfo(Map<String, Object> param) {
        return RxUtils.wrap(getApi().submitVerifiyInfo(param));
    }

    /**
     * The clientId string is forwarded directly rather than inside a map, and a null is not
     * checked here.
     */
    @Override
    public d<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(String clientId) {
        return RxUtils.wrap(getApi().getLegalPersonInfo(clientId));
    }

    @Override
    public d<EPassportApiResponse<CategoryInfo>> getFindCategory(Map<String, String> param) {
        return RxUtils.wrap(getApi().getFindCategory(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> getFindVerify(Map<String, String> param) {
        return RxUtils.wrap(getApi().getFindVerify(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> getELicense(Map<String, String> param) {
        return RxUtils.wrap(getApi().getELicense(param));
    }

    @Override
    public d<EPassportApiResponse<SubmitInfo>> infoSubmit(Map<String, Object> param) {
        return RxUtils.wrap(getApi().infoSubmit(param));
    }

    @Override
    public d<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(Map<String, String> param) {
        return RxUtils.wrap(getApi().getQualificationTypes(param));
    }

    @Override
    public d<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(Map<String, String> param) {
        return RxUtils.wrap(getApi().recognizeLicense(param));
    }

    @Override
    public d<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(Map<String, String> param) {
        return RxUtils.wrap(getApi().verifyLegalPersonInfo(param));
    }

    @Override
    public d<EPassportApiResponse<TokenBaseModel>> getBgSources(String clientId) {
        return RxUtils.wrap(getApi().getBgSources(clientId));
    }

    @Override
    public d<EPassportApiResponse<BizAccountInfo>> queryAcctInfoByToken(Map<String, String> param) {
        return RxUtils.wrap(getApi().queryAcctInfoByToken(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendEmailCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendEmailCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> resetLoginName(Map<String, String> param) {
        return RxUtils.wrap(getApi().resetLoginName(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> verifyEmailCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().verifyEmailCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendOldEmailCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendOldEmailCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendNewMobileSmsCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> verifyOldEmailCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().verifyOldEmailCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendOldMobileSmsCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> verifyOldMobile(Map<String, String> param) {
        return RxUtils.wrap(getApi().verifyOldMobile(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendNewPhoneSmsCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendNewPhoneSmsCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> verifyNewMobile(Map<String, String> param) {
        return RxUtils.wrap(getApi().verifyNewMobile(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> submitNewPhone(Map<String, Object> param) {
        return RxUtils.wrap(getApi().submitNewPhone(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> resetPassword(Map<String, String> param) {
        return RxUtils.wrap(getApi().resetPassword(param));
    }


    @Override
    public d<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(Map<String, String> param) {
        return RxUtils.wrap(getApi().findAccAndPasswordGetAccountList(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(Map<String, String> param) {
        return RxUtils.wrap(getApi().findAccAndPasswordSendSms(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(Map<String, String> param) {
        return RxUtils.wrap(getApi().findAccAndPasswordResetPassword(param));
    }

    @Override
    public d<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(Map<String, String> param) {
        return RxUtils.wrap(getApi().findPasswordGetMaskMobile(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> findPasswordSendSms(Map<String, String> param) {
        return RxUtils.wrap(getApi().findPasswordSendSms(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(Map<String, String> param) {
        return RxUtils.wrap(getApi().findPasswordVerifySms(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(Map<String, String> param) {
        return RxUtils.wrap(getApi().findPasswordResetPassword(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendCustomerSmsCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendCustomerSmsCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> sendBindSmsCode(Map<String, String> param) {
        return RxUtils.wrap(getApi().sendBindSmsCode(param));
    }

    @Override
    public d<EPassportApiResponse<NormalResponse>> mobileBind(Map<String, String> param) {
        return RxUtils.wrap(getApi().mobileBind(param));
    }

    @Override
    public d<EPassportApiResponse<CheckPhoneInfo>> checkPhone(Map<String, String> param) {
        return RxUtils.wrap(getApi().checkPhone(param));
    }

    /**
     * The part is forwarded exactly as the caller built it; this method does no file reading or
     * size check.
     */
    @Override
    public d<EPassportApiResponse<UploadFileInfo>> uploadFile(a0.b filePart) {
        return RxUtils.wrap(getApi().uploadFile(filePart));
    }

}
