package com.meituan.ssologin.entity.response

/**
 * Which channel an account logs in through ("sso" or a third party) and where that goes.
 */
data class AccountChannelResponseVO(var code: Int = 0, var msg: String? = null, var data: ChannelData? = null)

/**
 * Channel and degrade settings shared by the channel and degrade answers.
 */
data class ChannelData(
    var type: String? = null,
    var loginChannel: String? = null,
    var forgetPasswordChannel: String? = null,
    var passport: String? = null,
    var url: String? = null,
    var loginUrl: String? = null,
    var secondLoginUrl: String? = null,
    var switch: Int = 0
)
