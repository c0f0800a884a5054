package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Trusts this device with the SMS code sent to the phone.
 */
data class NativeTrustedDeviceDTO(var mobile: String?, var interCode: String?, var code: String?, var context: RiskRuleLoginContext?)
