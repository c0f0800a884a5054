/*
 * A data class, so equals, hashCode and copy cover email and context.
 */
package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

data class NativeEmailSendCodeRequest(
    var email:String,
    var context: RiskRuleLoginContext
)
