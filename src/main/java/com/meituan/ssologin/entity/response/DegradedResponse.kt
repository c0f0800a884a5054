package com.meituan.ssologin.entity.response

/**
 * Whether native login is degraded to the web page (data.switch 1 or 2).
 */
data class DegradedResponse(var code: Int = 0, var msg: String? = null, var data: ChannelData? = null)
