package com.meituan.ssologin.entity.response

/**
 * The captcha image (base64) or the verified captcha token.
 */
data class CaptchaData(var captcha: String? = null)
