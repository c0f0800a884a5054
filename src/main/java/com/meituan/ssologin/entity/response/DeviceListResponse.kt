package com.meituan.ssologin.entity.response

/**
 * The devices signed in to the account.
 */
data class DeviceListResponse(var devices: List<DeviceInfo>? = null) {
    data class DeviceInfo(var deviceId: String? = null, var deviceName: String? = null, var deviceType: String? = null,
                          var loginPlace: String? = null, var loginTime: Long = 0)
}
