package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Checks the image captcha typed for an account.
 */
data class VerifyIamImgCaptchaRequest(var account: String?, var code: String?, var context: RiskRuleLoginContext?)
