package com.meituan.ssologin.entity.request

/**
 * Checks an assisted-login request code.
 */
data class AssociateAssistedRequestCodeRequestDTO(var assistedRequestCode: String?, var clientId: String?)
