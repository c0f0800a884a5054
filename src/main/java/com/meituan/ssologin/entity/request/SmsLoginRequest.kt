package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Logs in with the phone and the SMS code.
 */
data class SmsLoginRequest(var mobile: String?, var interCode: String?, var code: String?, var strict: Boolean,
                           var context: RiskRuleLoginContext?)
