/*
 * Provides a web page title bar that restyles the inherited BaseTitleBar views when it is built
 * and supplies its own title content view. Both constructors lead to initViews, which sets a white
 * background, a back-arrow drawable, dark text colors and fixed padding. TitleContentView shows
 * either a text title or a bitmap icon, one at a time. Clicks on either one go to onClick, which
 * first notifies the outer bar's j when it is set and then the listener stored through a.
 */
package com.meituan.overseamerchant.web

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.logging.core.Logger
import com.dianping.titans.widget.BaseTitleBar
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.util.DensityUtils

import org.json.JSONException
import org.json.JSONObject

class CustomTitleBar : BaseTitleBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val topTitleLayout = findViewById<ViewGroup>(R.id.web_title_bar)
        topTitleLayout.setBackgroundColor(resources.getColor(R.color.white))


        a.b.setImageResource(R.drawable.osm_arrow_back_selector)

        a.a.setTextColor(ContextCompat.getColor(context, R.color.black_22))
        b.a.setTextColor(ContextCompat.getColor(context, R.color.black_22))

        // Pads 4 dp on the left and 13.5 dp on the top, right and bottom, with FIT_CENTER keeping
        // the drawable scaled inside the remaining area.
        a.b.setPadding(DensityUtils.dp(context, 4f), DensityUtils.dp(context, 13.5f), DensityUtils.dp(context, 13.5f), DensityUtils.dp(context, 13.5f))
        a.b.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun c(): BaseTitleBar.a_2 = TitleContentView(context)

    /**
     * Keeps titleView and iconView mutually exclusive: whichever was set last is VISIBLE and the
     * other is GONE.
     */
    private inner class TitleContentView : FrameLayout, View.OnClickListener, com.dianping.titans.ui.b {
        private val titleView: TextView
        private val iconView: ImageView
        private var title: String? = null
        private var icon: Bitmap? = null
        private var clickListener: OnClickListener? = null
        private var titleListener: com.dianping.titans.ui.b.a_2? = null
        private var detached: Boolean = false

        constructor(context: Context) : super(context) {
            val root = LayoutInflater.from(context).inflate(R.layout.osm_web_custom_title_content_layout,
                    this, true)
            titleView = root.findViewById(R.id.tv_titans_title_content)
            iconView = root.findViewById(R.id.iv_titans_title_content)
            iconView.setOnClickListener(this)
            titleView.setOnClickListener(this)

        }

        override fun a(s: String?) {
            this.iconView.visibility = View.GONE
            this.titleView.visibility = View.VISIBLE
            try {
                // Null or empty input becomes "", and the text is parsed as HTML, so "<b>Menu</b>"
                // shows a bold Menu; if parsing throws, the raw string is shown instead.
                this.title = if (TextUtils.isEmpty(s)) "" else s
                this.titleView.text = Html.fromHtml(this.title)
            } catch (e: Exception) {
                this.titleView.text = this.title
            }

        }

        override fun c(): String? {
            return this.title
        }

        override fun a(paramJson: JSONObject) {

        }

        // A null bitmap returns false and leaves whatever is shown now; otherwise the icon
        // replaces the title and true is returned.
        override fun a(bitmap: Bitmap?): Boolean {
            var flag = false
            if (bitmap != null) {
                this.icon = bitmap
                this.titleView.visibility = View.GONE
                this.iconView.visibility = View.VISIBLE
                this.iconView.setImageBitmap(this.icon)
                flag = true
            }
            return flag
        }

        // Overridden so the listener is stored rather than attached to this frame; it then fires
        // only through onClick, from the title or icon child views.
        override fun setOnClickListener(listener: View.OnClickListener?) {
            a(listener)
        }

        override fun a(listener: View.OnClickListener?) {
            this.clickListener = listener
        }

        override fun a(runnable: Runnable?) {
            if (runnable != null) {
                // On thread id 1 the runnable runs at once, with exceptions logged; from any other
                // thread it is posted to this view wrapped in SafeRunnable. Null does nothing.
                if (Thread.currentThread().id == 1L) {
                    try {
                        runnable.run()
                    } catch (e: Exception) {
                        Logger.error("[DefaultTitleContent.runOnUiThread]", e)
                    }


                } else {
                    this.post(SafeRunnable(runnable))
                }
            }
        }

        override fun a(): com.dianping.titans.ui.b.a_2? {
            return this.titleListener
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            this.detached = false
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            this.detached = true
        }

        override fun b(): Boolean {
            return this.detached
        }

        override fun onClick(v: View) {
            // The {"status":"action"} object goes to j before the stored listener runs; a
            // JSONException from put is only logged, and the object is still passed on.
            if (this@CustomTitleBar.j != null) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("status", "action")
                } catch (e: JSONException) {
                    Logger.error("[DefaultTitleContent.onClick]", e)
                }

                this@CustomTitleBar.j.a(jsonObject)
            }
            clickListener?.onClick(v)
        }
    }
}
