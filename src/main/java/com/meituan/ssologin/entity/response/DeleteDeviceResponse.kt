package com.meituan.ssologin.entity.response

/**
 * Result message of removing a device.
 */
data class DeleteDeviceResponse(var msg: String? = null)
