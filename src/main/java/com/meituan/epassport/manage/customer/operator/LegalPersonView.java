package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.qualification.QualificationView;

/**
 * Presenter callbacks. onLoadError answers getLegalPersonInfo, onVerify* answer
 * verifyLegalPersonInfo, and submit results arrive through the inherited step callbacks.
 */
public interface LegalPersonView extends QualificationView {

    /**
     * 显示法人信息
     *
     * @param info 法人信息
     */
    void showLegalPersonInfo(LegalPersonInfo info);

    /**
     * 校验法人信息出错
     * @param throwable 异常
     */
    void onVerifyError(Throwable throwable);

    /**
     * 获取法人信息出错
     * @param throwable 异常
     */
    void onLoadError(Throwable throwable);

    /**
     * 校验法人信息成功
     * @param info 校验结果
     */
    void onVerifySuccess(LegalPersonResultInfo info);
}
