package com.meituan.ssologin.entity.response

/**
 * The error block of the IAM host's answers: its code and message.
 */
data class ResponseError(var code: Int = 0, var message: String? = null)
