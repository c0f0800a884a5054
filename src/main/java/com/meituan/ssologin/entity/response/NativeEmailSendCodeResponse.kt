/*
 * Holds a status code, a message and a nested Data payload; every property is a var, so instances
 * can change after construction.
 */
package com.meituan.ssologin.entity.response

data class NativeEmailSendCodeResponse(
    var code: Int,
    var data: Data,
    var msg: String
) {
    /**
     * Only email and serialNumber are non-nullable; the other seven fields accept null.
     */
    data class Data(
        var bindMobile: String?,
        var mobile: String?,
        var message: String?,
        var selfhelp: String?,
        var purchasedDeal: String?,
        var geoLocation: String?,
        var macAddress: String?,
        var email: String,
        var serialNumber: String
    )
}
