package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Checks that a phone number belongs to an account.
 */
data class CheckedPhoneAndMisRequest(var account: String? = null, var mobile: String? = null, var captcha: String? = null,
                                     var context: RiskRuleLoginContext? = null)
