package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.AuthFactor

/**
 * Answer of the tgc (ticket-granting cookie) login: a fresh ssoid, or a factor request.
 */
data class TgcLoginResponse(var code: Int = 0, var msg: String? = null, var data: Data? = null) {

    data class Data(
        var type: String? = null,
        var ssoid: String? = null,
        var tgc: String? = null,
        var ssoIdExpireTime: Long = 0,
        var tgcCookieName: String? = null,
        var tgcCookieExpireTime: Int = 0,
        var firstLoginType: String? = null,
        var account: String? = null,
        var authStyle: String? = null,
        var authWay: List<String>? = null,
        var factorList: List<AuthFactor>? = null,
        var mobile: String? = null,
        var interCode: String? = null,
        var personalEmail: String? = null,
        var redirectUrl: String? = null
    )
}
