package com.meituan.ssologin.entity.response

/**
 * Whether this client may choose among the accounts of one phone.
 */
data class EnableAccountResponse(var code: Int = 0, var msg: String? = null, var data: Data? = null) {
    data class Data(var enableSelectAccountLogin: Boolean = false)
}
