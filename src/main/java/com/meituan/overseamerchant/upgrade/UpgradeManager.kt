/*
 * Decides whether to offer an app upgrade and runs the download the user picks. The full
 * checkUpgrade overload gates the prompt: there must be a URL and an update flag, and an optional
 * update also needs more than three days since the last button press, a time kept in AppDataRepo
 * under lastUpdateTimeKey. The download button starts the download through FileDownloadManager and
 * stores the id in GlobalConfig. For a forced upgrade it then shows a progress dialog that polls
 * on a worker thread and hands failures to showFailedDialog on the UI thread.
 */
package com.meituan.overseamerchant.upgrade

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.utils.AppUtil
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.utils.AppDataRepo
import com.meituan.overseamerchant.utils.GlobalConfig

object UpgradeManager {
    /**
     * Key for the time of the last button press on the upgrade prompt; isShouldShowUpgrade reads
     * it to hold back optional prompts.
     */
    private val lastUpdateTimeKey = "lastUpgradeTimeMillis"

    /**
     * Only unpacks the config into separate values; all checks happen in the full overload.
     */
    fun checkUpgrade(activity: Activity, appConfigDo: MerchantAppConigDo) {
        val needUpdate: Boolean = appConfigDo.needUpdate
        val versionTitle: String = appConfigDo.versionTitle
        val versionNote: String = appConfigDo.versionNote
        val downloadUrl: String = appConfigDo.downloadUrl
        val forceUpdate: Boolean = appConfigDo.forceUpdate
        val appVersion: String = appConfigDo.appVersion
        checkUpgrade(activity, needUpdate, versionTitle, versionNote, downloadUrl, forceUpdate,appVersion)
    }

    /**
     * 版本检测更新
     * @param activity
     * @param needUpdate 是否需要更新
     * @param title 更新的标题
     * @param message 更新日志
     * @param downloadUrl 更新链接
     * @param forceUpgrade 是否强制更新
     * @param appVersion 新版本号
     */
    fun checkUpgrade(activity: Activity, needUpdate: Boolean, title: String, message: String, downloadUrl: String, forceUpgrade: Boolean, appVersion:String) {
        if (TextUtils.isEmpty(downloadUrl) || !needUpdate) {
            return
        }
        // Forced upgrades skip the three-day wait; optional ones are shown only when
        // isShouldShowUpgrade allows.
        if (!forceUpgrade && !isShouldShowUpgrade()) {
            return
        }
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        // The back key cannot close the prompt, so the user has to press a button; a forced prompt
        // has only the download button.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.download,
                DialogInterface.OnClickListener { dialog, which ->
                    if (forceUpgrade) {
                        // Forced and optional download clicks are logged under different event ids
                        // on the same page id.
                        val pageInfoKey = AppUtil.generatePageInfoKey(activity)
                        Statistics.getChannel("oversea_biz").writeModelClick(pageInfoKey, "b_g9rmvmv3", null, "c_mk8b54i0")
                    } else {
                        val pageInfoKey = AppUtil.generatePageInfoKey(activity)
                        Statistics.getChannel("oversea_biz").writeModelClick(pageInfoKey, "b_lbv86h9h", null, "c_mk8b54i0")
                    }
                    // The downloaded file's name is a fixed prefix followed by the new version.
                    val downloadId = FileDownloadManager.getInstance().startDownload(downloadUrl, activity.getString(R.string.app_name), appVersion,"MeituanOverseaMerchant_$appVersion");
                    // A return of -1 counts as a failed start: a toast is shown, and no id is
                    // stored and no progress dialog appears.
                    if (downloadId != -1L) {
                        GlobalConfig.setDownloadId(downloadId)
                        if (forceUpgrade) {
                            // Only forced upgrades block the screen with progress; optional
                            // downloads carry on without a dialog.
                            showDownloadProgressDialog(activity, downloadId)
                        }
                    } else {
                        Toast.makeText(activity, R.string.download_uri_invalid, Toast.LENGTH_LONG).show()
                    }
                    if (!forceUpgrade) {
                        dialog.dismiss()
                    }
                    // The time is written on every download press, whether or not the download
                    // started, which restarts the three-day wait.
                    AppDataRepo.instance.putLong(UpgradeManager.lastUpdateTimeKey, System.currentTimeMillis())
                })
        if (!forceUpgrade) { //非强制更新时，普通取消按钮
            builder.setNegativeButton(R.string.common_cancel,
                    DialogInterface.OnClickListener { dialog, which ->
                        val pageInfoKey = AppUtil.generatePageInfoKey(activity)
                        Statistics.getChannel("oversea_biz").writeModelClick(pageInfoKey, "b_r05s6u4c", null, "c_mk8b54i0")
                        dialog.dismiss()
                        // Cancelling also restarts the wait, so an optional prompt returns only
                        // after more than three days.
                        AppDataRepo.instance.putLong(UpgradeManager.lastUpdateTimeKey, System.currentTimeMillis())
                    })
        }
        builder.show()
    }

    /**
     * Polls the download once a second on a new thread until progress reaches 100, the status is
     * successful or failed, or an exception is thrown, then dismisses the dialog; a failed status
     * and an exception both raise the failure dialog.
     */
    internal fun showDownloadProgressDialog(activity: Activity, downloadId: Long) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage(activity.getString(R.string.downloading))
        // Uses a 0 to 100 scale, the same range as the values read from getDownloadProgress.
        progressDialog.max = 100
        Thread(Runnable {
            var status = 0
            while (status < 100) {
                try {
                    status = FileDownloadManager.getInstance().getDownloadProgress(downloadId)
                    progressDialog.progress = status
                    val downloadStatus = FileDownloadManager.getInstance().getDownloadStatus(downloadId)
                    if (downloadStatus == DownloadManager.STATUS_FAILED) {
                        // 对话框必须在主线程创建
                        activity.runOnUiThread { showFailedDialog(activity) }
                        break
                    } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        break
                    }
                    Thread.sleep(1000);
                } catch (e: Exception) {
                    // Any exception while polling counts as a failed download.
                    activity.runOnUiThread { showFailedDialog(activity) }
                    break
                }

            }
            progressDialog.dismiss()
        }).start()
        progressDialog.show()
    }

    /**
     * Confirming finishes the activity, so after a failed download the user leaves the screen
     * instead of carrying on.
     */
    internal fun showFailedDialog(activity: Activity) {
        val builder = AlertDialog.Builder(activity, R.style.AppDialog)
                .setMessage(R.string.download_failure).setCancelable(false)
                .setPositiveButton(R.string.common_confirm) { dialogInterface, _ ->
                    activity.finish()
                    dialogInterface.dismiss()
                }
        builder.show()
    }

    private fun isShouldShowUpgrade(): Boolean {
        val lastUpdateTime = AppDataRepo.instance.getLong(lastUpdateTimeKey)
        val currentTime = System.currentTimeMillis()
        val intervalTime = currentTime - lastUpdateTime
        // The limit is 3 days = 259,200,000 ms, and the gap must be strictly greater. For example,
        // a press 2 days ago gives 172,800,000, so the method returns false and no optional prompt
        // appears.
        if (intervalTime > 3L * 24L * 60L * 60L * 1000L) {
            return true
        }
        return false
    }
}
