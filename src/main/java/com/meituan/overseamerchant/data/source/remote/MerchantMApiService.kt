/*
 * Subclasses the default MApi service to redirect request URLs to a beta host and to react to
 * unauthorized responses. Requests pass through transferRequest, which leaves them untouched when
 * debug registration is enabled or the online environment is selected in DebugConfig. An
 * unauthorized response sends the user to login.
 */
package com.meituan.overseamerchant.data.source.remote

import android.app.Activity
import android.content.Context
import com.dianping.dataservice.mapi.impl.DefaultMApiService
import com.dianping.model.SimpleMsg
import com.dianping.nvnetwork.Request
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.overseamerchant.debug.DebugRegistration
import com.meituan.overseamerchant.utils.AccountUtils

class MerchantMApiService(context: Context) : DefaultMApiService(context) {

    init {
        setResponseUnauthorizedListener { message ->
            handleUnauthorized(context, message)
        }
    }

    override fun transferRequest(request: Request?): Request? {
        if (DebugRegistration.isDebugEnabled()) {
            return super.transferRequest(request)
        }
        if (DebugConfig.instance.isOnlineEnv) {
            return super.transferRequest(request)
        }

        if (request == null) {
            return null
        }

        // Outside the online environment, requests go to the beta host
        val url = request.url().replace("merchant.example", "merchant-beta.example")
        val newRequest = request.newBuilder().url(url).build()
        return super.transferRequest(newRequest)
    }

    /**
     * Login starts first; the context is finished only when it is an Activity, so an application
     * context just launches login.
     */
    private fun handleUnauthorized(context: Context, message: SimpleMsg) {
        AccountUtils.startLoginWithDefaults(context)
        if (context is Activity) {
            context.finish()
        }
    }
}
