/*
 * Wraps the system DownloadManager to fetch an installable package and then track it by the id the
 * system returns. startDownload queues the request and gives back that id. The other methods each
 * run a one-row query filtered by the id and read the status, progress or local URI from it. A
 * single shared instance reaches the system service through the application object, so the
 * application must already exist when instance is first used.
 */
package com.meituan.overseamerchant.upgrade

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment

import com.meituan.overseamerchant.base.OssMerchantApplication

class FileDownloadManager private constructor() {
    private var mDownloadManager: DownloadManager =
        OssMerchantApplication.getInstance().applicationContext
            .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Returns the system download id, or -1 when the URI does not start with "http" in any case.
     * "https" addresses pass this check too.
     */
    fun startDownload(uri: String, title: String, description: String, appName: String): Long {
        var downloadId: Long = -1

        if (uri.toLowerCase().startsWith("http")) {
            val req = DownloadManager.Request(Uri.parse(uri))
            // The download is limited to Wi-Fi only, so it stays queued while the device is on
            // mobile data.
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file is saved as "<appName>.apk" in the app's own external Downloads folder, and
            // the package-archive MIME type is recorded with it.
            req.setDestinationInExternalFilesDir(
                OssMerchantApplication.getInstance().applicationContext,
                Environment.DIRECTORY_DOWNLOADS,
                "$appName.apk"
            )
            req.setTitle(title)
            req.setDescription(description)
            req.setMimeType("application/vnd.android.package-archive")

            downloadId = mDownloadManager.enqueue(req)
        }

        return downloadId
    }

    @Throws(Throwable::class)
    fun getDownloadPath(downloadId: Long): String? {
        var path: String? = null
        val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
        mDownloadManager.query(query)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx: Int = cursor.getColumnIndexOrThrow("local_uri")
                path = cursor.getString(idx)
            }
        }

        return path
    }

    fun getDownloadUri(downloadId: Long): Uri {
        return mDownloadManager.getUriForDownloadedFile(downloadId)
    }

    /**
     * Returns one of the DownloadManager status codes, or -1 when there is no cursor or no
     * matching row. The finally block closes the cursor even on the early return.
     */
    fun getDownloadStatus(downloadId: Long): Int {
        val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
        val cursor: Cursor? = mDownloadManager.query(query)

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    val idx: Int = cursor.getColumnIndexOrThrow("status")
                    return cursor.getInt(idx)
                }
            } finally {
                cursor.close()
            }
        }

        return -1
    }

    /**
     * Gives a whole-number percentage using integer division. For example, 512 of 2048 bytes gives
     * 51200 / 2048 = 25. If no row matches, both counts stay 0, so the division throws, the
     * exception is caught, and the method returns 0.
     */
    fun getDownloadProgress(downloadId: Long): Int {
        var downloadBytes = 0L
        var totalBytes = 0L
        var percentage = 0

        try {
            val cursor = mDownloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            cursor.use {
                if (cursor.moveToFirst()) {
                    downloadBytes = cursor.getLong(
                        cursor.getColumnIndex(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    totalBytes = cursor.getLong(
                        cursor.getColumnIndex(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                }
            }

            percentage = ((downloadBytes * 100) / totalBytes).toInt()
        } catch (e: Exception) {
            // unknown total size or failed query: progress stays 0
        }

        return percentage
    }

    /**
     * The nested object is created the first time it is accessed, and that is when the
     * DownloadManager is fetched.
     */
    private object Holder {
        val instance: FileDownloadManager = FileDownloadManager()
    }

    companion object {
        val instance: FileDownloadManager by lazy {
            Holder.instance
        }
    }
}
