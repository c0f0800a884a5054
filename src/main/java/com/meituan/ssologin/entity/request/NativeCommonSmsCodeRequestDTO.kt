package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Sends an SMS code for a scene such as "trustdevice".
 */
data class NativeCommonSmsCodeRequestDTO(var mobile: String?, var interCode: String?, var scene: String?, var context: RiskRuleLoginContext?)
