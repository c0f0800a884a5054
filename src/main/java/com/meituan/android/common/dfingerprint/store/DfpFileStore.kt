/*
 * Keeps string key/value pairs as one JSON object in a single file under a hidden .mtdfp directory
 * on external storage. Both set and get load the whole file through read, which reverses encode:
 * hash check, Base64 decoding, cypher decryption and decompression. After changing the object, set
 * rewrites it in full through save. Both entry points are synchronized, so one instance never
 * interleaves two read-modify-write cycles. The companion keeps one shared instance, created by
 * the first getInstacne call.
 */
package com.meituan.android.common.dfingerprint.store

import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils
import com.meituan.android.common.dfingerprint.interfaces.ICypher
import com.meituan.android.common.dfingerprint.utils.ZipUtil
import com.meituan.android.common.dfingerprint.utils.log.DFPLog
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

class DfpFileStore(
    private val cypher: ICypher,

    private val fileName: String
) {
    /**
     * Cached root directory path, filled on the first externalStoragePath access and reused
     * afterwards.
     */
    private var mStorageRootPath: String? = null

    /**
     * getExternalStoragePath
     */
    private val externalStoragePath: String
        get() {
            // Builds the path only once; replace collapses any doubled slash produced when the
            // storage root is joined with the directory name.
            val path = if (mStorageRootPath == null) {
                mStorageRootPath = File(Environment.getExternalStorageDirectory().absolutePath, ".mtdfp")
                    .absolutePath
                    .replace("//", "/")
                mStorageRootPath
            } else {
                mStorageRootPath
            }
            // The directory is checked and created on every access, so it is recreated if it was
            // removed between calls; a failing mkdirs is not reported here, and save checks the
            // parent again.
            val sd = File(path)
            if (!sd.exists()) {
                sd.mkdirs()
            }
            return mStorageRootPath
                ?: (Environment.getExternalStorageDirectory().absolutePath + "/.mtdfp").replace("//", "/")
        }

    /**
     * encode
     */
    private fun encode(data: ByteArray): ByteArray? {
        // The pipeline is compress, encrypt, Base64, then prefix the MD5 of the Base64 text; any
        // step returning null or throwing makes the whole result null, which save treats as a
        // failed write.
        return try {
            val deflate = ZipUtil.compress(data) ?: return null
            val encrypt = cypher.encrypt(deflate) ?: return null
            // Base64.DEFAULT wraps lines with newlines; they are stripped both before hashing and
            // from the stored text, so the payload decode reads back is exactly the text that was
            // hashed.
            val base64Enc = android.util.Base64.encodeToString(encrypt, android.util.Base64.DEFAULT) ?: return null
            // stored format: md5(payload)@payload
            (StringUtils.md5(base64Enc.replace("\n", "")) + "@" + base64Enc)
                .replace("\n", "")
                .toByteArray(Charset.forName("UTF-8"))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * decode
     */
    private fun decode(data: ByteArray): ByteArray? {
        // Checks run in order: an @ must be present, splitting must give exactly two parts, the
        // first must be 32 hex characters and equal the MD5 of the second. Any mismatch throws, is
        // logged and rethrown, and read then deletes the file; for example "abc@xyz" fails at the
        // 32-hex check.
        try {
            if (!String(data, Charset.forName("UTF-8")).contains("@")) {
                throw RuntimeException()
            }
            val split = String(data, Charset.forName("UTF-8")).split("@")
            // Base64 text contains no @, so a record written by encode splits into exactly a hash
            // and a payload.
            if (split.size != 2) {
                throw RuntimeException()
            }
            val hash = split[0]
            val payload = split[1]
            if (!StringUtils.isMatch(hash, "[0-9a-fA-F]{32}")) {
                throw RuntimeException()
            } else if (StringUtils.md5(payload) != hash) {
                throw RuntimeException()
            }
            // A null from Base64 or decryption returns null instead of throwing, so read passes
            // null on without deleting the file.
            val decoded = android.util.Base64.decode(payload, android.util.Base64.DEFAULT) ?: return null
            val decrypt = cypher.decrypt(decoded)
                ?: return null
            return ZipUtil.decompress(decrypt)
        } catch (e: Exception) {
            DFPLog.error(e)
            throw e
        }
    }

    /**
     * save
     */
    private fun save(fileName: String?, data: ByteArray?): Boolean {
        // Every failure path returns false rather than throwing, so set can pass the result
        // straight through.
        if (data == null) {
            return false
        }
        val externalStoragePath = this.externalStoragePath
        if (TextUtils.isEmpty(externalStoragePath)) {
            return false
        }
        if (TextUtils.isEmpty(fileName)) {
            return false
        }
        val file = File(externalStoragePath, fileName)
        if (!file.parentFile.exists()) {
            try {
                if (!file.parentFile.mkdirs()) {
                    return false
                }
            } catch (e: IOException) {
                return false
            }

        }
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                return false
            }

        }
        if (!file.canWrite()) {
            return false
        }
        var fileOutputStream: FileOutputStream? = null
        try {
            // Encoding runs before the stream is opened, so a failed encode leaves the previous
            // content in place; opening with append false truncates the old record, so the file
            // holds one record at a time.
            val encode = encode(data) ?: return false
            fileOutputStream = FileOutputStream(file, false)
            fileOutputStream.write(encode)
            fileOutputStream.flush()
            return true
        } catch (e: Exception) {
            return false
        } finally {
            closeQuietly(fileOutputStream)
        }
    }

    /**
     * read
     */
    private fun read(fileName: String?): ByteArray? {
        // Returns null for a missing or unreadable file, for a file over 102400 bytes (100 KiB),
        // which is deleted, for empty content, and for a record whose decode throws, which is also
        // deleted.
        val externalStoragePath = this.externalStoragePath
        if (!TextUtils.isEmpty(externalStoragePath)) {
            val file = File(externalStoragePath, fileName)
            if (file.exists() && file.canRead()) {
                if (file.length() > 102400) {
                    file.delete()
                } else {
                    var byteArrayOutputStream: ByteArrayOutputStream? = ByteArrayOutputStream()
                    var fileInputStream: FileInputStream? = null
                    return try {
                        fileInputStream = FileInputStream(file)
                        // Reads in 1024-byte chunks until read reports no more bytes, collecting
                        // everything in memory before decoding.
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = fileInputStream.read(buffer)
                            if (read <= 0) {
                                break
                            }
                            byteArrayOutputStream!!.write(buffer, 0, read)
                        }
                        val content = byteArrayOutputStream!!.toByteArray()
                        if (content.isNotEmpty()) decode(content) else null
                    } catch (e: Exception) {
                        // Deleting a rejected record lets the next set start from an empty object
                        // instead of failing on the same content again.
                        file.delete()
                        null
                    } finally {
                        closeQuietly(fileInputStream)
                        closeQuietly(byteArrayOutputStream)
                    }
                }
            }
        }
        return null
    }

    /**
     * closeQuietly
     */
    private fun closeQuietly(closeable: Closeable?) {
        // Close errors are ignored so they cannot replace the outcome of the read or write in
        // progress.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    @Synchronized
    operator fun set(key: String, value: String): Boolean {
        // Read-modify-write: load the current object, replace the key, save the whole object.
        // Example: the file holds {"a":"1"}, and set("b","2") saves {"a":"1","b":"2"}; if read had
        // rejected and deleted the file, the same call saves only {"b":"2"}.
        var result: Boolean = false
        try {
            val read: ByteArray? = read(this.fileName)
            val parse: JsonElement = if (read != null) {
                JsonParser().parse(String(read, Charset.forName("UTF-8"))) ?: return false
            } else {
                JsonObject()
            }
            // Stored content that is valid JSON but not an object makes asJsonObject throw; the
            // exception is swallowed and set returns false.
            val asJsonObject: JsonObject? = parse.asJsonObject
            if (asJsonObject != null) {
                // Removing first means an existing key takes the new value, so each key appears
                // once.
                if (asJsonObject.has(key)) {
                    asJsonObject.remove(key)
                }
                asJsonObject.addProperty(key, value)
                result = save(this.fileName, asJsonObject.toString().toByteArray(Charset.forName("UTF-8")))
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * get
     */
    @Synchronized
    fun get(key: String): String? {
        // Returns null when the file is missing or rejected, when the key is absent, or when
        // anything throws, for example on a value that is not a primitive.
        try {
            val read: ByteArray? = read(fileName)
            var element: JsonElement? = null
            if (read != null) {
                element = JsonParser().parse(String(read, Charset.forName("UTF-8")))
            }
            val jsonObject = if (element != null) element.asJsonObject else null
            return if (jsonObject == null || !jsonObject.has(key)) {
                null
            } else {
                jsonObject[key].asString
            }
        } catch (e: Exception) {
            return null
        }
    }

    companion object {

        /**
         * Shared by all callers once the first getInstacne call has created it.
         */
        private var instance: DfpFileStore? = null

        /**
         * getInstacne 单例模式
         */
        fun getInstacne(cypher: ICypher, fileName: String): DfpFileStore? {
            // Double-checked creation under a lock on the BaseSharedPref class object; once an
            // instance exists, later calls return it and ignore their cypher and fileName
            // arguments.
            if (DfpFileStore.instance == null) {
                synchronized(BaseSharedPref::class.java) {
                    if (DfpFileStore.instance == null) {
                        DfpFileStore.instance = DfpFileStore(cypher, fileName)
                    }
                }
            }
            return DfpFileStore.instance
        }
    }
}
