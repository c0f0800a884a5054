/*
 * Starts screens on behalf of other code in three ways. Login goes through the passport SDK, fixed
 * activities are started by class, and scheme or web URLs are sent as ACTION_VIEW intents. The URL
 * methods return false when no activity handles the intent. startUrl and startInAppH5 limit
 * resolution to this app's own package, while startUri lets any app that handles the scheme
 * resolve it.
 */
package com.meituan.overseamerchant.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.meituan.epassport.EPassportSDK
import com.meituan.overseamerchant.about.AboutUsActivity
import com.meituan.overseamerchant.debug.DebugActivity
import com.meituan.overseamerchant.login.LoginActivity
import com.meituan.overseamerchant.login.LoginCallback
import com.meituan.overseamerchant.web.AnnounceWebActivity

import java.net.URLEncoder

object PageJumper {

    fun startLogin(context: Context) {
        startLogin(context, null)
    }


    /**
     * NEW_TASK combined with CLEAR_TASK drops the existing task stack, so the login screen becomes
     * its root. The optional callback, even when null, is wrapped in LoginCallback.
     */
    fun startLogin(context: Context, callback: EPassportSDK.ILoginCallback?) {
        EPassportSDK.getInstance()
            .customLogin(
                context,
                LoginActivity::class.java,
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                LoginCallback(callback)
            )
    }


    /**
     * Routed through startUri, so the home scheme is not restricted to this package, and a failure
     * shows only in the discarded false result.
     */
    fun startMain(context: Context) {
        startUri(context, "ossmer://home")
    }


    /**
     * The JSON string is passed as the ANNOUNCE_DATA extra for the web activity to read.
     */
    fun startAnnouncement(context: Context, jsonData: String) {
        val intent = Intent(context, AnnounceWebActivity::class.java)
        intent.putExtra("ANNOUNCE_DATA", jsonData)
        context.startActivity(intent)
    }

    fun startAboutUs(context: Context) {
        val intent = Intent(context, AboutUsActivity::class.java)
        context.startActivity(intent)
    }

    fun startDebugPanel(context: Context) {
        val intent = Intent(context, DebugActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity reaches the
     * caller.
     */
    fun startUrl(context: Context, url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage(context.packageName)
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            return false
        }

    }

    fun startUri(context: Context, uri: String): Boolean {
        try {
            val u = Uri.parse(uri)
            val intent = Intent(Intent.ACTION_VIEW, u)
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Places any URL in the url query parameter of the in-app web scheme. Encoding stops the URL's
     * own ? and & from splitting the outer query; for example, "a b&c" becomes "a+b%26c".
     */
    fun startInAppH5(context: Context, url: String): Boolean {
        try {
            val uri = "ossmer://web?url=" + URLEncoder.encode(url)
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(uri)
            )
            intent.setPackage(context.packageName)
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            return false
        }
    }
}
