/*
 * Holds single sign-on session fields, all mutable and non-null, set through the constructor.
 */
package com.meituan.ssologin.entity

class SSOInfo(
    var ssoid: String,
    var tgc: String,
    var tgcCookieExpireTime: Int,
    var tgcCookieName: String,
    var account: String,
    var firstLoginType: String,
    var ssoIdExpireTime: Long // ssoid过期时间

)
