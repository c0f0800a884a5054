/*
 * Pairs account with email, serialNumber and emailCode plus risk context; only authStyle is
 * nullable.
 */
package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

class NativeEmailAuthLoginRequest(
    var account:String,
    var email: String,
    var serialNumber: String,
    var emailCode: String,
    var authStyle: String?,
    var context: RiskRuleLoginContext
)
