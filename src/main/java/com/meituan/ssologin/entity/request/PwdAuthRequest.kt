package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Password authentication of a signed-in account.
 */
data class PwdAuthRequest(var username: String?, var password: String?, var context: RiskRuleLoginContext?)
