/*
 * Wraps the system DownloadManager as a single shared instance to download an upgrade APK and
 * later read its progress and status. Callers keep the ID returned by enqueueDownload and pass it
 * to the two query methods. The DownloadManager is fetched once from the application context when
 * the singleton is first built, so OsmMerchantApplication.instance must already be set by then.
 */
package com.meituan.overseamerchant.upgrade

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import com.meituan.overseamerchant.base.OsmMerchantApplication

/**
 * upgrade manager
 */
class AppUpgradeDownloader private constructor() {
    companion object {
        /**
         * The holder object is created on first access to instance, which builds the single
         * AppUpgradeDownloader.
         */
        val instance: AppUpgradeDownloader by lazy {
            SingletonHolder.manager
        }
    }

    private object SingletonHolder {
        val manager = AppUpgradeDownloader()
    }

    private val downloadManager: DownloadManager =
        OsmMerchantApplication.instance.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun enqueueDownload(uri: String, title: String, description: String, appName: String): Long {
        if (!uri.lowercase().startsWith("http")){
            return -1L
        }
        val request = DownloadManager.Request(Uri.parse(uri))
        // Queued downloads proceed only over Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Saved in the app's external Downloads folder; appName "App_1.2" gives "App_1.2.apk".
        request.setDestinationInExternalFilesDir(
            OsmMerchantApplication.instance.applicationContext,
            Environment.DIRECTORY_DOWNLOADS,
            "$appName.apk")
        request.setTitle(title)
        request.setDescription(description)
        request.setMimeType("application/vnd.android.package-archive")
        return downloadManager.enqueue(request)
    }

    /**
     * Find the download task progress by downloadId
     */
    fun getDownloadProgress(downloadId: Long): Int {
        var progress = 0
        try {
            // use closes the cursor even when reading throws.
            downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
                if (cursor.moveToFirst()) {
                    val downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // Multiplying before dividing keeps integer precision. For example, 512000 of
                    // 2048000 bytes gives 25. A zero total throws ArithmeticException, which is
                    // caught, so the method returns 0.
                    progress = ((downloadedBytes * 100) / totalBytes).toInt()
                }
            }
        } catch (exception: Exception) {
            // progress stays 0 when it cannot be read
        }
        return progress
    }

    /**
     * query downloadstatus by download id
     */
    fun getDownloadStatus(id: Long): Int {
        val query = DownloadManager.Query().setFilterById(id)
        var cursor: Cursor? = null
        try {
            cursor = downloadManager.query(query)
            // An unknown ID gives an empty cursor and the method returns -1.
            if (cursor!= null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            }
        } finally {
            // Closes the cursor on every path. Exceptions such as a missing status column still
            // propagate to the caller.
            if (cursor != null) {
                cursor.close()
            }
        }
        return -1
    }
}
