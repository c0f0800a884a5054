package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Password login; the encryption-key request sends the account with an empty password.
 */
data class PwdLoginRequest(var username: String?, var password: String?, var risk: String?, var context: RiskRuleLoginContext?) {
    constructor(username: String?, password: String?, context: RiskRuleLoginContext?) : this(username, password, null, context)
}
