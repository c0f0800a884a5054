package com.meituan.ssologin.entity.response

/**
 * Captcha answer: status 200 (or code 200) with data.captcha, else error.
 */
data class CheckCaptchaResponse(var code: Int = 0, var msg: String? = null, var status: Int = 0,
    var error: ResponseError? = null, var data: CaptchaData? = null)
