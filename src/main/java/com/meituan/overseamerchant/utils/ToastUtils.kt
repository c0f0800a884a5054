/*
 * Shows a short toast from the biz_toast_custom layout, centred vertically, with the given text.
 * showToast posts the work to the context's main looper so it can be called from any thread; the
 * toast then appears on a later loop pass, even when the caller is already on the main thread.
 */
package com.meituan.overseamerchant.utils

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.meituan.overseamerchant.R

object ToastUtils {

    /**
     * 显示自定义Toast
     */
    private fun showToastView(context: Context, tvString: String) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.biz_toast_custom, null)
        (inflate.findViewById(R.id.text) as TextView).text = tvString
        val im = Toast(context)
        im.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        im.setDuration(Toast.LENGTH_SHORT)
        im.setView(inflate)
        im.show()
    }

    /**
     * 保证在UI线程显示
     */
    fun showToast(context: Context, tvString: String) {
        Handler(context.mainLooper).post {
            showToastView(context, tvString)
        }
    }
}
