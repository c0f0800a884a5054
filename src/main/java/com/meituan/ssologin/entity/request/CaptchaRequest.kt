package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Asks for a login image captcha.
 */
data class CaptchaRequest(var context: RiskRuleLoginContext?)
