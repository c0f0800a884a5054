/*
 * Holds four account fields; only email rejects null, the rest are nullable.
 */
package com.meituan.ssologin.entity.response

data class NativeMoreAccount(
    var moreAccountTicket: String?,
    var interCode: String?,
    var mobile: String?,
    var email: String,
)
