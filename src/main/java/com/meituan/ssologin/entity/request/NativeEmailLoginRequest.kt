/*
 * Carries email, serialNumber and emailCode with risk context; all four are non-null.
 */
package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

class NativeEmailLoginRequest (
    var email: String,
    var serialNumber: String,
    var emailCode: String,
    var context: RiskRuleLoginContext
)
