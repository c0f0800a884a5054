package com.meituan.ssologin.entity.response

/**
 * Answer of the device calls on the IAM host: status 200 with data, else error.
 */
data class DeviceBaseResponse<T>(var status: Int = 0, var error: ResponseError? = null, var data: T? = null)
