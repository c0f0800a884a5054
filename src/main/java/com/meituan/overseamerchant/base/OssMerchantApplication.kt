/*
 * Sets up the application process. On creation, outside LeakCanary's analyzer process, it stores
 * itself as a process-wide singleton and runs SDK initializers in a fixed sequence: logging,
 * device identifiers, networking, crash and ANR reporting, accounts, the web container and
 * statistics. Most SDKs get callbacks that read DeviceUtils, AcctUtils or EPassportSDK each time
 * they are called, so values that arrive later are picked up. A one-time upgrade check needs both
 * a config from updateAppConfig and a resumed non-splash activity, and whichever arrives second
 * triggers it. The public onResume and onPause switch the network layer's background mode and
 * pause or resume ANR catching.
 */
package com.meituan.overseamerchant.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.text.TextUtils

import com.dianping.anr.AnrCatchManager
import com.dianping.core.CatchRecoverConfig
import com.dianping.core.Reporter
import com.dianping.crashreport.CrashReportManager
import com.dianping.crashreport.DefaultStrategy
import com.dianping.crashreport.Strategy
import com.dianping.dataservice.mapi.MApiServiceConfig
import com.dianping.dataservice.mapi.MApiServiceProvider
import com.dianping.jue.JUECatcher
import com.dianping.logreportswitcher.IInitParameter
import com.dianping.logreportswitcher.LogReportSwitcher
import com.dianping.nvnetwork.NVAppMockManager
import com.dianping.nvnetwork.NVGlobal
import com.dianping.apache.http.NameValuePair
import com.dianping.apache.http.message.BasicNameValuePair
import com.dianping.util.AppUtils
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks
import com.meituan.android.common.unionid.oneid.OneIdHandler
import com.meituan.epassport.EPassportSDK
import com.meituan.epassport.theme.EPassportTheme
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.debug.CrashReportData
import com.meituan.overseamerchant.debug.DebugConfigRepository
import com.meituan.overseamerchant.debug.MockUtils
import com.meituan.overseamerchant.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.splash.SplashActivity
import com.meituan.overseamerchant.upgrade.UpgradeManager
import com.meituan.overseamerchant.utils.AcctUtils
import com.meituan.overseamerchant.utils.DeviceUtils
import com.meituan.overseamerchant.web.OsmJSBPerformer
import com.meituan.uuid.GetUUID
import com.meituan.uuid.UUIDListener
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.sankuai.meituan.android.knb.KNBWebManager
import com.squareup.leakcanary.LeakCanary

/**
 * The class implements JUECatcher.HandlerException so initCrashReport can pass this object to the
 * JUE catcher as its gate.
 */
class OssMerchantApplication : MultiDexApplication(), JUECatcher.HandlerException {

    /**
     * Holds the last non-null config given to updateAppConfig; the upgrade check cannot run until
     * it is set.
     */
    private var mCurAppConfig: MerchantAppConigDo? = null
    /**
     * Becomes true once the upgrade check has run; after that, resumed activities are no longer
     * recorded and the check never runs again in this process.
     */
    private var mIsCheckedUpgradeVersion: Boolean = false
    /**
     * Activity resumed while the check was pending, cleared on any pause, so updateAppConfig only
     * targets an activity that is in the foreground.
     */
    private var mStackTopActivty : Activity? = null
    /**
     * Assigned in initCrashReport; onResume and onPause read it, so they must not be called before
     * onCreate has run initServices.
     */
    private lateinit var strategy: Strategy
    /**
     * Assigned only when switcher 3 is on and the process is the main one.
     */
    private lateinit var anrCatchManager: AnrCatchManager

    companion object {
        /**
         * Set in onCreate before initServices, because handlerExceptionAble and the web
         * environment callbacks read it; in LeakCanary's analyzer process it stays unset.
         */
        lateinit var instance : OssMerchantApplication
            private set
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load when the initializers run.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // LeakCanary runs its heap analysis in a separate process, and skipping everything there
        // keeps that process from starting the SDKs.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            //内存泄漏探测工具
            LeakCanary.install(this)
            instance = this
            initServices()
        }

    }

    fun onResume() {
        NVGlobal.setBackgroundMode(false)
        // Switcher 3 is the same check that gated creating anrCatchManager in initCrashReport.
        if (strategy.isSwitcherOn(3)) anrCatchManager.resumeAnrCatch()
    }

    fun onPause() {
        NVGlobal.setBackgroundMode(true)
        if (strategy.isSwitcherOn(3)) anrCatchManager.pauseAnrCatch()
    }

    override fun handlerExceptionAble(): Boolean {
        // The JUE catcher handles an exception only on the main thread of the main process.
        return AppUtils.isMainProcess(instance) && Looper.myLooper() == Looper.getMainLooper()
    }

    fun updateAppConfig(config : MerchantAppConigDo?){
        // A null config is ignored and the previous one is kept. If an eligible activity is
        // already resumed, the check runs now; otherwise it waits for the next onActivityResumed.
        if(config != null){
            mCurAppConfig = config
            checkUpgradeAppVersion(mStackTopActivty)
        }
    }

    private fun initServices(){

        // The logger goes first so later steps can log. initCrashReport must complete for strategy
        // to exist, which onResume and onPause rely on.
        initLogger()
        initUnionId()
        initUuidService()
        initNetworkService()
        initCrashReport()
        initAccountService()
        initWebEnvironment()
        initStatistic()
        registerActivityLifeCallback()

    }

    private fun initStatistic() {
        Statistics.initStatistics(this)
        registerActivityLifecycleCallbacks(StatisticsActivityLifecycleCallbacks())
    }

    /**
     * 注册activity声明周期回调，主要用于版本更新检查
     * */
    private fun registerActivityLifeCallback(){
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{

            override fun onActivityPaused(activity: Activity?) {
                // Any pause clears the recorded activity, so a check started from updateAppConfig
                // never targets a paused screen.
                mStackTopActivty = null
            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity?,
                outState: Bundle?
            ) {
            }

            override fun onActivityStopped(activity: Activity?) {

            }

            override fun onActivityCreated(
                activity: Activity?,
                savedInstanceState: Bundle?
            ) {
            }

            override fun onActivityResumed(activity: Activity?) {
                // Example: the splash screen resumes and is recorded, but checkUpgradeAppVersion
                // skips it. A config then arrives and the check skips the splash again. The next
                // activity resumes and the check runs.
                if(!mIsCheckedUpgradeVersion){
                    mStackTopActivty = activity
                    checkUpgradeAppVersion(activity)
                }
            }

        })
    }

    private fun checkUpgradeAppVersion(activity: Activity?) {
        // All three must hold: a config is present, no check has run yet, and the activity is
        // neither null nor a SplashActivity.
        if (mCurAppConfig != null && !mIsCheckedUpgradeVersion && !(activity == null || activity is SplashActivity)){
            UpgradeManager.checkUpgrade(activity, mCurAppConfig!!)
            // The flag is set only after checkUpgrade returns, so an exception thrown there leaves
            // the check pending.
            mIsCheckedUpgradeVersion = true
        }
    }

    /**
     * 初始化log打印配置
     * */
    private fun initLogger(){
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    private fun initUnionId(){
        val oneIdHandler = OneIdHandler.getInstance(this)
        oneIdHandler.init()
        // The id arrives in a callback. Until then, anything that reads DeviceUtils.unionId sees
        // whatever value it holds at that moment.
        oneIdHandler.getOneId {
            DeviceUtils.unionId = it
            Statistics.setUUID(it)
        }
    }

    /**
     * 初始化Uuid，获取成功之后就会注销监听器
     * */
    private fun initUuidService(){
        val getter = GetUUID.getInstance()
        // The listener removes itself only after it gets a non-empty uuid; the uuid itself is not
        // stored here.
        getter.registerUUIDListener(object : UUIDListener{
            override fun notify(context: Context?, uuid: String?) {
                if(!TextUtils.isEmpty(uuid)){
                    getter.unregisterUUIDListener(this)
                }
            }
        })
    }

    /**
     * 初始化网络组件
     * */
    private fun initNetworkService() {
        initSharkSdk()
        initMapiSdk()
    }

    private fun initSharkSdk() {
        NVGlobal.init(this, 108, object : NVGlobal.UnionidCallback {
            // This is read on each call, so the network layer picks up the union id once
            // initUnionId's callback has stored it.
            override fun unionid(): String? {
                return DeviceUtils.unionId;
            }
        })
        // The debug flag follows the mock state, and the mock setup that follows runs only in that
        // same state.
        if (MockUtils.isMocking()) {
            NVGlobal.setDebug(true)
        } else {
            NVGlobal.setDebug(false)
        }
        if (MockUtils.isMocking()) {
            NVAppMockManager.instance().mock(MockUtils.isMocking())
            MockUtils.startMockQuietly(MockUtils.getMockUrl())
        }
    }

    fun initMapiSdk() {
        MApiServiceConfig.config(object : MApiServiceProvider() {
            override fun defaultHeaders(): MutableList<NameValuePair> {
                val pairs = java.util.ArrayList<NameValuePair>()
                val userAgent = DeviceUtils.getUserAgent()
                pairs.add(BasicNameValuePair("user-agent", userAgent))
                pairs.add(BasicNameValuePair("pragma-os", userAgent))
                pairs.add(BasicNameValuePair("network-type", DeviceUtils.getNetworkType()))
                pairs.add(BasicNameValuePair("pragma-apptype", DeviceUtils.getPackageName()))
                pairs.add(BasicNameValuePair("pragma-device", DeviceUtils.macAddress))
                pairs.add(BasicNameValuePair("pragma-unionid", DeviceUtils.unionId))
                pairs.add(BasicNameValuePair("pragma-token", AcctUtils.getToken()))
                return pairs
            }

            override fun token(): String? {
                return AcctUtils.getToken()
            }

            // token and newToken both return the current stored token; there is no separate
            // refresh here.
            override fun newToken(): String? {
                return AcctUtils.getToken()
            }
        })
    }

    /**
     * 使用日志定位系统的日志上报配置
     * */
    private fun initCrashReport() {
        //使用日志定位系统的初始化
        LogReportSwitcher.instance().init(this, object : IInitParameter {
            override fun getAppId(): String? {
                return 108.toString()
            }

            override fun isDebug(): Boolean {
                // Log reporting is always initialized as non-debug, whatever the mock or debug
                // settings are.
                return false
            }

            override fun getUnionId(): String? {
                return DeviceUtils.getUuid()
            }
        })
        val crashReport = CrashReportData()
        // The strategy is created before CrashReportManager is initialized, and then consulted for
        // switchers 1 and 3, both here and in onResume and onPause.
        strategy = DefaultStrategy()
        CrashReportManager.initialize(this, crashReport, strategy)
        val config: CatchRecoverConfig = CatchRecoverConfig.Builder()
                .setAutoRecovery(true)
                .setRecoverSchema("ossmer://home")
                .recoverInBackground(true)
                .recoverInSubThread(true)
                .build()
        if (strategy.isSwitcherOn(1)) {
            // This object is passed as the HandlerException, so handlerExceptionAble decides which
            // crashes the catcher handles. Reports are sent as type 1 with the thread name.
            JUECatcher(config)
                    .register(this, this, object : Reporter {
                        override fun report(thread: Thread, crashMsg: String) {
                            CrashReportManager.sendCrash(1, crashMsg, thread.name )
                        }
                    })
        }
        if (strategy.isSwitcherOn(3) && AppUtils.isMainProcess(applicationContext)) {
            anrCatchManager = AnrCatchManager()
            // ANR reports are sent as type 3 with no thread name. Catching starts immediately, and
            // onPause and onResume toggle it afterwards.
            anrCatchManager.register(applicationContext, DeviceUtils.getPackageName(), object : Reporter {
                override fun report(thread: Thread, crashMsg: String) {
                    CrashReportManager.sendCrash(3, crashMsg, null)
                }
            })
            anrCatchManager.startAnrCatch()
        }
    }

    /**
     * 平台账户体系初始化
     * */
    private fun initAccountService(){
        // The account SDK uses its beta environment whenever the debug config is not set to the
        // online environment.
        EPassportSDK.getInstance().setBetaEnv(!DebugConfigRepository.getInstance().isOnlineEvn())
        val theme = EPassportTheme.Builder().loginType(EPassportTheme.LoginType.MOBILE_ACCOUNT)
                .logoResId(R.mipmap.ic_launcher)
                .showRegionCode(true)
                .themeId(R.style.AppTheme)
                .build()
        EPassportSDK.getInstance().install(this, theme, object : EPassportSDK.IRequiredParams {
            override fun getAppKey(): String {
                return "YOUR_APP_KEY"
            }

            override fun getAppSecret(): String {
                return "YOUR_APP_SECRET"
            }

            override fun getAppVersion(): String {
                return DeviceUtils.getVersionName()
            }

            override fun getPartType(): Int {
                return 0
            }

            override fun getBgSource(): Int {
                return 5
            }

            override fun getUUID(): String? {
                return DeviceUtils.getUuid()
            }

            override fun getLogDebug(): Boolean {
                return false
            }

            override fun getFingerPrint(): String {
                return DeviceUtils.fingerPrint
            }

            override fun getBizServicePhone(): String? {
                return null
            }
        })
    }

    /**
     * web订单的环境变量，根据业务需求进行参数设置
     * */
    private fun initWebEnvironment() {
        val appName = "ossmerchant"
        // The same appName is passed both as the app name and as the webview uri returned below.
        KNBWebManager.init(this, OsmJSBPerformer(), appName, 108, object : KNBWebManager.IEnvironment {
            override fun getWebviewUri(): String? {
                return appName
            }

            override fun getPerfToken(): String? {
                return ""
            }

            override fun getUUID(): String? {
                return DeviceUtils.getUuid()
            }

            override fun getLocateCityName(): String? {
                return ""
            }

            override fun getLocateCityId(): String? {
                return ""
            }

            override fun getUserToken(): String {
                // The user is read from EPassportSDK on each call, so the token and id reflect
                // whoever is logged in at that time.
                return EPassportSDK.getInstance().getUser(instance).accessToken
            }

            override fun getUserId(): String? {
                return EPassportSDK.getInstance().getUser(instance).bizAcctId.toString()
            }

            override fun getLat(): String? {
                return ""
            }

            override fun getLng(): String? {
                return ""
            }

            override fun getFingerprint(): String? {
                return DeviceUtils.fingerPrint
            }

            override fun getDeviceId(): String? {
                return ""
            }

            override fun getCityName(): String? {
                return ""
            }

            override fun getCityId(): String? {
                return ""
            }
        })
    }
}
