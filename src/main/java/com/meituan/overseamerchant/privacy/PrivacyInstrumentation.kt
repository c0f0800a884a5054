/*
 * An instrumentation hook that acts while the privacy prompt is pending. During that time it skips
 * the application-create callback and turns the first activity launch into PrivacyActivity,
 * whatever class was requested. Later launches go to next unchanged.
 */
package com.meituan.overseamerchant.privacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.sankuai.meituan.arbiter.hook.MTInstrumentation

class PrivacyInstrumentation(private val application : OsmMerchantApplication) : MTInstrumentation() {
    private var permissionPending: Boolean = true
    private val PERMISSION_ACTIVITY = "com.meituan.overseamerchant.privacy.PrivacyActivity"

    fun setPermissionPending(value: Boolean) {
        permissionPending = value
    }

    override fun callApplicationOnCreate(app: Application) {
        if (permissionPending) {
            return
        }
        super.callApplicationOnCreate(app)
    }

    override fun newActivity(cl: ClassLoader, className: String, intent: Intent): Activity {
        return if (permissionPending) {
            // The flag is cleared before delegating, so only the first launch is redirected;
            // nothing here sets it back to true.
            permissionPending = false
            next.newActivity(cl, PERMISSION_ACTIVITY, intent)
        } else {
            next.newActivity(cl, className, intent)
        }
    }
}
