package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Asks which login channel an account uses.
 */
data class AccountChannelRequestDTO(var accountId: String?, var accountName: String?, var channel: String?,
                                    var clientId: String?, var cityOutRegionSwitch: String?, var context: RiskRuleLoginContext?)
