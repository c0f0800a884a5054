/*
 * An abstract Activity that hosts one React Native screen, configured from query parameters of the
 * launching Intent's data URI. onCreate works out the bundle, module and initial props, gives the
 * screen an instance id and a context id, then looks up the ContainerRegistry entry for that
 * context id. If that entry already holds a React instance manager, the manager is shared;
 * otherwise a new one is built and attached to the entry. Lifecycle callbacks are forwarded to the
 * manager and emit onAppear/onDisappear events tagged with the screen id, and a flag limits
 * onAppear to once per start. Load and first-render times go to the subclass's MonitorService, and
 * results of activities started from here are rebroadcast locally.
 */
package com.meituan.rn.navigation

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.Toast

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainReactPackage
import com.meituan.overseamerchant.rn.navigation.R
import com.meituan.rn.navigation.monitor.MonitorService
import com.meituan.rn.navigation.event.ReactEventEmitter

import org.json.JSONObject

abstract class RnMainActivity: AppCompatActivity(), DefaultHardwareBackBtnHandler, NavigationHost {

    companion object {
        /**
         * Process-wide counter for new screen ids; it is post-incremented, so the first fresh
         * screen gets "1".
         */
        private var UUID: Int = 1

        /**
         * Pre-incremented in setContextId, so the first independent context gets 1; mContextId
         * uses -1 to mean "not yet assigned".
         */
        private var CONTEXT_ID: Int = 0

        /**
         * Bundle参数中额外传入或者返回的Key
         */
        const val KEY_BUNDLE_SCREEN_ID = "screenId"        // 现在上层语义使用，传入或回传页面id


        /**
         * Saved-state key that carries the screen id across Activity recreation; setInstanceId
         * reads it back.
         */
        const val INSTANCE_ID_PROP = "nativeNavigationInstanceId"    // 请勿和rn端交互

        /**
         * Saved-state key for the context id, read back first by setContextId.
         */
        const val CONTEXT_ID_PROP = "containerContextId"

        /**
         * Name of the query parameter holding a JSON object; each entry becomes a string initial
         * prop.
         */
        const val KEY_BUNDLE_PROPS = "props"

        const val URI_SCHEME_SEPARATOR = "://"

        const val CAT_MODULE_NAME_SEPARATOR = "/"

        const val DEFAULT_MODULE_NAME = "index"

        /**
         * Request code for the overlay-permission settings screen; onActivityResult uses it to
         * tell that result apart from results it rebroadcasts.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 13731

        /**
         * Written in debug when a url is given and removed otherwise, so a stale dev host does not
         * outlive a debug launch.
         */
        const val KEY_SP_RN_HOST = "debug_http_host" // 保存debug http host ip+port

        //给外面通过广播接收RN Activity返回的结果用
        const val ACTIVITY_RESULT_ACTION = "com.meituan.overseamerchant.common.rn.activityresult.action"
        /**
         * The next three keys name the extras of the ACTIVITY_RESULT_ACTION broadcast sent from
         * onActivityResult.
         */
        const val ACTIVITY_RESULT_REQUEST_CODE = "com.meituan.overseamerchant.common.rn.activityresult.requestcode"
        const val ACTIVITY_RESULT_RESULT_CODE = "com.meituan.overseamerchant.common.rn.activityresult.resultcode"
        const val ACTIVITY_RESULT_INTENT = "com.meituan.overseamerchant.common.rn.activityresult.intent"

        /**
         * Event Name
         */
        const val EVENT_DISAPPEAR = "onDisappear"

        const val EVENT_APPEAR = "onAppear"
    }

    /**
     * Assigned in onCreate, either taken from the registry entry or newly built; every lifecycle
     * callback after that depends on it.
     */
    private lateinit var mReactInstanceManager: ReactInstanceManager

    /**
     * Nulled in onDestroy after the React application is unmounted.
     */
    private var mReactRootView: ReactRootView? = null

    /**
     * The title bar is inflated only when getNavigationBarRes() is not -1; toggleNavigator only
     * switches its visibility.
     */
    private var mNavigator: ViewStub? = null

    private lateinit var mNavigationCoordinator: ContainerRegistry

    /**
     * When false, onDestroy removes the registry entry, which ends the context this screen
     * created.
     */
    private var mIsReuseContext = false

    /**
     * Set once onAppear has been sent and cleared in onStop, so each start emits onAppear at most
     * once.
     */
    private var mHasOnAppearEventSend = false

    /**
     * Kept so that onDestroy can remove the marker listener if content never appeared.
     */
    private var mMarkerListener: ReactMarker.MarkerListener? = null

    /*
      id的生成策略：如果是复用RN上下文，则使用传入的上下文Id；如果是独立上下文，则内部自增。
     */
    private var mContextId: Int = -1

    val contextId: Int
        get() = mContextId

    val instanceId: String?
        get() = _instanceId

    private var _instanceId: String? = null

    abstract fun isDebug(): Boolean

    abstract fun getMonitorService(): MonitorService

    abstract fun extraPackages(): List<ReactPackage>

    /**
     * Registered only when this Activity builds a new manager; a shared manager keeps the packages
     * it already has.
     */
    open fun additionalPackages(): List<ReactPackage> {
        return emptyList()
    }

    abstract fun getEnvParameter(): String

    open fun getBundleName(): String {
        return "index.android.js"
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val rawData = intent.dataString
        val uri = Uri.parse(rawData)
        // Either "1" or "true" turns on reuse; the context id then comes from the "reuseid"
        // parameter.
        mIsReuseContext = TextUtils.equals(uri?.getQueryParameter("reuse"), "1") || TextUtils.equals(uri?.getQueryParameter("reuse"), "true")
        var url= uri.getQueryParameter("url")
        var bundleName = uri.getQueryParameter("bundlename") ?: getBundleName()
        val moduleName = uri.getQueryParameter("modulename") ?: DEFAULT_MODULE_NAME
        val propsString = uri.getQueryParameter(KEY_BUNDLE_PROPS)
        // Intent extras go in first, so every later putString under the same key overrides them:
        // screenId, then props JSON, then dev url query parameters, then extraInitialProperties.
        val initialProps = Bundle()
        if (intent.extras != null) {
            initialProps.putAll(intent.extras)
        }
        val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Must run before screenId is put into the props, because it assigns instanceId.
        setInstanceId(bundle)
        initialProps.putString(KEY_BUNDLE_SCREEN_ID, instanceId)
        if (!TextUtils.isEmpty(propsString)) {
            try {
                val propsJson = JSONObject(propsString)
                for (key in propsJson.keys()) {
                    // Each value is turned into a string, so {"n":1} gives prop n = "1", and
                    // nested objects become their JSON text.
                    val value = propsJson.opt(key).toString()
                    initialProps.putString(key, value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var jsModuleName = ""
        if (isDebug() && !TextUtils.isEmpty(url)) {
            val devHost = Uri.parse(url)
            val port = devHost.port
            var host = devHost.host
            host = if (port > 0) "$host:$port" else host
            //加入debug ip
            sp.edit().putString(KEY_SP_RN_HOST, host).apply()
            jsModuleName = devHost.path.substringAfterLast('/').substringBeforeLast('.')
            val querys = devHost.queryParameterNames
            for (item in querys) {
                initialProps.putString(item, devHost.getQueryParameter(item))
            }
        } else {
            sp.edit().remove(KEY_SP_RN_HOST).apply()
        }
        // With isForce false, this only asks for the permission in debug builds.
        requestOverlayPermission(false)
        val view = layoutInflater.inflate(R.layout.activity_react_native, null)
        mReactRootView = view.findViewById(R.id.react_root)
        mNavigator = view.findViewById(R.id.title_bar)
        if (getNavigationBarRes() != -1) {
            mNavigator!!.setLayoutResource(getNavigationBarRes())
            mNavigator!!.inflate()
        }
        // Must run before the registry lookup, because the lookup key is mContextId.
        setContextId(bundle, mIsReuseContext, uri)//复用rn上下文则使用传入的id;否则使用activity内部创建的自增id
        mNavigationCoordinator = ContainerRegistry.instance.get(mContextId)
        mNavigationCoordinator.register(this, instanceId)
        // When the manager is shared, bundleName and url are taken from the registry entry, so the
        // performance tag names what that context actually loaded.
        if (mNavigationCoordinator.reactInstanceManager != null) {
            mReactInstanceManager = mNavigationCoordinator.reactInstanceManager
            bundleName = mNavigationCoordinator.bundleName
            url = mNavigationCoordinator.url
        } else {
            mReactInstanceManager = createReactInstanceManager(bundleName, jsModuleName, url)
            mReactInstanceManager.registerAdditionalPackages(additionalPackages())
            mNavigationCoordinator.attachReactInstance(mReactInstanceManager, bundleName, url)
            // If onStart ran before the React context existed, onAppear is sent here once the
            // context initializes; the listener then removes itself.
            mReactInstanceManager.addReactInstanceEventListener(object: ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    emitOnAppearEventIfNeeded()
                    mReactInstanceManager.removeReactInstanceEventListener(this)
                }

            })
        }
        logPerformance(bundleName, moduleName, url)
        // Added last, so subclass properties override every earlier prop with the same key.
        initialProps.putAll(extraInitialProperties())
        mReactRootView?.startReactApplication(mReactInstanceManager, moduleName,initialProps)
        setContentView(view)
    }

    open fun extraInitialProperties(): Bundle {
        return Bundle.EMPTY
    }

    /**
     * Saving both ids lets a recreated Activity keep its screen id and reattach to the same
     * registry entry.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(INSTANCE_ID_PROP, instanceId)
        outState.putInt(CONTEXT_ID_PROP, mContextId)
    }

    override fun onStart() {
        super.onStart()
        // Does nothing if the React context is not ready yet; the listener set up in onCreate
        // covers that case.
        emitOnAppearEventIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        // Passing this as the back-button handler lets JS call invokeDefaultOnBackPressed.
        mReactInstanceManager.onHostResume(this, this)
    }

    override fun onPause() {
        super.onPause()
        mReactInstanceManager.onHostPause(this)
    }

    override fun onStop() {
        super.onStop()
        emitLifeCycleEvent(EVENT_DISAPPEAR)
        mHasOnAppearEventSend = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unmounting happens before onHostDestroy, while the manager still treats this Activity as
        // its host.
        mReactRootView?.unmountReactApplication()
        mReactRootView = null
        mReactInstanceManager.onHostDestroy(this)
        mNavigationCoordinator.unregister(_instanceId)
        mMarkerListener?.let { ReactMarker.removeListener(it) }
        mMarkerListener = null
        //如果不是复用上下文启动rn，则清除上下文
        if (mIsReuseContext == false) {
            ContainerRegistry.instance.remove(mContextId)
        }
    }

    override fun onBackPressed() {
        // Back is given to JS first; if JS does not handle it, the manager calls
        // invokeDefaultOnBackPressed.
        mReactInstanceManager.onBackPressed()
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The menu key opens the React Native developer options dialog.
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            mReactInstanceManager.showDevOptionsDialog()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    protected val reactInstanceManager: ReactInstanceManager
        get() = mReactInstanceManager

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // A toast appears only when the user came back without granting the permission on API
            // 23 and above.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "请开启浮层权限以显示debug信息", Toast.LENGTH_SHORT).show()
            }
        } else {
            // 给外面通过广播接收RN Activity返回的结果用
            val outIntent = Intent()
            outIntent.action = ACTIVITY_RESULT_ACTION
            outIntent.putExtra(ACTIVITY_RESULT_REQUEST_CODE, requestCode)
            outIntent.putExtra(ACTIVITY_RESULT_RESULT_CODE, resultCode)
            outIntent.putExtra(ACTIVITY_RESULT_INTENT, intent)
            // LocalBroadcastManager delivers this only to receivers registered in the same
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(outIntent)
        }
    }

    override fun toggleNavigator(visible: Boolean) {
        if (visible) {
            mNavigator?.visibility = View.VISIBLE
        } else {
            mNavigator?.visibility = View.GONE
        }
    }



    /**
     * Builds a manager that loads either from the dev server, when devModuleName is non-empty, or
     * from the bundle asset. The tag passed to MonitorService is a fixed scheme followed by the
     * url without its scheme, or by the bundle name.
     */
    private fun createReactInstanceManager(bundleName: String, devModuleName: String, url: String?): ReactInstanceManager {
        val builder = ReactInstanceManager.builder()
        builder
                .setApplication(application)
                .addPackage(MainReactPackage())
                .addPackage(RnNavigationPackage())
                .addPackages(extraPackages())
                .setUseDeveloperSupport(isDebug())//debug模式时可以做调试操作
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
        val bundleUrl = StringBuilder("ommload://")
        if (devModuleName.length > 0) {
            // A dev module path turns developer support on whatever isDebug says, and forces the
            // overlay permission request.
            builder.setJSMainModulePath(devModuleName).setUseDeveloperSupport(true)
            requestOverlayPermission(true)
            bundleUrl.append(url?.substringAfter("://"))
        } else {
            builder.setBundleAssetName(bundleName)
            bundleUrl.append(bundleName)
        }
        // Measured from build time; onSuccess reports the elapsed milliseconds, always with 0 and
        // 200 as the last two arguments.
        val requestTime = System.currentTimeMillis()
        builder.setDevBundleDownloadListener(object: DevBundleDownloadListener {
            override fun onSuccess() {
                val duration = (System.currentTimeMillis() - requestTime).toInt()
                val bundleParam = bundleUrl.toString()
                getMonitorService().report(System.currentTimeMillis(), bundleParam,
                        duration, 0, 200)
            }

            override fun onProgress(status: String?, done: Int?, total: Int?) {
            }

            override fun onFailure(cause: Exception) {
            }
        })
        return builder.build()
    }

    /**
     * Reports the time from this call until ReactMarker signals CONTENT_APPEARED with a tag equal
     * to moduleName; the listener then removes itself.
     */
    private fun logPerformance(bundleName: String?, moduleName: String?, url: String?) {
        val requestTime = System.currentTimeMillis()
        val moduleParam: StringBuilder =
                StringBuilder("ommtti://");
        if (url != null && url.length > 0) {
            moduleParam.append(url.substringAfter(URI_SCHEME_SEPARATOR))
        } else {
            moduleParam.append(bundleName)
        }
        moduleParam.append(CAT_MODULE_NAME_SEPARATOR).append(moduleName)
        val listener = object : ReactMarker.MarkerListener {
            override fun logMarker(appearName: ReactMarkerConstants, tag: String?, instanceKey: Int) {
                if (appearName == ReactMarkerConstants.CONTENT_APPEARED && moduleName == tag) {
                    val duration = (System.currentTimeMillis() - requestTime).toInt()
                    getMonitorService().report(System.currentTimeMillis(), moduleParam.toString(),
                            duration, 0, 200)
                    ReactMarker.removeListener(this)
                }
            }
        }
        mMarkerListener = listener
        ReactMarker.addListener(listener)
    }

    /**
     * The event is dropped when there is no current React context.
     */
    private fun emitLifeCycleEvent(eventName: String) {
        if (mReactInstanceManager.currentReactContext != null) {
            val param = Arguments.createMap()
            param.putString(KEY_BUNDLE_SCREEN_ID, instanceId)
            ReactEventEmitter.emit(mReactInstanceManager.currentReactContext, eventName, param)
        }
    }

    private fun emitOnAppearEventIfNeeded() {
        if (mReactInstanceManager.currentReactContext != null) {
            val rnContext = mReactInstanceManager.currentReactContext
            // The Catalyst instance must be active and no onAppear may have been sent since the
            // last onStop.
            if (rnContext!!.hasActiveCatalystInstance() && mHasOnAppearEventSend == false) {
                emitLifeCycleEvent(EVENT_APPEAR)
                mHasOnAppearEventSend = true
            }
        }
    }

    @TargetApi(23)
    private fun requestOverlayPermission(isForce: Boolean) {
        // isForce skips the debug check; overlay permission exists only from API 23.
        if ((isForce || isDebug()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName))
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
            }
        }
    }

    /*
    1、activity重建时，使用传入的instanceId作为本次创建的instanceId(本次instanceId=上次instanceId)；
    2、如果是新建activity，则使用内部生成的id作为instanceId。
     */
    private fun setInstanceId(bundle: Bundle?) {
        // Only the first call assigns an id; later calls keep it.
        if (_instanceId == null) {
            if (bundle == null) {
                _instanceId = (UUID++).toString()
            } else {
                _instanceId = bundle.getString(INSTANCE_ID_PROP)
            }
        }
    }

    private fun setContextId(bundle: Bundle?, isReuse: Boolean, uri: Uri) {
        if (mContextId == -1) {
            if (bundle != null) {
                // Saved state wins over the reuse parameter, so a recreated screen goes back to
                // its previous context.
                mContextId = bundle.getInt(CONTEXT_ID_PROP)
            } else if (isReuse) {
                mContextId = Integer.parseInt(uri.getQueryParameter("reuseid"))
            } else {
                // Each independent screen gets a fresh id that no other Activity in the process
                // has been given.
                mContextId = ++CONTEXT_ID
            }
        }
    }
}
