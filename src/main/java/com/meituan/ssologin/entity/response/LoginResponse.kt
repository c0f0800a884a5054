package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.AuthFactor

/**
 * Answer of the SSO login calls. code 200 with data.type "pass" carries the ssoid and tgc;
 * "auth" asks for another factor (authWay, factorList); "lock" reports a locked account.
 */
data class LoginResponse(var code: Int = 0, var msg: String? = null, var data: Data? = null,
                         var status: Int = 0, var error: ResponseError? = null) {

    data class Data(
        var type: String? = null,
        var ssoid: String? = null,
        var tgc: String? = null,
        var tgcCookieName: String? = null,
        var tgcCookieExpireTime: Int = 0,
        var ssoIdExpireTime: Long = 0,
        var firstLoginType: String? = null,
        var account: String? = null,
        var accountName: String? = null,
        var accountStatus: String? = null,
        var username: String? = null,
        var ownerAccount: String? = null,
        var ownerName: String? = null,
        var mobile: String? = null,
        var interCode: String? = null,
        var personalEmail: String? = null,
        var serialNumber: String? = null,
        var authWay: List<String>? = null,
        var factorList: List<AuthFactor>? = null,
        var nativeMoreAccount: NativeMoreAccount? = null,
        var requestCode: String? = null,
        var todoCheckUrl: String? = null,
        var url: String? = null,
        var applyUrl: String? = null,
        var loginUrl: String? = null,
        var secondLoginUrl: String? = null,
        var loginChannel: String? = null,
        var forgetPasswordChannel: String? = null,
        var passport: String? = null,
        var message: String? = null,
        var switch: Int = 0
    )
}
