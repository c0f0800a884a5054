package com.meituan.overseamerchant.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.overseamerchant.debug.DebugActivity
import com.meituan.overseamerchant.login.LoginListener
import com.meituan.overseamerchant.login.LoginManager
import com.meituan.overseamerchant.mine.account.AccountManageActivity
import com.meituan.overseamerchant.photo.LargePhotoActivity
import com.meituan.overseamerchant.web.PrivacyContentWebActivity
import java.net.URLEncoder
import org.json.JSONObject

object RouteNavigator {
    fun openAccountManage(context: Context) {
        context.startActivity(Intent(context, AccountManageActivity::class.java))
    }

    fun openDebug(context: Context) {
        context.startActivity(Intent(context, DebugActivity::class.java))
    }

    fun openWebUrl(context: Context, url: String): Boolean {
        return openWebPage(context, url, false)
    }

    fun openWebPage(context: Context, url: String, isShowTitleBar: Boolean): Boolean {
        try {
            val params = StringBuilder()
            if (url.contains("?")) {
                params.append(url)
                params.append("&titleBar=")
                params.append(isShowTitleBar)
            } else {
                params.append(url)
                params.append("?titleBar=")
                params.append(isShowTitleBar)
            }

            val uri = Uri.parse("ossmer://web?url=" + params.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to this package means only the app's own activities can
            // handle the URI. If none matches, the exception path returns false.
            intent.`package` = context.packageName
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    fun startLoginWithCallback(
            context: Context,
            listener: LoginListener?,
            clearTask: Boolean = true
    ) {
        LoginManager.listener = listener
        // clearTask chooses between the two flag values passed to the SDK, and it defaults to
        // true.
        EPassportSdkManager.startLoginActivity(context, if (clearTask) 0x10008000 else 0x10000000)
    }

    fun startLoginWithFlag(context: Context, clearTask: Boolean) {
        // Passing null also clears any listener that LoginManager held from an earlier login.
        startLoginWithCallback(context, null, clearTask)
    }

    fun callCustomerService(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("tel:5550100")
        context.startActivity(intent)
    }

    fun openHome(context: Context) {
        openUri(context, "ossmer://home")
    }

    fun openMine(context: Context) {
        try {
            val uri = Uri.parse("ossmer://home/mine")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Unlike openUri, this intent has no package restriction. It clears the current task
            // and starts the screen as a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 打开多张图片
     */
    fun openLargePhotos(context: Context, currentPosition: Int, list: ArrayList<String>) {
        // Extras are keyed "currentPosition" and "photos". The position is not checked against the
        // list size here.
        val intent = Intent(context, LargePhotoActivity::class.java)
        intent.putExtra("currentPosition", currentPosition)
        intent.putStringArrayListExtra("photos", list)
        context.startActivity(intent)
    }

    fun openPrivacyPolicy(context: Context) {
        val intent = Intent(context, PrivacyContentWebActivity::class.java)
        intent.putExtra("url", "https://static.example/privacy-policy.html")
        // NEW_TASK allows this screen to start from a Context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun openReport(context: Context, reviewId: Long, platformId: Int) {
        val report = "report"
        // Builds the JSON and URL-encodes it so that it travels as a single query value. For
        // example, reviewId 12 and platformId 3 give
        // props=%7B%22reviewId%22%3A12%2C%22platformId%22%3A3%7D.
        val params = JSONObject()
                .put("reviewId", reviewId)
                .put("platformId", platformId)
                .toString()
        val encodedParams = URLEncoder.encode(params)
        val uri = "ossmer://rn?bundlename=$report&props=$encodedParams"
        openUri(context, uri)
    }

    /**
     * Used by openHome and openReport. The intent is restricted to this package, and false means
     * no activity in the app matched the URI.
     */
    fun openUri(context: Context, uri: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.`package` = context.packageName
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The intent is restricted to this app's package, exactly as in openUri, so only the app's own
     * activities can handle url.
     */
    fun openUrlInBrowser(context: Context, url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.`package` = context.packageName
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        return false
    }
}
