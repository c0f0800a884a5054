/*
 * Declares encoding a byte array to a nullable string and posting a DFP id.
 */
package com.meituan.android.common.dfingerprint.interfaces

interface IDFPBase {
    fun encode(data: ByteArray): String?

    fun postDFPID(dfpId: String): Boolean
}
