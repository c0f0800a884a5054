package com.meituan.ssologin.entity.response

/**
 * Answer of the phone and account check: a yoda request code when verification is needed.
 */
data class CheckedPhoneAndMisResponse(var code: Int = 0, var msg: String? = null, var data: YodaCodeResponse.Data? = null)
