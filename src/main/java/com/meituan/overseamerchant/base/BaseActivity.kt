/*
 * Supplies shared behaviour for activities that extend it: I18n context wrapping and layout
 * factory, a per-activity merchant API service, a login gate, an optional container title bar,
 * dialog and toast helpers, and window-inset padding. onCreate sets these up in a fixed order.
 * Subclasses adjust the behaviour by overriding isLoginRequired, isSessionCheckEnabled and
 * useCustomTitleBar. Outgoing http and https intents are rewritten to the in-app web scheme unless
 * marked external. finish can route back to home when the session check is on.
 */
package com.meituan.overseamerchant.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Insets
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.WindowInsets
import android.widget.TextView
import com.dianping.dataservice.mapi.impl.DefaultMApiService
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.RouteNavigator
import com.sankuai.i18n.I18n
import com.sankuai.meituan.android.ui.widget.CustomToast
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on the first showProgressDialog call and reused afterwards; hideProgress and
     * onDestroy dismiss it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreate; reading it or defaultMapiService before then throws because it is
     * lateinit.
     */
    lateinit var mMapiService: DefaultMApiService

    /**
     * indicates whether this activity requires user login
     *
     * @return true - requires login, otherwise false.
     */
    open val isLoginRequired: Boolean
        get() = true

    /**
     * When true, finishing the activity while fewer than two activities
     * are open navigates back to the home page.
     */
    open val isSessionCheckEnabled: Boolean
        get() = false

    /**
     * Should use the custom title bar provided by the container. if true,
     * [.setContentView] will be called with the layout id in the
     * container and [.setTitle] will update the text of the
     * containing title bar.
     *
     * @return whether to use the custom title bar.
     */
    open fun useCustomTitleBar(): Boolean {
        // Read on every setContentView and setTitle call, so the result has to stay the same for
        // the activity's lifetime.
        return false
    }

    /**
     * The [DefaultMApiService] instance used by this activity and its fragments.
     */
    open val defaultMapiService: DefaultMApiService
        get() = mMapiService

    /**
     * With the custom bar, the given layout is inflated into the container's ViewStub and the
     * container becomes the content view. Its back icon calls onTitleBarBackClick and then finish.
     */
    override fun setContentView(layoutResID: Int) {
        if (useCustomTitleBar()) {
            val containerView = LayoutInflater.from(this).inflate(R.layout.osm_title_bar_container, null)
            val viewStub = containerView.findViewById<ViewStub>(R.id.vs_container)
            viewStub.layoutResource = layoutResID
            viewStub.inflate()
            containerView.findViewById<View>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }
            super.setContentView(containerView)
        } else {
            super.setContentView(layoutResID)
        }
    }

    /**
     * With the custom bar, the title goes to the container's tv_title, so this must follow
     * setContentView; otherwise no view is found and the cast throws.
     */
    override fun setTitle(resId: Int) {
        if (useCustomTitleBar()) {
            (findViewById<View>(R.id.tv_title) as TextView).setText(resId)
        } else {
            super.setTitle(resId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (useCustomTitleBar()) {
            (findViewById<View>(R.id.tv_title) as TextView).text = title
        } else {
            super.setTitle(title)
        }
    }

    protected open fun onTitleBarBackClick() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, because AppCompat sets its own inflater factory during
        // onCreate and a LayoutInflater accepts only one.
        I18n.installLayoutFactory(this)
        super.onCreate(savedInstanceState)
        I18n.applyToActivity(this)

        // The service is created before the login check, so it exists even when ensureLoggedIn
        // finishes the activity.
        mMapiService = MerchantMApiService(this)
        // finish does not stop onCreate: the inset setup below and any subclass onCreate still
        // run.
        ensureLoggedIn()

        applyWindowInsetsPadding(this)
        // Each inset dispatch reapplies the padding, for example when the keyboard opens or
        // closes, and passes the insets on unchanged.
        window.decorView.setOnApplyWindowInsetsListener { view, insets -> onApplyInsets(view, insets) }
    }

    /**
     * Redirects http(s) intents without external=1 to the in-app web page.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        if (intent != null) {
            val intentStatus = intent.scheme
            val data = intent.data
            if (data != null) {
                if (ON_INTENT_TYPE == intentStatus || ON_INTENT_TYPE_HTTPS == intentStatus) {
                    if (EXTERNAL_1 != data.getQueryParameter(EXTERNAL_SCHEMA)) {
                        // wrap the url in the in-app web scheme
                        try {
                            val webIntent = Uri.parse(
                                OSM_HYBRID_SCHEMA + WEB_URL_QUERY + URLEncoder.encode(
                                    data.toString(),
                                    UTF_8
                                )
                            )
                            // setData replaces the URI and clears any MIME type; the intent's
                            // component and extras are kept.
                            intent.data = webIntent
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
        super.startActivityForResult(intent, requestCode)
    }

    fun newAlertDialogBuilder(): AlertDialog.Builder {
        // Dialogs from this builder start non-cancellable, so back presses and outside taps do not
        // close them unless the caller changes it.
        return AlertDialog.Builder(this, R.style.AppDialog)
                .setCancelable(false)
    }

    open fun ensureLoggedIn() {
        if (isLoginRequired) {
            // Without an access token, the login screen is started and this activity finishes.
            // When isLoginRequired is false, the check is skipped entirely.
            if (!AccountUtils.hasAccessToken()) {
                AccountUtils.startLoginWithDefaults(this)
                finish()
            }
        }
    }

    fun showToast(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        CustomToast(this, message, -1).show()
    }

    fun showProgressDialog(message: String?) {
        // The message is set only when the dialog is first built; later calls show the same dialog
        // with its first message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, R.style.AppDialog)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(message)
        }
        progressDialog!!.show()
    }

    fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped through I18n before the activity reads any resources.
        super.attachBaseContext(I18n.getWrapper(newBase))
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }

    private fun applyWindowInsetsPadding(activity: Activity) {
        // Below API level 35 the method returns without setting any padding.
        if (Build.VERSION.SDK_INT < 35) {
            return
        }
        val context = activity
        // Bar heights come from the platform's dimen resources; a missing identifier gives a
        // height of 0.
        val statusResId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusResId > 0) context.resources.getDimensionPixelSize(statusResId) else 0
        val navResId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navigationBarHeightDefault = if (navResId > 0) context.resources.getDimensionPixelSize(navResId) else 0

        // window insets
        var rootWindowInsets: WindowInsets? = null
        if (Build.VERSION.SDK_INT >= 23) {
            rootWindowInsets = context.window.decorView.rootWindowInsets
        }
        var systemGesture: Insets? = null
        if (rootWindowInsets != null && Build.VERSION.SDK_INT >= 29) {
            systemGesture = rootWindowInsets!!.systemGestureInsets
        }
        var imeVisible = false
        var imeBottom = 0
        // When the keyboard is visible, its bottom inset replaces the navigation bar height as the
        // bottom padding.
        if (Build.VERSION.SDK_INT >= 30 && rootWindowInsets != null) {
            if (rootWindowInsets!!.isVisible(WindowInsets.Type.ime())) {
                imeVisible = true
                imeBottom = rootWindowInsets!!.getInsets(WindowInsets.Type.ime()).bottom
            }
        }

        // Padding goes on the root of the content view. For example, a 72 px status bar, 48 px
        // navigation bar and 800 px keyboard give top 72 and bottom 800 while typing, and bottom
        // 48 otherwise.
        val rootView = context.findViewById<View>(android.R.id.content).getRootView()
        val topPadding = if (shouldApplyStatusBarPadding(activity)) statusBarHeight else 0
        val bottomPadding = if (imeVisible) imeBottom else navigationBarHeightDefault
        rootView.setPadding(0, topPadding, 0, bottomPadding)
    }

    /**
     * Returns true in every case, so whenever padding is applied, the top padding equals the
     * status bar height.
     */
    private fun shouldApplyStatusBarPadding(activity: Activity): Boolean {
        return true
    }

    private fun onApplyInsets(view: View, insets: WindowInsets): WindowInsets {
        applyWindowInsetsPadding(this@BaseActivity)
        return insets
    }

    private fun onBackClick(view: View) {
        onTitleBarBackClick()
        finish()
    }

    override fun finish() {
        // With the session check on and fewer than two activities counted by the application, home
        // is opened before this activity finishes.
        if (isSessionCheckEnabled && OsmMerchantApplication.instance.getActivityCount() < 2) {
            RouteNavigator.openHome(this)
        }
        super.finish()
    }

    companion object {
        private const val ON_INTENT_TYPE = "http"
        private const val ON_INTENT_TYPE_HTTPS = "https"
        private const val EXTERNAL_SCHEMA = "external"
        private const val EXTERNAL_1 = "1"
        private const val WEB_URL_QUERY = "?url="
        private const val UTF_8 = "UTF-8"
        /**
         * The in-app web scheme prefix; the URL-encoded original URL follows after ?url=.
         */
        private const val OSM_HYBRID_SCHEMA = "ossmer://web"
    }
}
