/*
 * Reacts to DownloadManager completion broadcasts for the download whose ID is stored in
 * SettingsStore, and ignores all others. It opens the downloaded file with an APK-typed view
 * intent so the system installer can take over. If DownloadManager reports no file for that ID, it
 * shows a failure toast instead.
 */
package com.meituan.overseamerchant.upgrade

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.source.SettingsStore

class DownloadCompleteReceiver : BroadcastReceiver() {

    private fun installDownloadedApk(context: Context?, downloadId: Long) {
        val dm = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Returns null when the download did not complete successfully.
        val downloadFileUri: Uri? = dm.getUriForDownloadedFile(downloadId)
        if (downloadFileUri != null) {
            try {
                val install = Intent(Intent.ACTION_VIEW)
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive")
                // Required because the intent is started from the application context rather than
                // an activity.
                install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(install)
            }catch (exception: Exception){
                // install failures are ignored
            }
        } else {
            Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            // -1L is used when the extra is absent, so such broadcasts never match a stored real
            // ID.
            val receiveDownloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            val downloadId = SettingsStore.getDownloadId()
            if (receiveDownloadId != null && receiveDownloadId == downloadId) {
                installDownloadedApk(context?.applicationContext, receiveDownloadId)
            }
        }
    }
}
