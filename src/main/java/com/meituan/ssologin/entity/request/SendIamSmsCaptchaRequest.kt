package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Sends an SMS code through the IAM host.
 */
data class SendIamSmsCaptchaRequest(var mobile: String?, var interCode: String?, var deviceId: String?, var context: RiskRuleLoginContext?)
