/*
 * Bundles st and clientId with a RiskRuleLoginContext as one request.
 */
package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

class DXAuthLoginRequest(
    var st: String,
    var clientId: String,
    var context: RiskRuleLoginContext
)
