package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * The user a yoda or assisted login continues for; tgc, authStyle and clientId are set when a
 * session is already open.
 */
data class LoginUserVO @JvmOverloads constructor(var context: RiskRuleLoginContext? = null, var account: String? = null, var ticket: String? = null,
                       var mobile: String? = null, var tgc: String? = null, var authStyle: String? = null,
                       var clientId: String? = null) {
    constructor(account: String?, mobile: String?, ticket: String?, context: RiskRuleLoginContext?) :
            this(context, account, ticket, mobile)
}
