/*
 * A title bar for the web container that restyles the inherited base bar when it is built and
 * supplies its own centre content view. Construction runs initTitleBar, which colours the bar
 * white and sets the icon, text colours, padding and scale type of the inherited left buttons. The
 * createTitleContentView override returns an inner view that shows either HTML-parsed text or a
 * bitmap, and tracks whether it is attached to a window. On a tap on either child, it first sends
 * {"status":"action"} to the outer bar's mTitleClickCallback when that is set, then calls the
 * listener stored by setOnClickListener or setOnTitleClickListener.
 */
package com.meituan.overseamerchant.web

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.dianping.titans.ui.ITitleContent
import com.dianping.titans.widget.BaseTitleBar
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.utils.DisplayUtils
import org.json.JSONException
import org.json.JSONObject

class TitleBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null): BaseTitleBar(context, attrs) {

  init {
    // This runs after BaseTitleBar's constructor, so the inherited web_title_bar, mButtonLL and
    // mButtonLR views already exist when they are styled.
    initTitleBar()
  }

  /**
   * init title bar style
   */
  private fun initTitleBar() {
    val webTitleBar = findViewById(R.id.web_title_bar) as ViewGroup
    webTitleBar.setBackgroundColor(resources.getColor(R.color.white))
    //设置返回图标
    mButtonLL.iconView.setImageResource(R.drawable.osm_arrow_back_selector)
    //设置titlehost文字颜色
    mButtonLL.textView.setTextColor(ContextCompat.getColor(context, R.color.black_22))
    //设置titlesubhost文字颜色
    mButtonLR.textView.setTextColor(ContextCompat.getColor(context, R.color.black_22))
    //设置返回图标位置
    mButtonLL.iconView.setPadding(DisplayUtils.dpToPx(context, 4f), DisplayUtils.dpToPx(context, 13.5f), DisplayUtils.dpToPx(context, 13.5f), DisplayUtils.dpToPx(context, 13.5f))
    //将ImageView的scaleType设置为fitCenter，
    mButtonLL.iconView.scaleType = ImageView.ScaleType.FIT_CENTER
  }

  // A new content view is created on each call; nothing is cached here.
  override fun createTitleContentView(): ITitleContent {
    return TitleContentView(context)
  }

  // Shows either the text or the image. setTitleText and setTitleImage each hide the other view, so the two
  // are never visible together.
  private inner class TitleContentView (context: Context): FrameLayout(context), ITitleContent, View.OnClickListener {

    private val titleText: TextView
    private val titleImage: ImageView
    private var clickListener: View.OnClickListener? = null
    /**
     * Starts false and then follows window attach and detach, which isDetached() reports.
     */
    private var detached: Boolean = false
    private var title: String? = null
    private var icon: Bitmap? = null
    private var callback: ITitleContent.OnTitleBarEventListener? = null

    init {
      // With attachToRoot true, the returned view is this FrameLayout, so the lookups below search
      // the inflated children.
      val view = LayoutInflater.from(context).inflate(R.layout.osm_web_custom_title_content_layout, this, true)
      titleText = view.findViewById(R.id.tv_titans_title_content) as TextView
      titleImage = view.findViewById(R.id.iv_titans_title_content) as ImageView
      // Both children share this view as their listener, so a tap on either one goes through
      // onClick.
      titleImage.setOnClickListener(this)
      titleText.setOnClickListener(this)
    }

    /**
     * Any exception from the runnable is caught and dropped, so a failing task posted to the
     * view's queue does not propagate.
     */
    private fun runSafely(runnable: Runnable) {
      try {
        runnable.run()
      } catch (e: Exception) {

      }
    }

    override fun isDetached(): Boolean {
      return detached
    }

    override fun getTitleText(): String? {
      return title
    }

    override fun setTitleImage(icon: Bitmap?): Boolean {
      // A null bitmap returns false and leaves both views' visibility as it was.
      if (icon == null) {
        return false
      }
      this.icon = icon
      titleText.visibility = View.GONE
      titleImage.visibility = View.VISIBLE
      titleImage.setImageBitmap(this.icon)
      return true
    }

    override fun runOnUiThread(run: Runnable?) {
      if (run == null) {
        return
      }
      // thread id 1 is the main thread, run directly; otherwise post to the view
      if (Thread.currentThread().id == 1L) {
        try {
          run.run()
        } catch (e: Exception) {
        }
      } else {
        post { runSafely(run) }
      }
    }


    override fun getTitleBarEventListener(): ITitleContent.OnTitleBarEventListener? {
      return callback
    }

    override fun onAttachedToWindow() {
      super.onAttachedToWindow()
      detached = false
    }

    /**
     * The JS callback is sent before the local listener runs, and it is sent even when no listener
     * has been set.
     */
    override fun onClick(v: View) {
      if (mTitleClickCallback != null) {
        val json = JSONObject()
        try {
          json.put("status", "action")
        } catch (e: JSONException) {
        }

        mTitleClickCallback.jsCallback(json)
      }
      clickListener?.onClick(v)
    }

    override fun onDetachedFromWindow() {
      super.onDetachedFromWindow()
      detached = true
    }

    /**
     * This routes the listener into clickListener instead of the FrameLayout's own click handling,
     * so it fires only through taps on the text or image.
     */
    override fun setOnClickListener(l: OnClickListener?) {
      setOnTitleClickListener(l)
    }

    override fun setOnTitleClickListener(l: OnClickListener?) {
      this.clickListener = l
    }

    /**
     * The params are ignored.
     */
    override fun setTitleContentParams(paramJson: JSONObject?) {
    }

    override fun setTitleText(text: String?) {
      // Visibility is switched before parsing, so the text view is shown even when the parse
      // fails.
      titleImage.visibility = View.GONE
      titleText.visibility = View.VISIBLE
      try {
        // Null becomes "", so getTitleText() returns "" after any call. If HTML parsing throws, the raw text
        // is shown instead.
        title = text ?: ""
        titleText.text = Html.fromHtml(title)
      } catch (e: Exception) {
        titleText.text = title
      }
    }
  }
}
