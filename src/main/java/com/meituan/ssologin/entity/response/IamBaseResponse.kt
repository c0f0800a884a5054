package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.AuthFactor

/**
 * Answer of the IAM host: status 200 on success, else error.code and error.message.
 */
data class IamBaseResponse(var code: Int = 0, var msg: String? = null, var status: Int = 0,
                           var error: ResponseError? = null, var data: Data? = null) {

    data class Data(
        var type: String? = null,
        var captcha: String? = null,
        var requestCode: String? = null,
        var todoCheckUrl: String? = null,
        var url: String? = null,
        var personalEmail: String? = null,
        var authWay: List<String>? = null,
        var factorList: List<AuthFactor>? = null
    )
}
