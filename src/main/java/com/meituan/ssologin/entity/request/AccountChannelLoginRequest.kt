package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Logs in with the short token a third-party channel returned.
 */
data class AccountChannelLoginRequest(var shortToken: String?, var clientId: String?, var context: RiskRuleLoginContext?)
