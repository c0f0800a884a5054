package com.meituan.overseamerchant.web.task

import android.app.Activity
import android.os.AsyncTask
import com.dianping.imagemanager.utils.uploadphoto.MTChannelUploader
import com.dianping.titans.js.IJSHandlerDelegate
import com.dianping.titans.utils.LocalIdUtils
import com.dianping.titansmodel.TTPhotoInfo
import com.dianping.titansmodel.TTUploadPhoto
import com.meituan.overseamerchant.rn.modules.UploadParams
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads the page's images, named by localId, to the bucket it asks for, off the main thread.
 * It first asks the page's signatureURL for an upload token (a reply of {"data":{"token":...}}),
 * then sends each image through the image SDK's MT channel with that token and the clientId. Each
 * upload's link comes back as the photo's picKey. The first failure ends the batch; the result
 * then carries the error, and goes to the page's callback (when a web page asked) and the
 * listener.
 */
class PhotoUploadTask(private val activity: Activity,
                      private val sender: IJSHandlerDelegate<TTUploadPhoto>?,
                      private val localIds: List<String>,
                      private val params: UploadParams,
                      private val result: TTUploadPhoto,
                      private val listener: UploadResultListener?) : AsyncTask<Void, Void, TTUploadPhoto>() {

    interface UploadResultListener {
        fun onPhotoUploaded(info: TTUploadPhoto?)
    }

    override fun doInBackground(vararg nothing: Void?): TTUploadPhoto {
        val token = try {
            requestToken()
        } catch (e: Exception) {
            return fail("can't get an upload signature: " + e.message)
        }
        val photos = ArrayList<TTPhotoInfo>()
        for (localId in localIds) {
            val file = LocalIdUtils.getFile(localId)
            if (file == null || !file.isFile) {
                return fail("localId file: [$localId] doesn't exist on storage")
            }
            val info = MTChannelUploader.uploadPhoto(file.path, params.clientId, null, params.bucket, params.clientId, token)
            if (info == null || !info.isSuccess) {
                return fail("upload failed: [$localId]")
            }
            photos.add(TTPhotoInfo().apply {
                picKey = info.photoKey
                this.localId = localId
                width = info.width.toDouble()
                height = info.height.toDouble()
            })
        }
        result.photos = photos.toTypedArray()
        result.status = "success"
        return result
    }

    override fun onPostExecute(info: TTUploadPhoto) {
        if (info.errorMsg == null) sender?.successCallback(info) else sender?.failCallback(info)
        listener?.onPhotoUploaded(info)
    }

    private fun requestToken(): String {
        val connection = URL(params.signatureURL).openConnection() as HttpURLConnection
        try {
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return JSONObject(body).getJSONObject("data").getString("token")
        } finally {
            connection.disconnect()
        }
    }

    private fun fail(message: String): TTUploadPhoto {
        result.status = "fail"
        result.errorMsg = message
        return result
    }
}
