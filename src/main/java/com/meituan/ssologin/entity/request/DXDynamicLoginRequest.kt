/*
 * Packs account, otpCode and clientId with risk context; tgc and authStyle may be null.
 */
package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

class DXDynamicLoginRequest(
    var account: String,
    var otpCode: String,
    var clientId: String,
    var tgc: String?,
    var authStyle: String?,
    var context: RiskRuleLoginContext
)
