/*
 * Models the SMS-code send reply: an integer code and msg, plus nullable data carrying env and
 * requestCode.
 */
package com.meituan.ssologin.entity.response

data class SendSmsCodeResponse(
        var code: Int
        , var data: Data?
        , var msg: String
) {

    data class Data(var env: String?
                    , var requestCode: String?)

}
