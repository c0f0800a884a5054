package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Sets a new password with the code sent to the account.
 */
data class ResetPasswordRequest(var account: String?, var password: String?, var verifyCode: String?, var deviceId: String?,
                                var context: RiskRuleLoginContext?)
