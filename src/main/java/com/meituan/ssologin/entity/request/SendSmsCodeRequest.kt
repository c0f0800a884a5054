package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Sends the login SMS code.
 */
data class SendSmsCodeRequest(var mobile: String?, var interCode: String?, var context: RiskRuleLoginContext?)
