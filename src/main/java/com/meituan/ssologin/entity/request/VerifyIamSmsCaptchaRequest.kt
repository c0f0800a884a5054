package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Checks the SMS code sent through the IAM host.
 */
data class VerifyIamSmsCaptchaRequest(var mobile: String?, var code: String?, var deviceId: String?, var context: RiskRuleLoginContext?)
