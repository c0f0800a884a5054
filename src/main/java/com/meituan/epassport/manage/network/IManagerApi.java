package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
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
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;

import java.util.Map;

import rx.d;

public interface IManagerApi {

    /**
     * The customerAcctFind endpoints below serve the customer account lookup flow. Those taking
     * Map<String, Object> send each value in its string form.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/checkPhone")
    d<EPassportApiResponse<CheckPhoneInfo>> checkPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getCustomerAcctInfos")
    d<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getCustomerAcctInfosByAcct")
    d<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/sendNewPhoneSmsCode")
    d<EPassportApiResponse<NormalResponse>> sendNewPhoneSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/submitNewPhone")
    d<EPassportApiResponse<NormalResponse>> submitNewPhone(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/submitVerifiyInfo")
    d<EPassportApiResponse<NormalResponse>> submitVerifiyInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/sendCustomerSmsCode")
    d<EPassportApiResponse<NormalResponse>> sendCustomerSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/verify")
    d<EPassportApiResponse<NormalResponse>> getFindVerify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getFindCategory")
    d<EPassportApiResponse<CategoryInfo>> getFindCategory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/recognizeBusinessLicense")
    d<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getELicense")
    d<EPassportApiResponse<NormalResponse>> getELicense(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getQualificationTypes")
    d<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(@FieldMap Map<String, String>
                                                                                  params);

    /**
     * This path has no leading slash, so it resolves against the base URL's path rather than the
     * host root. It reaches the same place as the slashed paths only when the base URL has no
     * path.
     */
    @FormUrlEncoded
    @POST("gw/customerAcctFind/getRequestCode")
    d<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/checkPasswordLegal")
    d<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/verifyLegalPersonInfo")
    d<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo
            (@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/submit")
    d<EPassportApiResponse<SubmitInfo>> infoSubmit(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getLegalPersonInfo")
    d<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(@Field("requestCode") String requestCode);

    /**
     * A multipart request with one file part; it is not form-encoded like the rest.
     */
    @Multipart
    @POST("/gw/upload/native")
    d<EPassportApiResponse<UploadFileInfo>> uploadFile(@Part a0.b file);


    /**
     * Called by ForgotPasswordPresenter2.loadAccountInfo with the SDK token as the accessToken
     * field.
     */
    @FormUrlEncoded
    @POST("/gw/account/getAcctInfoV2")
    d<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(@Field("accessToken") String accessToken);

    /**
     * The argument is sent under the field name "token", not "accessToken".
     */
    @FormUrlEncoded
    @POST("/gw/login/getBizAccount")
    d<EPassportApiResponse<TokenBaseModel>> getBgSources(@Field("token") String accessToken);

    /**
     * The encoded flag means values go out unencoded; callers prepare them.
     */
    @FormUrlEncoded
    @POST("/gw/account/reset/login")
    d<EPassportApiResponse<NormalResponse>> resetLoginName(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/mobileBind")
    d<EPassportApiResponse<NormalResponse>> mobileBind(
            @FieldMap(encoded = true) Map<String, String> params);


    @FormUrlEncoded
    @POST("/gw/account/bindPhone/sendSmsCode")
    d<EPassportApiResponse<NormalResponse>> sendBindSmsCode(
            @FieldMap(encoded = true) Map<String, String> params);

    /*获取登录日志*/
    @FormUrlEncoded
    @POST("/gw/login/getLoginLog")
    d<EPassportApiResponse<DeviceLogInfo>> getLoginLog(@FieldMap(encoded = true) Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gw/login/getLoginDevice")
    d<EPassportApiResponse<DeviceManageInfo>> getLoginDevice(@FieldMap(encoded = true) Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gw/login/logoutByDevice")
    d<EPassportApiResponse<NormalResponse>> logoutByDevice(@FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyEmail/oldEmail/sendEmailCode")
    d<EPassportApiResponse<NormalResponse>> sendOldEmailCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyPhone/oldPhone/sendSmsCode")
    d<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyEmail/oldEmail/verifyEmailCode")
    d<EPassportApiResponse<NormalResponse>> verifyOldEmailCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyPhone/oldPhone/verifySmsCode")
    d<EPassportApiResponse<NormalResponse>> verifyOldMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyPhone/newPhone/sendSmsCode")
    d<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyPhone/submit")
    d<EPassportApiResponse<NormalResponse>> verifyNewMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyEmail/newEmail/sendEmailCode")
    d<EPassportApiResponse<NormalResponse>> sendEmailCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/modifyEmail/newEmail/verifyEmailCode")
    d<EPassportApiResponse<NormalResponse>> verifyEmailCode(@FieldMap Map<String, String> params);


    /** 修改账户信息 */
    @FormUrlEncoded
    @POST("/gw/account/modify/info")
    d<EPassportApiResponse<NormalResponse>> modifyAccountInfo(@FieldMap(encoded = true) Map<String,
            String> params);

    @FormUrlEncoded
    @POST("/gw/account/modify/name")
    d<EPassportApiResponse<NormalResponse>> modifyName(@FieldMap(encoded = true) Map<String,
            String> params);
    /**
     * Also lacks a leading slash, so it resolves relative to the base URL's path like
     * getRequestCode.
     */
    @FormUrlEncoded
    @POST("gw/account/merchantModifyPassword")
    d<EPassportApiResponse<NormalResponse>> resetPassword(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/maskMobile")
    d<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(
            @FieldMap(encoded = true) Map<String, String> params);

    /**
     * ForgotPasswordPresenter2 sends login, partType and partKey here. The login is passed
     * unencoded because of the encoded flag.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/sendSmsCode")
    d<EPassportApiResponse<NormalResponse>> findPasswordSendSms(
            @FieldMap(encoded = true) Map<String, String> params);

    /**
     * Takes the same fields as findPasswordSendSms plus smsCode, and it is likewise unencoded.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/verifySmsCode")
    d<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/merchantfindPasswordByTicket")
    d<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword")
    d<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/merchantfindAccount")
    d<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/merchantfindAccount/sendSmsCode")
    d<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(
            @FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("/gw/account/queryAcctInfoByToken")
    d<EPassportApiResponse<BizAccountInfo>> queryAcctInfoByToken(
            @FieldMap(encoded = true) Map<String, String> params);
}
