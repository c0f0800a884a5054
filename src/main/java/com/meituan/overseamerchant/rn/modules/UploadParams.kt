package com.meituan.overseamerchant.rn.modules

/** What an RN screen's uploadImage call asks: the images by localId, where they go and who signs them. */
class UploadParams {
    var bucket: String? = null
    var signatureURL: String? = null
    var clientId: String? = null
    var localIds: List<String>? = null
}
