package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.AuthFactor

/**
 * Answer of the assisted-login check: status 1 means the request code was confirmed and ticket
 * continues the login.
 */
data class AssociateAssistedRequestCodeResponseVO(var code: Int = 0, var msg: String? = null, var status: Int = 0,
                                                  var error: ResponseError? = null, var data: Data? = null) {

    data class Data(
        var status: Int = 0,
        var ticket: String? = null,
        var type: String? = null,
        var requestCode: String? = null,
        var todoCheckUrl: String? = null,
        var url: String? = null,
        var personalEmail: String? = null,
        var authWay: List<String>? = null,
        var factorList: List<AuthFactor>? = null
    )
}
