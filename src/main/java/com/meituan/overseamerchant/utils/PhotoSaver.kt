/*
 * Saves the bitmap shown in an ImageView as a JPEG in an "overseamerchant" folder on external
 * storage and registers it with the MediaStore. checkPermissionAndSave requests
 * WRITE_EXTERNAL_STORAGE, and the permission callback calls saveImage when the first result is
 * granted. saveImage checks that storage is mounted, then runs writeBitmapToGallery on the io
 * scheduler. The result is delivered on the main thread to SaveResultSubscriber, which shows a
 * success or failure toast. Only BitmapDrawable content is saved; any other drawable ends without
 * a message.
 */
package com.meituan.overseamerchant.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast
import com.dianping.util.PermissionCheckHelper
import com.meituan.overseamerchant.R
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object PhotoSaver {
    /**
     * Passed as the permission request code in checkPermissionAndSave. Nothing else in this object
     * reads it.
     */
    private var quality: Int = 100
    private fun onPermissionResult(imageView: ImageView, context: Context, requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Only the first result is checked, matching the single permission that is requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage(imageView, context)
        }
    }

    private fun saveImage(view: ImageView, context: Context) {
        // Without mounted external storage nothing is written, and the user sees
        // R.string.storage_hint instead.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(context, R.string.storage_hint, Toast.LENGTH_LONG).show()
            return
        }

        // Drawables of any other type fall through with no toast.
        if (view.drawable is BitmapDrawable) {
            val bitmapDrawable = view.drawable as BitmapDrawable
            val bitmap = bitmapDrawable.bitmap
            if (bitmap != null) {
                // Observable.create defers the write until subscribe. The file and resolver work
                // therefore runs on the io thread, while the toasts run on the main thread.
                Observable.create<Unit> { subscriber -> writeBitmapToGallery(bitmap, context, subscriber) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveResultSubscriber(context))
            } else {
                ToastUtils.showToast(context, context.getString(R.string.save_failure))
            }
        }
    }

    private class SaveResultSubscriber(val context: Context) : Subscriber<Unit>() {
        /**
         * writeBitmapToGallery never emits items; it only signals completion or an error.
         */
        override fun onNext(t: Unit?) {
        }

        override fun onCompleted() {
            ToastUtils.showToast(context, context.getString(R.string.save_success))
        }

        override fun onError(e: Throwable?) {
            ToastUtils.showToast(context, context.getString(R.string.save_failure))
        }
    }

    private fun writeBitmapToGallery(bitmap: Bitmap, context: Context, subscriber: Subscriber<in Unit>) {
        try {
            // All saved photos share one folder at the external storage root. mkdir creates only
            // that single level.
            val parentFile = File(Environment.getExternalStorageDirectory(), "overseamerchant")
            if (!parentFile.exists()) {
                val result = parentFile.mkdir()
                if (!result) {
                    // A folder that cannot be created is reported as a plain Throwable, which
                    // leads to the failure toast.
                    subscriber.onError(Throwable())
                    return
                }
            }
            // The millisecond timestamp keeps names apart, giving names such as
            // ossmerphoto<millis>.jpg.
            val fileName = "ossmerphoto" + System.currentTimeMillis() + ".jpg"
            val file = File(parentFile, fileName)
            val fos = FileOutputStream(file)
            // Compresses at JPEG quality 100 straight into the file. The stream is closed before
            // the MediaStore is told about the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()

            val values = ContentValues(7)
            values.put(MediaStore.Images.Media.TITLE, fileName)
            values.put(MediaStore.Images.Media.TITLE, fileName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // DATA holds the absolute path, which the query below matches against the _data
            // column.
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)

            // Update the existing media entry for this file, or insert a new one
            val resolver = context.contentResolver
            // Querying by path first means a file that is already indexed gets its row updated, so
            // no second entry is added.
            val cursor: Cursor? = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    "_data=?",
                    arrayOf(file.absolutePath),
                    null)
            try {
                if (cursor!!.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                    // The row URI is built by appending the id to the images content URI.
                    resolver.update(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), values, null, null)
                } else {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }
            } finally {
                cursor?.close()
            }

            // Completion is signalled only after the media row is written, so the success toast
            // means that both the file and the row exist.
            subscriber.onCompleted()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the stream, the compression or the resolver calls ends here as
            // onError, which shows the failure toast.
            subscriber.onError(e)
        }
    }

    fun checkPermissionAndSave(imageView: ImageView, context: Context) {
        // The listener lambda captures imageView and context, so the save uses the view passed
        // here once the permission result arrives.
        val requestInfo = com.dianping.permission.PermissionRequest.builder()
                .requestCode(quality)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationales(context.getString(R.string.why_need_external_storage))
                .listener { requestCode: Int, permissions: Array<String?>, grantResults: IntArray ->
                    onPermissionResult(imageView, context, requestCode, permissions, grantResults)
                }
                .build()
        // Granted permissions are answered at once, so saving starts from the callback either way.
        PermissionCheckHelper.instance().requestPermissions(context, requestInfo.requestCode,
                requestInfo.permissions, requestInfo.rationales, requestInfo.listener)
    }
}
