/*
 * A singleton plugin callback that turns login events into navigation and listener notifications.
 * When a token arrives, it tells the listener about the success, starts the application's tasks
 * and replaces the whole task stack with MainActivity. On a fragment error it reports the failure
 * and then defers to the base behaviour. The listener is held weakly, so the caller must keep its
 * own strong reference or callbacks stop silently.
 */
package com.meituan.overseamerchant.login

import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.epassport.base.plugins.callbacks.PluginCallback
import com.meituan.overseamerchant.MainActivity
import com.meituan.overseamerchant.base.OsmMerchantApplication

import java.lang.ref.WeakReference

object LoginManager : PluginCallback() {
    private var listenerRef: WeakReference<LoginListener>? = null
    var listener: LoginListener?
        get() = listenerRef?.get()
        set(value) {
            // Assigning null is ignored, so the previous listener stays until it is collected or
            // replaced.
            if(value != null) {
                listenerRef = WeakReference(value)
            }
        }

    private fun navigateToMain(activity: FragmentActivity, model: TokenBaseModel?) {
        // The listener is notified before the tasks start and before navigation, while the login
        // activity is still alive.
        listener?.onLoginSuccess(activity, model)

        OsmMerchantApplication.instance.startTasks(true)

        val intent = Intent()
        intent.setClass(activity, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops the login screens from the back stack, so Back from
        // MainActivity cannot return to them. finish() also closes the current activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    override fun onFragmentError(activity: FragmentActivity, epassportException: Throwable?): Boolean {
        listener?.onLoginFailure(activity, epassportException)
        return  super.onFragmentError(activity, epassportException)
    }

    override fun onTokenReceived(activity: FragmentActivity, model: TokenBaseModel?): Boolean {
        navigateToMain(activity, model)
        return true
    }

    override fun onTokenResponseError(activity: FragmentActivity, model: TokenBaseModel?, interCode: Int, mobile: String?): Boolean {
        return super.onTokenResponseError(activity, model, interCode, mobile)
    }
}
