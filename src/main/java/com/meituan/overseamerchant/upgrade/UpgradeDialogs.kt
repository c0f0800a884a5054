package com.meituan.overseamerchant.upgrade

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.data.source.PreferenceStore
import com.meituan.overseamerchant.data.source.SettingsStore

object UpgradeDialogs {

    /**
     * This is key for calculate the last upgrade time
     */
    private val lastUpgradeTimeKey = "lastUpgradeTimeMillis"

    /**
     * Shows the upgrade dialog described by the app config.
     *
     * @param activity activity for showing the download progress
     * @param appConfigDo app config holding the upgrade info
     */
    fun showUpgradeFromConfig(activity: Activity, appConfigDo: MerchantAppConigDo) {
        val needUpdate = appConfigDo.needUpdate
        val updateTitle = appConfigDo.versionTitle
        val updateDesc = appConfigDo.versionNote
        val downloadUrl = appConfigDo.downloadUrl
        val forceUpdate = appConfigDo.forceUpdate
        val versionName = appConfigDo.appVersion

        showUpgradeDialog(activity, needUpdate, updateTitle, updateDesc, downloadUrl,
            forceUpdate, versionName)
    }

    /**
     * Shows the upgrade dialog when an update is needed and either forced or due.
     */
    fun showUpgradeDialog(activity: Activity,
                          needUpdate: Boolean,
                          title: String,
                          message: String,
                          downloadUrl: String,
                          forceUpdate: Boolean,
                          appVersion: String) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return
        }
        // optional updates are only offered again after the reminder interval
        val isNeedUpdate = needUpdate && (forceUpdate || isUpgradeDue())
        if (isNeedUpdate) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)
            // upgrade button and callback
            builder.setPositiveButton(R.string.download) { dialog, _ ->
                onUpgradeConfirmed(forceUpdate, activity, downloadUrl, appVersion, dialog)
            }
            // cancel button only for optional updates
            if (!forceUpdate) {
                builder.setNegativeButton(R.string.common_cancel) { dialog, _ ->
                    onUpgradeDismissed(activity, dialog)
                }
            }
            builder.show()
        }
    }

    /**
     * Starts the upgrade download.
     *
     * @param dialog Alert dialog instance
     */
    private fun onUpgradeConfirmed(forceUpdate: Boolean, activity: Activity, downloadUrl: String, versionName: String, dialog: DialogInterface) {
        // statistics
        val pageId = PageUtils.getPageInfoKey(activity)
        val confirmIden = if (forceUpdate) "b_g9rmvmv3" else "b_lbv86h9h"
        StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId, confirmIden, null, "c_mk8b54i0")
        // start upgrade progress
        val upgradeDownloadId = AppUpgradeDownloader.instance.enqueueDownload(
            downloadUrl,
            activity.getString(R.string.app_name),
            versionName,
            "SampleBizApp_$versionName")
        if (upgradeDownloadId != -1L) {
            SettingsStore.setDownloadId(upgradeDownloadId)
            if(forceUpdate) {
                startDownload(activity, upgradeDownloadId)
            }
        } else {
            Toast.makeText(activity, R.string.download_uri_invalid, Toast.LENGTH_LONG).show()
        }
        if(!forceUpdate)
            dialog.dismiss()
        // update the latest upgrade action time
        PreferenceStore.getInstance().putLong(
            lastUpgradeTimeKey, System.currentTimeMillis())
    }

    /**
     *
     * @param dialog Alert dialog instance
     */
    private fun onUpgradeDismissed(activity: Activity, dialog: DialogInterface) {
        val pageId = PageUtils.getPageInfoKey(activity)
        StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId, "b_r05s6u4c", null, "c_mk8b54i0")
        dialog.dismiss()
        // update the latest upgrade action time
        PreferenceStore.getInstance().putLong(
            lastUpgradeTimeKey, System.currentTimeMillis())
    }

    /**
     * Judge whether the current time is due for an upgrade prompt
     */
    private fun isUpgradeDue(): Boolean {
        val lastUpgradeTime = PreferenceStore.getInstance().getLong(lastUpgradeTimeKey)
        // three days = 259200000 milliseconds
        return System.currentTimeMillis() - lastUpgradeTime > 3L * 24 * 3600 * 1000
    }

    /**
     * Shows the download progress dialog and tracks the download in a background thread
     *
     * @param activity
     * @param upgradeDownloadId
     */
    private fun startDownload(activity: Activity, upgradeDownloadId: Long) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage(activity.getString(R.string.downloading))
        progressDialog.max = 100
        Thread(Runnable {
            trackDownloadProgress(upgradeDownloadId, progressDialog, activity)
        }).start()
        progressDialog.show()
    }

    /**
     * Queries the download progress and status once a second until the download succeeds or fails
     *
     * @param upgradeDownloadId
     * @param progressDialog
     */
    private fun trackDownloadProgress(upgradeDownloadId: Long, progressDialog: ProgressDialog, activity: Activity) {
        var progress = 0
        while (progress < 100){
            try {
                progress = AppUpgradeDownloader.instance.getDownloadProgress(upgradeDownloadId)
                progressDialog.setProgress(progress)
                when(AppUpgradeDownloader.instance.getDownloadStatus(upgradeDownloadId)){
                    DownloadManager.STATUS_FAILED -> {
                        activity.runOnUiThread { showDownloadFailure(activity) }
                        break
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> break
                    else -> Thread.sleep(1000)
                }
            } catch (exception : Exception){
                activity.runOnUiThread { showDownloadFailure(activity) }
                break
            }
        }
        progressDialog.dismiss()
    }

    /**
     * Shows the download failure dialog; confirming it finishes the activity
     *
     */
    private fun showDownloadFailure(activity: Activity) {
        AlertDialog.Builder(activity, R.style.AppDialog)
            .setMessage(R.string.download_failure)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm) { dialog, _ ->
                onFailureDismissed(activity, dialog)
            }.show()
    }

    private fun onFailureDismissed(activity: Activity, dialog: DialogInterface) {
        activity.finish()
        dialog.dismiss()
    }

}
