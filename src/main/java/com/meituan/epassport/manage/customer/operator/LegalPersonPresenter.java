package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.LoadingView;

/**
 * Requests for the legal-person step; results come back through LegalPersonView. The fragment
 * calls submitInfo only after verifyLegalPersonInfo has succeeded.
 */
public interface LegalPersonPresenter extends LoadingView {

    /**
     * 提交信息
     *
     * @param accountId    accountId
     * @param requestCode  请求码
     * @param responseCode 响应码
     * @param customerType customerType
     * @param needResetPwd 是否需要重置密码
     */
    void submitInfo(String accountId, String requestCode, String responseCode, int customerType, boolean needResetPwd);

    /**
     * 请求法人信息
     * @param requestCode requestCode
     */
    void getLegalPersonInfo(String requestCode);

    /**
     * 校验法人信息
     * @param requestCode requestCode
     * @param name name
     * @param identityId 法人证件号码
     * @param phone 法人手机号
     */
    void verifyLegalPersonInfo(String requestCode, String name, String identityId, String phone);
}
