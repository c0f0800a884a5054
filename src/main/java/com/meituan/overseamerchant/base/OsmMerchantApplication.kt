/*
 * Sets up the application process and its SDKs. attachBaseContext publishes the instance, hooks
 * instrumentation and installs MultiDex. onCreate then starts the activity stack tracker, sets up
 * i18n and calls startTasks, which runs the startup tasks in a fixed order at most once unless a
 * reset is asked for. Lifecycle callbacks registered on this application go to
 * ActivityLifecycleDispatcher instead of the framework. activityStack, currentActivity,
 * merchantAppConfig and upgradeChecked are shared between lifecycle hooks and setAppConfig, which
 * lets the upgrade dialog be shown once the config and a suitable resumed activity are both
 * present.
 */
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
import com.dianping.anr.AnrCatchManager
import com.dianping.apache.http.NameValuePair
import com.dianping.apache.http.message.BasicNameValuePair
import com.dianping.base.push.pushservice.PushServiceHelper
import com.dianping.codelog.IExtraLogInfo
import com.dianping.codelog.NovaCodeLog
import com.dianping.core.CatchRecoverConfig
import com.dianping.crashreport.CrashReportManager
import com.dianping.crashreport.DefaultStrategy
import com.dianping.crashreport.Strategy
import com.dianping.imagemanager.utils.ImageManagerInitHelper
import com.dianping.imagemanager.utils.ImageModuleInitializer
import com.dianping.jue.JUECatcher
import com.dianping.logreportswitcher.IInitParameter
import com.dianping.logreportswitcher.LogReportSwitcher
import com.dianping.monitor.impl.MetricMonitorService
import com.dianping.networklog.Logan
import com.dianping.nvnetwork.NVAppMockManager
import com.dianping.nvnetwork.NVGlobal
import com.dianping.sharkpush.SharkPush
import com.dianping.util.AppUtils
import com.meituan.android.common.locate.LocationLoaderFactory
import com.meituan.android.common.locate.LocationLoaderFactoryImpl
import com.meituan.android.common.statistics.Interface.AppInfoProvider
import com.meituan.android.common.statistics.ActivityLifecycleTracker
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.offline.base.OfflineConstants
import com.meituan.android.offline.base.OfflineManager
import com.meituan.android.offline.utils.PushManager
import com.meituan.android.singleton.CallFactorySingleton
import com.meituan.epassport.base.datastore.AuthDataStore
import com.meituan.metrics.util.DeviceInfoUtils
import com.rallavik.android.i18n.I18nSdk
import com.rallavik.android.i18n.MLocale
import com.rallavik.android.i18n.monitor.I18nMonitor
import com.sankuai.i18n.I18n
import com.dianping.dataservice.mapi.MApiServiceConfig
import com.dianping.dataservice.mapi.MApiServiceProvider
import com.meituan.android.common.unionid.oneid.OneIdHandler
import com.meituan.android.common.unionid.oneid.util.DeviceUtil
import com.meituan.epassport.base.EPassportConfig
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.constants.CountryOptions
import com.meituan.epassport.base.i18n.Language
import com.meituan.epassport.base.plugins.PluginManager
import com.meituan.epassport.base.theme.AccountType
import com.meituan.epassport.base.theme.ThemeConfig2
import com.meituan.epassport.i18n.I18nBootstrap
import com.meituan.epassport.manage.EPassportLauncher
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.data.source.PreferenceStore
import com.meituan.overseamerchant.data.source.SettingsStore
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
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
import com.sankuai.meituan.android.knb.KNBWebManager
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl
import com.sankuai.meituan.arbiter.hook.ArbiterHook
import com.sankuai.meituan.retrofit2.raw.RawCall
import com.rallavik.android.i18n.client.model.I18nConfig
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

/**
 * 海外商家端应用入口。
 */
class OsmMerchantApplication : MultiDexApplication(), JUECatcher.HandlerException {
    /**
     * Target of the overridden register and unregister methods, so every callback registered
     * through this application, including the ones registered below, is stored here and not with
     * the framework.
     */
    private val lifecycleCallbacks = ActivityLifecycleDispatcher(this)
    /**
     * Added to ArbiterHook in attachBaseContext, after its permission-pending flag has been set
     * from the first-use preference.
     */
    private val instrumentation = PrivacyInstrumentation(this)
    /**
     * Newest-first list of weak references, one added per created activity and removed on destroy.
     * getTopActivity reads the head and getActivityCount the size.
     */
    private var activityStack = LinkedList<WeakReference<Activity?>?>()
    val sharedState = EventStore()
    /**
     * Assigned in initCrashAndAnr. onAppForeground and onAppBackground read it, so they need
     * startup tasks to have run first.
     */
    private lateinit var strategy: Strategy
    /**
     * Assigned only inside the switcher-3 branch of initCrashAndAnr. Each later use checks
     * isSwitcherOn(3) first.
     */
    private lateinit var anrCatchManager: AnrCatchManager
    /**
     * Last non-null config passed to setAppConfig. checkUpgrade does nothing while it is null.
     */
    private var merchantAppConfig: MerchantAppConigDo? = null
    /**
     * Set only by checkUpgrade, right after the dialog is shown. Nothing shown here resets it.
     */
    private var upgradeChecked = false
    /**
     * Besides the upgrade check, the statistics getUUID reads it, and setAppConfig passes it to
     * checkUpgrade.
     */
    private var currentActivity: Activity? = null
    /**
     * Guard for startTasks. It is set before the tasks run, so a nested call during startup does
     * not run them again.
     */
    private var initialized = false
    /**
     * Built on first access. Later reads return the same instance.
     */
    val locationLoaderFactory: LocationLoaderFactory by lazy { LocationLoaderFactoryImpl() }

    /**
     * Turns on the log-report switcher and Logan, builds the crash strategy and starts crash
     * reporting. The Java crash catcher and the ANR catcher are then enabled through the
     * strategy's switchers 1 and 3. The strategy must be assigned before any isSwitcherOn call
     * below.
     */
    private fun initCrashAndAnr() {
        LogReportSwitcher.instance().init(this, object : IInitParameter {
            override fun getUnionId() = DeviceInfo.deviceUuid
            override fun getAppId() = "108"
            override fun isDebug() = false
        })
        Logan.init(this, 108)
        // The override only defers to DefaultStrategy, so reporting decisions are the default
        // ones.
        strategy = object : DefaultStrategy() {
            override fun needReport(crashType: Int, isDebug: Boolean, crashApplication: Application?): Boolean {
                return super.needReport(crashType, isDebug, crashApplication)
            }
        }
        CrashReportManager.initialize(this, DebugInfoProvider(), strategy)
        // Auto recovery is enabled, with recovery kept off background and sub threads. The config
        // is used only if switcher 1 is on.
        val serviceConfig = CatchRecoverConfig.Builder()
            .setAutoRecovery(true)
            .recoverInBackground(false)
            .recoverInSubThread(false)
            .build()
        if (strategy.isSwitcherOn(1)) {
            // This application is passed as the JUECatcher.HandlerException, which makes
            // handlerExceptionAble part of this registration. Caught crashes go to
            // reportJavaCrash.
            JUECatcher(serviceConfig).register(this, this) { t, msg -> reportJavaCrash(t, msg) }
        }
        // ANR catching needs both switcher 3 and the main process. Only then is anrCatchManager
        // assigned and started.
        if (strategy.isSwitcherOn(3) && AppUtils.isMainProcess(applicationContext)) {
            anrCatchManager = AnrCatchManager()
            anrCatchManager.register(applicationContext, DeviceInfo.appPackageName) { t, msg -> reportAnrCrash(t, msg) }
            anrCatchManager.startAnrCatch()
        }
        // Goes through the overridden register method to the dispatcher. It pauses ANR catching
        // when the app goes to background and resumes it on foreground, under the same switcher-3
        // check.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onAppBackground(activity: Activity) {
                if (strategy.isSwitcherOn(3)) {
                    anrCatchManager.pauseAnrCatch()
                }
            }
            override fun onAppForeground(activity: Activity) {
                if (strategy.isSwitcherOn(3)) {
                    anrCatchManager.resumeAnrCatch()
                }
            }
        })
    }

    private fun initImageManager() {
        ImageModuleInitializer(this).initModules()
        // Runs after initMApi in runStartupTasks, so the MApi headers are configured before this
        // service is created.
        ImageManagerInitHelper(this).initDownloadAndUploadEnvironment(MerchantMApiService(this))
    }

    private fun initService() {
        GpsLocationTracker.onLocationReset()
    }

    private fun initPlaceholder() {}

    /**
     * Network setup runs before the MApi config.
     */
    private fun initStatisticsAndApi() {
        initNetworkAndPike()
        initMApi()
    }

    private fun initOfflineSdk() {
        // Type and debug flag are set before OfflineManager.init. The debug flag comes from the
        // saved offline setting.
        OfflineConstants.currentType = 61
        OfflineConstants.debugEnabled = SettingsStore.isOfflineOn()
        OfflineManager.getInstance(this).init()
        PushManager.getInstance(this).register()
    }

    private fun initLoader() {
        // A new AppInitializer is created on every call. startTasks calls this after
        // runStartupTasks.
        AppInitializer().initApp(this)
    }

    /**
     * Order matters. initCrashAndAnr must come before registerLifecycleHooks, because those hooks
     * call onAppForeground and onAppBackground, which read strategy. OneId is requested first, so
     * its callback can fill in the union id used by later headers and logs.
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
        // The union id is passed as a lambda that reads DeviceInfo on each call, so a value that
        // arrives later from OneId is picked up.
        NVGlobal.init(this, 108) { unionId }
        // Only in debug registration does this turn on NVGlobal debug and mock mode and register
        // the debug key. Otherwise debug is set off explicitly.
        if (DebugRegistration.isDebugEnabled()) {
            NVGlobal.setDebug(true)
            NVAppMockManager.instance().mock(true)
            DebugRegistration.registerQuietly(DebugRegistration.getDebugKey())
        } else {
            NVGlobal.setDebug(false)
        }
        SharkPush.init()
        SharkPush.setDebug(false)
        PushServiceHelper.start(this)
        com.dianping.sdk.pike.h.l(!DebugConfig.instance.isOnlineEnv)
    }

    /**
     * Sets up statistics with a provider that reads GPS and device values when asked. It registers
     * the activity tracker and tags the "oversea_biz" channel. The lat and lng tags are then kept
     * current through a location listener.
     */
    private fun initStatisticsSdk() {
        StatisticsFacade.initStatistics(this, object : AppInfoProvider {
            override fun getLng(): String = GpsLocationTracker.getLongitude().toString()
            override fun getLat(): String = GpsLocationTracker.getLatitude().toString()
            override fun getChannel(): String = DeviceInfo.channel
            // Returns the device UUID only while an activity is resumed, since currentActivity is
            // cleared on pause. Otherwise it returns an empty string.
            override fun getUUID(): String = if (currentActivity != null) DeviceInfo.deviceUuid else ""
        })
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        StatisticsFacade.setChannelName("oversea_biz")
        StatisticsFacade.getChannel("oversea_biz").setTag("appnm", "oversea")
        // Each location change rewrites both the lat and lng tags from the tracker's current
        // values, not from the passed location.
        GpsLocationTracker.addListener(object : GpsLocationTracker.LocationListener {
            override fun onLocationChanged(location: Location?) {
                StatisticsFacade.getChannel("oversea_biz").setTag("lat", GpsLocationTracker.getLatitude().toString())
                StatisticsFacade.getChannel("oversea_biz").setTag("lng", GpsLocationTracker.getLongitude().toString())
            }
        })
        // Called after the listener is registered.
        GpsLocationTracker.onLocationReset()
    }

    private fun initOneId() {
        val handler = OneIdHandler.getInstance(this)
        handler.init()
        // The callback stores the received id in DeviceInfo and in statistics through
        // onUnionIdReceived.
        handler.getOneId { unionId -> onUnionIdReceived(unionId) }
    }

    private fun initUuidListener() {
        val facade = GetUUID.getInstance()
        // The listener removes itself on the first non-empty UUID. Null or empty values keep it
        // registered, and it does nothing else with the value.
        facade.registerUUIDListener(object : UUIDListener {
            override fun notify(context: Context?, uuid: String?) {
                if (!TextUtils.isEmpty(uuid)) {
                    facade.unregisterUUIDListener(this)
                }
            }
        })
    }

    private fun initKnb() {
        com.dianping.titans.utils.b.f("bsid")
        val config = WhiteSetWrapper(DefaultWhiteSetImpl())
        // Web container setup. The environment returns empty strings for city, lat, lng and device
        // id. Geolocation follows the KNB switch, which defaults to false. Token and user id are
        // read from AuthDataStore on every call.
        KNBWebManager.init(
            this,
            config,
            DefaultSettingImpl(),
            MerchantJsHandler(this),
            "ossmerchant",
            108,
            object : KNBWebManager.IEnvironment {
                override fun getCityId(): String = ""
                override fun getMac(): String = DeviceInfo.macAddress
                override fun getLat(): String = ""
                override fun isGeolocationEnabled(): Boolean = KNBConfig.getBoolean("switch_allow_geolocation", false)
                override fun getLng(): String = ""
                override fun getToken(): String = AuthDataStore.getUser().getAccessToken()
                override fun getImei(): String = DeviceUtil.getImei(applicationContext, 0)
                override fun getChannel(): String = DeviceInfo.channel
                override fun getDeviceId(): String = ""
                override fun getUUID(): String = DeviceInfo.deviceUuid
                override fun getUserId(): String = AuthDataStore.getUser().getBizAcctId().toString()
                override fun getAppKey(): String = "19220"
                override fun getWebviewUri(): String = "ossmer://web"
                override fun getExtraHeaders(): MutableMap<String, String>? = null
                // A null device level is reported as UN_KNOW instead of null.
                override fun getDeviceLevel(): String {
                    val level = DeviceInfoUtils.getDeviceLevel(applicationContext)
                    return if (level != null) level.name else DeviceInfoUtils.DeviceLevel.UN_KNOW.name
                }
            }
        )
    }

    /**
     * Runs its body only while the IS_MIGRATE preference is false. A stored non-empty language is
     * applied to I18n; an empty one makes I18n follow the system. The flag is written after either
     * branch, so a second launch skips both.
     */
    private fun migrateI18nOnce() {
        if (!PreferenceStore.getInstance().getBoolean("IS_MIGRATE", false)) {
            val lang = DataSourceProvider.getLanguageProvider().getLanguage()
            if (!TextUtils.isEmpty(lang)) {
                I18n.setLanguage(lang)
            } else {
                I18n.setFollowSystem(true)
            }
            PreferenceStore.getInstance().putBoolean("IS_MIGRATE", true)
        }
    }

    /**
     * Keeps activityStack in step with activity creation and destruction. The other callbacks are
     * left empty.
     */
    private fun registerActivityStackTracker() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // Added at the head, so getTopActivity returns the most recently created activity,
                // not the most recently resumed one.
                activityStack.addFirst(WeakReference(activity))
            }
            override fun onActivityDestroyed(activity: Activity) {
                // Matches by identity. A reference whose activity has already been cleared returns
                // null, so it does not match and stays in the list.
                activityStack.removeAll { it?.get() === activity }
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }

    /**
     * The first callback forwards app foreground and background to this class's handlers. The
     * second tracks the resumed activity for the upgrade prompt.
     */
    private fun registerLifecycleHooks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onAppForeground(activity: Activity) {
                onAppForeground()
            }
            override fun onAppBackground(activity: Activity) {
                onAppBackground()
            }
        })
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                // The upgrade prompt is shown at most once per process. The config may arrive
                // before or after a resume, so both this hook and setAppConfig call checkUpgrade.
                // currentActivity is assigned on every resume and cleared on every pause.
                currentActivity = activity
                if (upgradeChecked) {
                    return
                }
                checkUpgrade(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
            }
        })
    }

    /**
     * Shows the dialog only when a config is stored, no dialog has been shown yet, and the
     * activity is non-null and not SplashActivity. For example, a config that arrives during the
     * splash screen shows nothing; the next resume of another activity shows it.
     */
    private fun checkUpgrade(activity: Activity?) {
        val config = merchantAppConfig
        if (config != null && !upgradeChecked && activity != null && activity !is SplashActivity) {
            UpgradeDialogs.showUpgradeFromConfig(activity, config)
            upgradeChecked = true
        }
    }

    private fun initEPassport() {
        // The theme's left and right buttons both use the privacy-policy title and both open the
        // privacy policy page. The config returns fixed values, apart from version, channel and
        // UUID, which come from DeviceInfo.
        EPassportSdkManager.install(
            this,
            ThemeConfig2.Builder(this)
                .setAccountType(AccountType.MOBILE_ACCOUNT)
                .addLeftButton(getString(R.string.ep_privacy_policy_title)) { v -> onPrivacyTitleClick(this, v) }
                .setPrivacyLinkColor(Color.BLUE)
                .addRightButton(getString(R.string.ep_privacy_policy_title)) { v -> onPrivacyAgreementClick(this, v) }
                .setSecondaryColor(Color.BLUE)
                .build(),
            object : EPassportConfig {
                override fun getAppVersion(): String = DeviceInfo.appVersion
                override fun getAppId(): Int = 108
                override fun getAppSecret(): String? = null
                override fun isDebugMode(): Boolean = !DebugConfig.instance.isOnlineEnv
                override fun getLocale(): String? = Language.SIMPLIFIED_CHINESE.code
                override fun getClientId(): String = "overseasmerchant"
                override fun getThirdPartyAppId(): String? = ""
                override fun getChannel(): String? = DeviceInfo.channel
                override fun getUUID(): String = DeviceInfo.deviceUuid
                override fun isSandbox(): Boolean = false
                override fun getLanguage(): String = "zh-Hans"
                override fun getEnv(): Int = 0
                override fun getCityName(): String? = ""
                override fun getPlatform(): Int = 5
                override fun getOsVersion(): String = ""
                override fun getAccessKey(): String = "zh_Hans"
                override fun getDeviceId(): String? = DeviceInfo.emptyString
                override fun getTicket(): String? = null
            }
        )
        // Base i18n is started before I18nSdk.init. The SDK is given a monitor, the "oknv" call
        // factory and the list from createI18nConfigs.
        I18nBootstrap.initBaseI18n()
        I18nSdk.init(
            this,
            object : I18nSdk.InitConfig {
                // Each metric value is cast to Number and sent as a one-element float list; each
                // tag value is cast to String. Any throwable, such as a failed cast or a null
                // metric, ends the report before send and is swallowed.
                private fun reportMetrics(
                    context: Context,
                    metrics: Map<String, Any>,
                    tags: Map<String, Any>
                ) {
                    try {
                        val reporter = MetricMonitorService(108, context)
                        for ((name, value) in metrics) {
                            val numeric = value as Number?
                            reporter.addValues(name, java.util.Collections.singletonList(numeric!!.toFloat()))
                        }
                        for ((key, value) in tags) {
                            reporter.addTags(key, value as String?)
                        }
                        reporter.send()
                    } catch (_: Throwable) {
                    }
                }

                override fun getMonitorConfig(): I18nMonitor {
                    return I18nMonitor { metrics, tags ->
                        reportMetrics(
                            this@OsmMerchantApplication,
                            metrics,
                            tags
                        )
                    }
                }

                override fun getRetrofitConfig(): RawCall.Factory {
                    return CallFactorySingleton.getCallFactory("oknv")
                }
            }
        ) { createI18nConfigs() }
        val code = I18n.getCurrentLanguage()
        // Only "th" is widened, to "th-TH"; any other code, for example "en", is passed through
        // unchanged.
        MLocale.setCurrent(MLocale.of(if ("th" == code) "th-TH" else code))
        CountryOptions.reloadCountryOptions()
        EPassportLauncher.init()
        // Outside the online environment, debug and shark are turned on. Online, the environment
        // is set to 4 instead.
        if (!DebugConfig.instance.isOnlineEnv) {
            EPassportSdkManager.setDebug(true)
            EPassportSdkManager.enableShark()
        } else {
            EPassportSdkManager.setEnv(4)
        }
        PluginManager.setCallback(LoginManager)
        PluginManager.setExtendedCallback(LoginCallbacks)
        // Only a positive account id is passed on, prefixed with "a". For example, id 42 becomes
        // "a42".
        val accountId = EPassportSdkManager.getAccount().getBizAcctId()
        if (accountId > 0) {
            com.dianping.sdk.pike.h.h("a$accountId")
        }
    }

    private fun initCodeLog() {
        NovaCodeLog.init(
            this,
            object : IExtraLogInfo {
                // The union id is loaded from DeviceInfo on each call, so a value that arrives
                // later is used.
                override fun getUnionId(): String = DeviceInfo.loadUnionId()
                override fun getExtraInfo(): JSONObject? = null
                override fun getAppId(): String = "108"
            }
        )
    }

    /**
     * Called from onCreate before startTasks, so the language is set before initEPassport reads
     * I18n.getCurrentLanguage. The default is set before the migration, and refresh runs last.
     */
    fun initI18n() {
        I18n.init(this)
        I18n.setDefaultLanguage("en")
        migrateI18nOnce()
        I18n.refresh()
    }

    fun initMApi() {
        MApiServiceConfig.config(object : MApiServiceProvider() {
            override fun defaultHeaders(): MutableList<NameValuePair> {
                val headers = ArrayList<NameValuePair>()
                val info = DeviceInfo
                val userAgent = info.userAgent
                headers.add(BasicNameValuePair("user-agent", userAgent))
                headers.add(BasicNameValuePair("pragma-os", userAgent))
                headers.add(BasicNameValuePair("network-type", info.networkType))
                headers.add(BasicNameValuePair("pragma-apptype", info.appPackageName))
                headers.add(BasicNameValuePair("pragma-device", info.macAddress))
                headers.add(BasicNameValuePair("pragma-unionid", info.loadUnionId()))
                headers.add(BasicNameValuePair("pragma-token", AccountUtils.token))
                headers.add(BasicNameValuePair("Accept-Language", I18n.getCurrentLanguage()))
                return headers
            }

            // Both token methods return the current AccountUtils token. No separate refresh is
            // done here.
            override fun newToken(): String = AccountUtils.token
            override fun token(): String = AccountUtils.token
        })
    }

    /**
     * Marks NVGlobal as foreground. ANR catching resumes only if switcher 3 is on.
     */
    fun onAppForeground() {
        NVGlobal.setForeground(true)
        if (strategy.isSwitcherOn(3)) {
            anrCatchManager.resumeAnrCatch()
        }
    }

    /**
     * Marks NVGlobal as background. ANR catching pauses only if switcher 3 is on.
     */
    fun onAppBackground() {
        NVGlobal.setForeground(false)
        if (strategy.isSwitcherOn(3)) {
            anrCatchManager.pauseAnrCatch()
        }
    }

    /**
     * Skips this class's override and registers directly with the framework, not with the
     * dispatcher.
     */
    fun registerCallbackSuper(callback: ActivityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(callback)
    }

    /**
     * A null config is ignored and keeps any earlier one. If no activity is resumed,
     * currentActivity is null, so the check waits for the next resume.
     */
    fun setAppConfig(config: MerchantAppConigDo?) {
        if (config == null) {
            return
        }
        merchantAppConfig = config
        checkUpgrade(currentActivity)
    }

    /**
     * True only in the main process and on the main looper's thread.
     */
    override fun handlerExceptionAble(): Boolean {
        return AppUtils.isMainProcess(
            instance
        ) && Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * instance is assigned right after super, before anything else here. The first-use preference
     * defaults to true, so a fresh install starts with permissions pending. MultiDex is installed
     * last.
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
        // Each call wraps the base resources with I18n.
        return I18n.getResourcesWrapper(this, super.getResources())
    }

    /**
     * The stack tracker is registered before startTasks, so activities are tracked from the first
     * launch.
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

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // Sends callbacks to the dispatcher, not to the framework. registerCallbackSuper is the
        // direct path.
        lifecycleCallbacks.registerCallbacks(callback)
    }

    fun getTopActivity(): Activity? {
        // LinkedList.peekFirst returns null when the stack is empty. The null-safe call also
        // covers an activity whose reference has been cleared.
        return activityStack.peekFirst()?.get()
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // Removes the callback from the dispatcher, so only callbacks registered through the
        // override are affected.
        lifecycleCallbacks.unregisterCallbacks(callback)
    }

    /**
     * Example: startTasks() after onCreate does nothing. startTasks(true) clears the guard and
     * runs every startup task and initLoader again.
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
         * Java crashes are sent as type 1 with the thread name.
         */
        private fun reportJavaCrash(t: Thread, msg: String) {
            CrashReportManager.sendCrash(1, msg, t.name)
        }

        /**
         * ANRs are sent as type 3 without a thread name.
         */
        private fun reportAnrCrash(t: Thread, msg: String) {
            CrashReportManager.sendCrash(3, msg, null)
        }

        /**
         * Read from DeviceInfo on every access.
         */
        private val unionId: String
            get() = DeviceInfo.loadUnionId()

        /**
         * Stores the id in DeviceInfo before passing it to statistics as its UUID.
         */
        private fun onUnionIdReceived(unionId: String) {
            DeviceInfo.setUnionId(unionId)
            StatisticsFacade.setUUID(unionId)
        }

        /**
         * Both privacy buttons open the same privacy policy page.
         */
        private fun onPrivacyTitleClick(owner: OsmMerchantApplication, v: View) {
            RouteNavigator.openPrivacyPolicy(owner)
        }

        private fun onPrivacyAgreementClick(owner: OsmMerchantApplication, v: View) {
            RouteNavigator.openPrivacyPolicy(owner)
        }

        /**
         * Returns a new list with one config entry on every call.
         */
        private fun createI18nConfigs(): ArrayList<I18nConfig> {
            val configs = ArrayList<I18nConfig>()
            configs.add(I18nConfig("18", "YOUR_I18N_KEY", "EPassport_SDK_Native"))
            return configs
        }
    }
}
