package com.meituan.ssologin.entity.response

import com.meituan.ssologin.entity.SelectAccountInfo

/**
 * The accounts tied to one phone number.
 */
data class SelectAccountListResponse(var code: Int = 0, var msg: String? = null, var data: List<SelectAccountInfo>? = null)
