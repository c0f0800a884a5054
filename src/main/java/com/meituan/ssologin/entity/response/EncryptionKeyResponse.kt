package com.meituan.ssologin.entity.response

/**
 * The key id and secret the password is encrypted with; passwordMode 1 sends it as typed, 2 as
 * its digest.
 */
data class EncryptionKeyResponse(var code: Int = 0, var msg: String? = null, var data: Data? = null) {
    data class Data(var encryptionKey: String? = null, var encryptionSecret: String? = null, var passwordMode: Int = 0)
}
