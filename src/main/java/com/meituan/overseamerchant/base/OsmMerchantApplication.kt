package com.meituan.overseamerchant.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.text.TextUtils
import android.view.View
import com.dianping.dataservice.mapi.MApiServiceConfig
import com.dianping.dataservice.mapi.MApiServiceProvider
import com.meituan.android.common.unionid.oneid.OneIdHandler
import com.meituan.android.common.unionid.oneid.util.AppUtil
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.data.source.PreferenceStore
import com.meituan.overseamerchant.data.source.SettingsStore
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.overseamerchant.debug.DebugInfoProvider
import com.meituan.overseamerchant.debug.DebugRegistration
import com.meituan.overseamerchant.login.LoginCallbacks
import com.meituan.overseamerchant.login.LoginManager
import com.meituan.overseamerchant.privacy.PrivacyInstrumentation
import com.meituan.overseamerchant.service.GpsLocationTracker
import com.meituan.overseamerchant.splash.SplashActivity
import com.meituan.overseamerchant.upgrade.UpgradeDialogs
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.DeviceInfo
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.web.knb.MerchantJsHandler
import com.meituan.overseamerchant.web.knb.WhiteSetWrapper
import com.meituan.uuid.GetUUID
import com.meituan.uuid.UUIDListener
import com.sankuai.meituan.android.knb.KNBConfig
import com.sankuai.meituan.arbiter.hook.ArbiterHook
import com.rallavik.android.i18n.client.model.I18nConfig
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

/**
 * 海外商家端应用入口。
 */
class OsmMerchantApplication : MultiDexApplication(), com.dianping.jue.a.a {
    private val lifecycleCallbacks = ActivityLifecycleDispatcher(this)
    private val instrumentation = PrivacyInstrumentation(this)
    /**
     * Weak references let a destroyed activity be collected even while its entry is still in the
     * list.
     */
    private var activityStack = LinkedList<WeakReference<Activity?>?>()
    private val sharedState = EventStore()
    private lateinit var strategy: com.dianping.crashreport.e
    private lateinit var anrCatchManager: com.dianping.anr.a
    private var merchantAppConfig: MerchantAppConigDo? = null
    private var upgradeChecked = false
    private var currentActivity: Activity? = null
    private var initialized = false

    private fun initCrashAndAnr() {
        com.dianping.logreportswitcher.d.h().g(this, object : com.dianping.logreportswitcher.c {
            override fun a() = DeviceInfo.instance.getDeviceUuid()
            override fun getAppId() = "108"
            override fun isDebug() = false
        })
        strategy = object : com.dianping.crashreport.c() {
            override fun a(crashType: Int, isDebug: Boolean, crashApplication: Application?): Boolean {
                return super.a(crashType, isDebug, crashApplication)
            }
        }
        com.dianping.crashreport.a.e(this, DebugInfoProvider(), strategy)
        val serviceConfig = com.dianping.core.a.b()
            .i(true)
            .g(false)
            .h(false)
            .f()
        // anrCatchManager is assigned only when flag 3 and the util check both hold. Later uses
        // test only flag 3.
        if (strategy.b(1)) {
            com.dianping.jue.a(serviceConfig).d(this, this) { t, msg -> reportJavaCrash(t, msg) }
        }
        if (strategy.b(3) && com.dianping.util.a.b(applicationContext)) {
            anrCatchManager = com.dianping.anr.a()
            anrCatchManager.n(applicationContext, DeviceInfo.instance.getPackageName2()) { t, msg -> reportAnrCrash(t, msg) }
            anrCatchManager.p()
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onAppBackground(activity: Activity) {
                if (strategy.b(3)) {
                    anrCatchManager.l()
                }
            }
            override fun onAppForeground(activity: Activity) {
                if (strategy.b(3)) {
                    anrCatchManager.o()
                }
            }
        })
    }

    private fun initImageManager() {
        com.dianping.imagemanager.utils.j(this).a()
    }

    private fun initService() {
        GpsLocationTracker.onLocationReset()
    }

    private fun initPlaceholder() {}

    private fun initStatisticsAndApi() {
        initNetworkAndPike()
        initMApi()
    }

    private fun initOfflineSdk() {
        com.meituan.android.offline.base.a.d = 61
        com.meituan.android.offline.base.a.a = SettingsStore.isOfflineOn()
        com.meituan.android.offline.base.b.a(this).b()
        com.meituan.android.offline.utils.d.c(this).d()
    }

    private fun initLoader() {
        AppInitializer().initApp(this)
    }

    /**
     * The order matters: initCrashAndAnr must run before registerLifecycleHooks, because those
     * hooks call onAppForeground and onAppBackground, which read the lateinit strategy. A
     * transition delivered earlier would throw UninitializedPropertyAccessException.
     */
    private fun runStartupTasks() {
        initOneId()
        initUuidListener()
        initStatisticsAndApi()
        initCrashAndAnr()
        initEPassport()
        initKnb()
        registerLifecycleHooks()
        initImageManager()
        initOfflineSdk()
        initService()
        initStatisticsSdk()
        initPlaceholder()
        initCodeLog()
    }

    private fun initNetworkAndPike() {
        // The union id is read lazily on each call, so a value stored later by onUnionIdReceived
        // is picked up. App id 108 is the same one passed to the crash, KNB, EPassport, codelog
        // and monitor setup.
        com.dianping.nvnetwork.h.B(this, 108) { unionId }
        if (DebugRegistration.isDebugEnabled()) {
            com.dianping.nvnetwork.h.J(true)
            com.dianping.nvnetwork.e.a().b(true)
            DebugRegistration.registerQuietly(DebugRegistration.getDebugKey())
        } else {
            com.dianping.nvnetwork.h.J(false)
        }
        com.dianping.sharkpush.c.d()
        com.dianping.sharkpush.c.k(false)
        // The pike flag is the inverse of the online environment check, so it is true on any
        // non-online environment.
        com.dianping.sdk.pike.h.l(!DebugConfig.Companion.getInstance().isOnlineEnv())
    }

    private fun initStatisticsSdk() {
        com.meituan.android.common.statistics.a.z(this, object : com.meituan.android.common.statistics.Interface.a {
            override fun c(): String = GpsLocationTracker.getLongitude().toString()
            override fun e(): String = GpsLocationTracker.getLatitude().toString()
            override fun g(): String = DeviceInfo.instance.getChannel()
            // Returns an empty string whenever currentActivity is null.
            override fun u(): String = if (currentActivity != null) DeviceInfo.instance.getDeviceUuid() else ""
        })
        registerActivityLifecycleCallbacks(com.meituan.android.common.statistics.b())
        com.meituan.android.common.statistics.a.F("oversea_biz")
        com.meituan.android.common.statistics.a.n("oversea_biz").w("appnm", "oversea")
        GpsLocationTracker.addListener(object : GpsLocationTracker.LocationListener {
            override fun onLocationChanged(location: Location?) {
                com.meituan.android.common.statistics.a.n("oversea_biz").w("lat", GpsLocationTracker.getLatitude().toString())
                com.meituan.android.common.statistics.a.n("oversea_biz").w("lng", GpsLocationTracker.getLongitude().toString())
            }
        })
        GpsLocationTracker.onLocationReset()
    }

    private fun initOneId() {
        val handler = OneIdHandler.getInstance(this)
        handler.init()
        handler.getOneId { unionId -> onUnionIdReceived(unionId) }
    }

    private fun initUuidListener() {
        val facade = GetUUID.getInstance()
        facade.registerUUIDListener(object : UUIDListener {
            override fun notify(context: Context?, uuid: String?) {
                // The listener removes itself on the first non-empty uuid. Null or empty
                // notifications leave it registered.
                if (!TextUtils.isEmpty(uuid)) {
                    facade.unregisterUUIDListener(this)
                }
            }
        })
    }

    private fun initKnb() {
        com.dianping.titans.utils.b.f("bsid")
        val config = WhiteSetWrapper(com.sankuai.meituan.android.knb.impl.b())
        com.sankuai.meituan.android.knb.s.i(
            this,
            config,
            com.sankuai.meituan.android.knb.impl.a(),
            MerchantJsHandler(this),
            "ossmerchant",
            108,
            object : com.sankuai.meituan.android.knb.s.e {
                override fun a(): String = ""
                override fun b(): String = DeviceInfo.instance.getMacAddress2()
                override fun c(): String = ""
                override fun d(): Boolean = KNBConfig.h("switch_allow_geolocation", false)
                override fun e(): String = ""
                override fun f(): String = com.meituan.epassport.base.datastore.b.c().getAccessToken()
                override fun g(): String = AppUtil.getIMEI1(applicationContext)
                override fun getChannel(): String = DeviceInfo.instance.getChannel()
                override fun getDeviceId(): String = ""
                override fun getUUID(): String = DeviceInfo.instance.getDeviceUuid()
                override fun getUserId(): String = com.meituan.epassport.base.datastore.b.c().getBizAcctId().toString()
                override fun h(): String = "19220"
                override fun i(): String = "ossmer://web"
                override fun j(): MutableMap<String, String>? = null
                override fun k(): String {
                    val level = com.meituan.metrics.util.c.g(applicationContext)
                    // Falls back to the UN_KNOW name when no level is available.
                    return if (level != null) level.name else com.meituan.metrics.util.c.c.UN_KNOW.name
                }
            }
        )
    }

    private fun migrateI18nOnce() {
        // The IS_MIGRATE flag is written after either branch, so migration runs once per install
        // even when no language was stored. It runs after the "en" call in initI18n, so a stored
        // language is applied later.
        if (!PreferenceStore.getInstance().getBoolean("IS_MIGRATE", false)) {
            val lang = DataSourceProvider.getLanguageProvider().getLanguage()
            if (!TextUtils.isEmpty(lang)) {
                com.sankuai.i18n.a.m(lang)
            } else {
                com.sankuai.i18n.a.p(true)
            }
            PreferenceStore.getInstance().putBoolean2("IS_MIGRATE", true)
        }
    }

    private fun registerActivityStackTracker() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // The newest activity goes at the head, which is what getTopActivity reads.
                activityStack.addFirst(WeakReference(activity))
            }
            override fun onActivityDestroyed(activity: Activity) {
                activityStack.removeFirst()
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }

    private fun registerLifecycleHooks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onAppForeground(activity: Activity) {
                onAppBackground()
            }
            override fun onAppBackground(activity: Activity) {
                onAppForeground()
            }
        })
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                // The upgrade prompt is shown at most once per process. The config may arrive
                // before or after a resume, so both this hook and setAppConfig call checkUpgrade.
                if (upgradeChecked) {
                    return
                }
                // currentActivity is assigned here only until the upgrade check has completed, but
                // it is cleared on every pause.
                currentActivity = activity
                checkUpgrade(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
            }
        })
    }

    private fun checkUpgrade(activity: Activity?) {
        val config = merchantAppConfig
        // Requires a loaded config and a non-null activity, and skips SplashActivity. The flag is
        // set only after the dialog has been requested.
        if (config != null && !upgradeChecked && activity != null && activity !is SplashActivity) {
            UpgradeDialogs.showUpgradeFromConfig(activity, config)
            upgradeChecked = true
        }
    }

    private fun initEPassport() {
        EPassportSdkManager.install(
            this,
            com.meituan.epassport.base.theme.b.a(this)
                .B(com.meituan.epassport.base.theme.c.MOBILE_ACCOUNT)
                .w(getString(R.string.ep_privacy_policy_title)) { v -> onPrivacyTitleClick(this, v) }
                .A(Color.BLUE)
                .x(getString(R.string.ep_privacy_policy_title)) { v -> onPrivacyAgreementClick(this, v) }
                .C(Color.BLUE)
                .y(),
            object : com.meituan.epassport.base.j {
                override fun a(): String = DeviceInfo.instance.getAppVersion()
                override fun b(): Int = 108
                override fun c(): String? = null
                override fun d(): Boolean = true
                override fun e(): String? = com.meituan.epassport.base.i18n.c.SIMPLIFIED_CHINESE.a()
                override fun f(): String = "overseasmerchant"
                override fun g(): String? = ""
                override fun getChannel(): String? = DeviceInfo.instance.getChannel()
                override fun getUUID(): String = DeviceInfo.instance.getDeviceUuid()
                override fun i(): Boolean = false
                override fun j(): String = "zh-Hans"
                override fun k(): Int = 0
                override fun l(): String? = ""
                override fun m(): Int = 5
                override fun n(): String = ""
                override fun o(): String = "zh_Hans"
                override fun p(): String? = DeviceInfo.instance.getEmptyString()
                override fun q(): String? = null
            }
        )
        com.meituan.epassport.i18n.a.a()
        com.rallavik.android.i18n.a.a(
            this,
            object : com.rallavik.android.i18n.a.b {
                private fun reportMetrics(
                    context: Context,
                    metrics: Map<String, Any>,
                    tags: Map<String, Any>
                ) {
                    try {
                        val reporter = com.dianping.monitor.impl.m(108, context)
                        // Each metric value must be a non-null Number and each tag a String. Any
                        // other value throws, the catch swallows it, and x() is never reached, so
                        // the whole batch is dropped without notice.
                        for ((name, value) in metrics) {
                            val numeric = value as Number?
                            reporter.A(name, java.util.Collections.singletonList(numeric!!.toFloat()))
                        }
                        for ((key, value) in tags) {
                            reporter.y(key, value as String?)
                        }
                        reporter.x()
                    } catch (_: Throwable) {
                    }
                }

                override fun a(): com.rallavik.android.i18n.monitor.b {
                    return com.rallavik.android.i18n.monitor.b { metrics, tags ->
                        reportMetrics(
                            this@OsmMerchantApplication,
                            metrics,
                            tags
                        )
                    }
                }

                override fun b(): com.sankuai.meituan.retrofit2.raw.a.a {
                    return com.meituan.android.singleton.c.c("oknv")
                }
            }
        ) { createI18nConfigs() }
        val code = com.sankuai.i18n.a.c()
        // Only "th" is widened, to "th-TH". Every other code is passed unchanged.
        com.rallavik.android.i18n.c.f(com.rallavik.android.i18n.c.e(if ("th" == code) "th-TH" else code))
        com.meituan.epassport.base.constants.b.b()
        com.meituan.epassport.manage.c.g()
        // Non-online environments enable debug mode and shark. The online environment instead
        // selects env 4.
        if (!DebugConfig.Companion.getInstance().isOnlineEnv()) {
            EPassportSdkManager.setDebug(true)
            EPassportSdkManager.enableShark()
        } else {
            EPassportSdkManager.setEnv(4)
        }
        com.meituan.epassport.base.plugins.a.d(LoginManager.getInstance())
        com.meituan.epassport.base.plugins.a.f(LoginCallbacks.getInstance())
        val accountId = EPassportSdkManager.getAccount().getBizAcctId()
        // Non-positive account ids are skipped. For example, an id of 42 becomes "a42".
        if (accountId > 0) {
            com.dianping.sdk.pike.h.h("a$accountId")
        }
    }

    private fun initCodeLog() {
        com.dianping.codelog.b.g(
            this,
            object : com.dianping.codelog.a {
                override fun a(): String = DeviceInfo.instance.loadUnionId()
                override fun b(): JSONObject? = null
                override fun getAppId(): String = "108"
            }
        )
    }

    fun initI18n() {
        com.sankuai.i18n.a.h(this)
        com.sankuai.i18n.a.o("en")
        migrateI18nOnce()
        com.sankuai.i18n.a.r()
    }

    fun initMApi() {
        MApiServiceConfig.config(object : MApiServiceProvider() {
            // The list is rebuilt on every call, so the token, union id, network type and language
            // reflect the moment of each request.
            override fun defaultHeaders(): MutableList<com.dianping.apache.http.a> {
                val headers = ArrayList<com.dianping.apache.http.a>()
                val info = DeviceInfo.instance
                val userAgent = info.getUserAgent()
                headers.add(com.dianping.apache.http.message.a("user-agent", userAgent))
                headers.add(com.dianping.apache.http.message.a("pragma-os", userAgent))
                headers.add(com.dianping.apache.http.message.a("network-type", info.getNetworkType()))
                headers.add(com.dianping.apache.http.message.a("pragma-apptype", info.getPackageName2()))
                headers.add(com.dianping.apache.http.message.a("pragma-device", info.getMacAddress2()))
                headers.add(com.dianping.apache.http.message.a("pragma-unionid", info.loadUnionId()))
                headers.add(com.dianping.apache.http.message.a("pragma-token", AccountUtils.getInstance().getToken2()))
                headers.add(com.dianping.apache.http.message.a("Accept-Language", com.sankuai.i18n.a.c()))
                return headers
            }

            override fun newToken(): String = AccountUtils.getInstance().getToken2()
            override fun token(): String = AccountUtils.getInstance().getToken2()
        })
    }

    fun onAppForeground() {
        com.dianping.nvnetwork.h.I(true)
        if (strategy.b(3)) {
            anrCatchManager.l()
        }
    }

    fun onAppBackground() {
        com.dianping.nvnetwork.h.I(false)
        if (strategy.b(3)) {
            anrCatchManager.o()
        }
    }

    /**
     * Bypasses the override above and registers directly with the platform.
     */
    fun registerCallbackSuper(callback: ActivityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(callback)
    }

    /**
     * A null config is ignored and any previously stored config is kept.
     */
    fun setAppConfig(config: MerchantAppConigDo?) {
        if (config == null) {
            return
        }
        merchantAppConfig = config
        checkUpgrade(currentActivity)
    }

    /**
     * Returns true only on the main looper thread, and only when the same util check that gates
     * ANR setup holds.
     */
    override fun a(): Boolean {
        return com.dianping.util.a.b(
            instance
        ) && Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * The instance is published before anything else so companion-level lookups work from here on.
     * The first-use flag defaults to true when the key is absent, so a fresh install starts with
     * permissions pending, and it is applied before the instrumentation is registered.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
        ArbiterHook.injectInstrumentationHook(this)
        val firstUse = PreferenceStore.getInstance().getBoolean("is_first_use_app", true)
        instrumentation.setPermissionPending(firstUse)
        ArbiterHook.addMTInstrumentation(instrumentation)
        MultiDex.install(this)
    }

    override fun getResources(): Resources {
        return com.sankuai.i18n.a.b(this, super.getResources())
    }

    /**
     * The stack tracker is registered first so every later activity is counted. i18n is set up
     * before startTasks because initEPassport and the MApi headers read the current language code.
     */
    override fun onCreate() {
        super.onCreate()
        registerActivityStackTracker()
        initI18n()
        startTasks()
    }

    fun getActivityCount(): Int {
        return activityStack.size
    }

    /**
     * Every registration in this class, including those inside the init methods, goes to the
     * dispatcher rather than the platform. registerCallbackSuper is the only path to the platform
     * registration.
     */
    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        lifecycleCallbacks.registerCallbacks(callback)
    }

    fun getTopActivity(): Activity? {
        // LinkedList.getFirst throws NoSuchElementException when the stack is empty. The null-safe
        // call only covers an activity whose reference has been cleared.
        return activityStack.first?.get()
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        lifecycleCallbacks.unregisterCallbacks(callback)
    }

    /**
     * Startup runs at most once per process unless reset is true. The flag is set before the tasks
     * run, so a nested call made during startup does nothing.
     */
    fun startTasks(reset: Boolean = false) {
        if (reset) {
            initialized = false
        }
        if (!initialized) {
            initialized = true
            runStartupTasks()
            initLoader()
        }
    }

    companion object {
        lateinit var instance: OsmMerchantApplication
            private set

        /**
         * The codes 1 and 3 passed here match the strategy.b values that gate each handler.
         */
        private fun reportJavaCrash(t: Thread, msg: String) {
            com.dianping.crashreport.a.g(1, msg, t.name)
        }

        private fun reportAnrCrash(t: Thread, msg: String) {
            com.dianping.crashreport.a.g(3, msg, null)
        }

        private val unionId: String
            get() = DeviceInfo.instance.loadUnionId()

        /**
         * Stores the id for later reads by the network and header code, and also forwards it to
         * statistics.
         */
        private fun onUnionIdReceived(unionId: String) {
            DeviceInfo.instance.setUnionId(unionId)
            com.meituan.android.common.statistics.a.I(unionId)
        }

        private fun onPrivacyTitleClick(owner: OsmMerchantApplication, v: View) {
            RouteNavigator.getInstance().openPrivacyPolicy(owner)
        }

        private fun onPrivacyAgreementClick(owner: OsmMerchantApplication, v: View) {
            RouteNavigator.getInstance().openPrivacyPolicy(owner)
        }

        private fun createI18nConfigs(): ArrayList<I18nConfig> {
            val configs = ArrayList<I18nConfig>()
            configs.add(I18nConfig("18", "YOUR_I18N_KEY", "EPassport_SDK_Native"))
            return configs
        }
    }
}
