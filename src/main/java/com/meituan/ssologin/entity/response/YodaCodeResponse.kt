package com.meituan.ssologin.entity.response

/**
 * A yoda verification request code, or a page to open (url, todoCheckUrl).
 */
data class YodaCodeResponse(var code: Int = 0, var msg: String? = null, var data: Data? = null) {
    data class Data(var requestCode: String? = null, var todoCheckUrl: String? = null, var url: String? = null)
}
