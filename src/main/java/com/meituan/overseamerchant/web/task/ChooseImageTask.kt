package com.meituan.overseamerchant.web.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.AsyncTask
import android.util.Base64
import com.dianping.titans.utils.LocalIdUtils
import com.dianping.util.image.ExifHelper
import com.dianping.titansmodel.TTChooseImage
import com.dianping.titansmodel.TTImageInfo
import com.dianping.titansmodel.params.ChooseParams
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Turns the files the picker or the camera gave into the page's image list, off the main thread:
 * each existing file gets a localId (with the size and quality asked for), its size, its EXIF
 * rotation in degrees and place, and with returnType "base64" its JPEG data. The list goes into the
 * result the caller handed in, which the listener then gets.
 */
class ChooseImageTask(private val listener: ImageResultListener?, private val result: TTChooseImage) :
        AsyncTask<ChooseImageTask.ImageTaskParams, Void, TTChooseImage>() {

    interface ImageResultListener {
        fun onImagesChosen(info: TTChooseImage?)
    }

    class ImageTaskParams {
        var files: List<File>? = null
        var params: ChooseParams? = null
    }

    override fun doInBackground(vararg taskParams: ImageTaskParams): TTChooseImage {
        val files = taskParams.firstOrNull()?.files ?: emptyList()
        val params = taskParams.firstOrNull()?.params ?: ChooseParams()
        result.photoInfos = files.filter { it.isFile }.map { imageInfo(it, params) }.toTypedArray()
        result.status = "success"
        return result
    }

    override fun onPostExecute(info: TTChooseImage) {
        listener?.onImagesChosen(info)
    }

    private fun imageInfo(file: File, params: ChooseParams): TTImageInfo {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // The smaller factor keeps the aspect ratio; a limit of 0 or less leaves that side free.
        val expectWidth = Math.max(params.width, params.maxWidth)
        val expectHeight = Math.max(params.height, params.maxHeight)
        val scale = Math.min(if (expectWidth > 0) expectWidth / bounds.outWidth.toDouble() else Double.MAX_VALUE,
                if (expectHeight > 0) expectHeight / bounds.outHeight.toDouble() else Double.MAX_VALUE)
        val width = if (scale < 1) (bounds.outWidth * scale).toInt() else bounds.outWidth
        val height = if (scale < 1) (bounds.outHeight * scale).toInt() else bounds.outHeight
        val quality = if (params.quality in 1..100) params.quality else 100

        val localId = LocalIdUtils.Builder(file)
        if (width != bounds.outWidth) localId.appendQuery("maxWidth", width.toString())
        if (height != bounds.outHeight) localId.appendQuery("maxHeight", height.toString())
        if (params.quality > 0) localId.appendQuery("quality", params.quality.toString())

        val info = TTImageInfo()
        info.localId = localId.build()
        info.width = width
        info.height = height
        info.orientation = ExifHelper.getRotation(file.path)
        val exif = try { ExifInterface(file.path) } catch (e: Exception) { null }
        val latLong = FloatArray(2)
        if (exif != null && exif.getLatLong(latLong)) {
            info.latitude = latLong[0].toString()
            info.longitude = latLong[1].toString()
        }
        if ("base64".equals(params.returnType, ignoreCase = true)) {
            info.base64 = base64Jpeg(file, bounds, width, height, quality)
        }
        return info
    }

    private fun base64Jpeg(file: File, bounds: BitmapFactory.Options, width: Int, height: Int, quality: Int): String? {
        var sample = 1
        while (width > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
        val bitmap = if (decoded.width != width || decoded.height != height) Bitmap.createScaledBitmap(decoded, width, height, true) else decoded
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
