/*
 * Builds a fixed registry that maps a service interface name and a string key to the name of an
 * implementation class, and creates instances of those classes on request. The registry is filled
 * lazily and only once by a synchronized load step, which every lookup path triggers first. A
 * lookup for an interface and an optional key narrows the table to the matching class names. Those
 * classes are then instantiated through InstanceFactory with a class loader taken from the stored
 * application context. An optional listener set through init receives failures from both loading
 * and instantiation.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single source meta information based service loader.
 */
public class ServiceLoader {
    // key1: className, key2: key, value: className
    private static volatile Map<String, Map<String, String>> services;
    /**
     * Package-visible table filled by registerClassOverrides; this class only writes it, so its
     * use is up to other code in the package. After loading it is never null, falling back to an
     * empty map.
     */
    static volatile Map<String, Object> classOverrides;
    /**
     * Holds only an application context, as set by setContext, and is read by resolveClassLoader;
     * it stays null until a non-null context is supplied.
     */
    private static Context appContext;
    /**
     * Volatile so isInitialized can read it without taking the lock that loadMetaInfo holds.
     */
    private static volatile boolean loaded = false;
    // 错误监听
    private static ErrorListener2 errorListener = null;

    /**
     * Synchronized and guarded by the loaded flag, so the tables are built once even when several
     * threads make their first lookup at the same time. Later calls still take the lock but return
     * at once.
     */
    private static synchronized void loadMetaInfo() {
        if (loaded) {
            return;
        }

        // A failure here is reported and not retried, because loaded is still set to true below. A
        // table that was half filled when the error hit stays as it is.
        try {
            // Contains initialized service tables.
            registerServiceTable();

            registerClassOverrides();

        } catch (Throwable throwable) {
            // If no listener is set yet, for example when a lookup runs before init, this error is
            // dropped, since reportError only forwards to a non-null listener.
            reportError(new RuntimeException("ServiceLoader fail to load meta info.", throwable));
        }

        // Callers call services.get and classOverrides without null checks, so both fields must be
        // non-null once loaded is true, even after a failed load.
        if (services == null) {
            services = Collections.emptyMap();
        }
        if (classOverrides == null) {
            classOverrides = Collections.emptyMap();
        }

        loaded = true;
    }

    /**
     * Prefers the loader of the stored application context; before any context is set it falls
     * back to the loader that loaded this class.
     */
    private static ClassLoader resolveClassLoader() {
        Context context = appContext;
        return context == null ? ServiceLoader.class.getClassLoader() : context.getClassLoader();
    }

    /**
     * Find class name by service name and key.
     *
     * @param serviceName The full class name of interface or superclass.
     * @param key         The key of the implement class of the interface or superclass.
     * @return If key is empty, returns all implement map of the interface or superclass;
     * if key is not found, returns an empty map; otherwise returns only the key-class pair.
     */
    private static Map<String, String> findServices(String serviceName, String key) {
        // Ensures the tables exist before reading, so this is safe to call before init.
        loadMetaInfo();
        // The lookup is by the exact full class name string, as given by Class.getName in
        // createServices.
        Map<String, String> value = services.get(serviceName);
        if (value == null || value.isEmpty()) {
            return Collections.emptyMap();
        }
        // With no key the internal table itself is returned, not a copy. The only caller just
        // iterates it, so it must not be modified. Example: an interface with two registered keys
        // yields both entries.
        if (TextUtils.isEmpty(key)) {
            // No key
            return value;
        }
        String instanceClassName = value.get(key);
        // A missing key and an empty class name are both treated as not found. With a service
        // registered only under key a, a lookup for key b returns an empty map, while key a
        // returns a one-entry map.
        if (TextUtils.isEmpty(instanceClassName)) {
            // Not found
            return Collections.emptyMap();
        }
        return Collections.singletonMap(key, instanceClassName);
    }

    private static void registerServiceTable() {
        // The field is assigned before filling, so lookups see entries only after loadMetaInfo has
        // set loaded. The numbers passed to HashMap are initial capacity hints and do not limit
        // the size.
        services = new HashMap<>(23);

        //com.dianping.titans.js.jshandler.BaseJsHandler 39
        Map<String, String> baseJSHandlers = new HashMap<>(39);
        baseJSHandlers.put("MRN.callNativeModules", "com.meituan.android.mrn.knb.CallNativeModuleJsHandler");
        baseJSHandlers.put("MRN.closePage", "com.meituan.android.mrn.module.jshandler.pageRouter.PageCloseJsHandler");
        baseJSHandlers.put("MRN.currentSNTPTimeInterval", "com.meituan.android.mrn.module.jshandler.SNTPTimeJsHandler");
        baseJSHandlers.put("MRN.getABStrategy", "com.meituan.android.mrn.module.jshandler.ABTestStrategyJsHandler");
        baseJSHandlers.put("MRN.getBundleInfo", "com.meituan.android.mrn.module.jshandler.MRNInfoJsHandler");
        baseJSHandlers.put("MRN.listContainers", "com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler");
        baseJSHandlers.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
        baseJSHandlers.put("MRN.mapi", "com.meituan.android.mrn.module.jshandler.MapiRequestJsHandler");
        baseJSHandlers.put("MRN.openPage", "com.meituan.android.mrn.module.jshandler.pageRouter.OpenUrlWithResultCustomHandler");
        baseJSHandlers.put("MRN.preLoadByPageURL", "com.meituan.android.mrn.module.jshandler.MRNDeepPreLoadJsHandler");
        baseJSHandlers.put("MRN.registerHorn", "com.meituan.android.mrn.module.jshandler.RegisterHornJsHandler");
        baseJSHandlers.put("MRN.request", "com.meituan.android.mrn.module.jshandler.RequestJSHandler");
        baseJSHandlers.put("MRN.switchPage", "com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler");
        baseJSHandlers.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
        baseJSHandlers.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
        baseJSHandlers.put("meituan.changeUserWithDeleUser", "com.meituan.passport.changeuser.DeleteUserJSHandler");
        baseJSHandlers.put("meituan.changeUserWithGetList", "com.meituan.passport.changeuser.GetUserListJSHandler");
        baseJSHandlers.put("meituan.changeUserWithLogin", "com.meituan.passport.changeuser.UserLoginJSHandler");
        baseJSHandlers.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
        baseJSHandlers.put("meituan.updateUserInfo", "com.meituan.passport.jsbridge.UpdateUserInfo");
        baseJSHandlers.put("meituan.uploadPortrait", "com.meituan.passport.jsbridge.uploadportrait.UploadPortraitJSHandler");
        baseJSHandlers.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
        baseJSHandlers.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
        baseJSHandlers.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
        baseJSHandlers.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
        baseJSHandlers.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
        baseJSHandlers.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
        baseJSHandlers.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
        baseJSHandlers.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
        // Each inner table is stored under the interface's full name. Renaming or moving an
        // interface needs this string changed as well, or lookups for it return nothing.
        services.put("com.dianping.titans.js.jshandler.BaseJsHandler", baseJSHandlers);

        //com.meituan.android.cipstorage.CIPSBusinessCleaner 3
        Map<String, String> cipsBusinessCleaner = new HashMap<>(3);
        cipsBusinessCleaner.put("container", "com.meituan.android.mrn.monitor.MRNCIPSBusinessCleaner");
        cipsBusinessCleaner.put("logan", "com.dianping.networklog.LoganCIPSBusinessCleaner");
        services.put("com.meituan.android.cipstorage.CIPSBusinessCleaner", cipsBusinessCleaner);

        //com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage 2
        Map<String, String> iffpTopPage = new HashMap<>(2);
        iffpTopPage.put("ffp", "com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl");
        services.put("com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage", iffpTopPage);

        //com.meituan.android.mrn.IMRNPackageBuilder 2
        Map<String, String> imrnPackageBuilder = new HashMap<>(2);
        imrnPackageBuilder.put("MTAParrotPicassoToMRNView", "com.dianping.communication.plugins.mrnview.MRNPicassoPackageBuilder");
        services.put("com.meituan.android.mrn.IMRNPackageBuilder", imrnPackageBuilder);

        //com.meituan.android.mrn.base.service.IMrnService 2
        Map<String, String> mrnService = new HashMap<>(2);
        mrnService.put("mrn.babel.report", "com.meituan.android.mrn.services.MrnBabelReportService");
        services.put("com.meituan.android.mrn.base.service.IMrnService", mrnService);

        //com.meituan.android.mrn.config.IMRNConfigProvider 2
        Map<String, String> imrnConfigProvider = new HashMap<>(2);
        imrnConfigProvider.put("rnstastics", "com.meituan.android.common.mrn.analytics.library.RNStasticsConfigProvider");
        services.put("com.meituan.android.mrn.config.IMRNConfigProvider", imrnConfigProvider);

        //com.meituan.msi.api.IMsiApi 71
        Map<String, String> imsiApi = new HashMap<>(71);
        imsiApi.put("FileSystemManager", "com.meituan.msi.api.file.FileApi");
        imsiApi.put("Record", "com.meituan.msi.api.record.RecordApi");
        imsiApi.put("accelerometer", "com.meituan.msi.api.accelerometer.AccelerometerApi");
        imsiApi.put("accessibility", "com.meituan.msi.api.accessibility.AccessibilityApi");
        imsiApi.put("actionsheet", "com.meituan.msi.api.dialog.ActionSheetApi");
        imsiApi.put("addPhoneContact", "com.meituan.msi.api.contact.AddPhoneContactApi");
        imsiApi.put("address", "com.meituan.msi.api.address.ChooseAddress");
        imsiApi.put("alita", "com.meituan.msi.api.Alita.AlitaApi");
        imsiApi.put("audio", "com.meituan.msi.api.audio.AudioApi");
        imsiApi.put("authorize", "com.meituan.msi.api.authorize.AuthorizeApi");
        imsiApi.put("batterOptimizations", "com.meituan.msi.api.batteryinfo.BatteryOptimizationsApi");
        imsiApi.put("batteryinfo", "com.meituan.msi.api.batteryinfo.GetBatteryInfoApi");
        imsiApi.put("calendar", "com.meituan.msi.api.calendar.CalendarApi");
        imsiApi.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
        imsiApi.put("captureScreen", "com.meituan.msi.api.capturescreen.CaptureScreenApi");
        imsiApi.put("chooseContact", "com.meituan.msi.api.contact.ChooseContactApi");
        imsiApi.put("clipboard", "com.meituan.msi.api.clipboard.ClipboardApi");
        imsiApi.put("compass", "com.meituan.msi.api.compass.CompassApi");
        imsiApi.put("component_canvas", "com.meituan.msi.api.component.canvas.MsiCanvasViewApi");
        imsiApi.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
        imsiApi.put("devicemotion", "com.meituan.msi.api.devicemotion.DeviceMotionApi");
        imsiApi.put("fingerprintData", "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi");
        imsiApi.put("gyroscope", "com.meituan.msi.api.gyroscope.GyroscopeApi");
        imsiApi.put("image", "com.meituan.msi.api.image.ImageApi");
        imsiApi.put("jumptolink", "com.meituan.msi.api.router.JumpToLink");
        imsiApi.put("location", "com.meituan.msi.api.location.LocationApi");
        imsiApi.put("logan", "com.meituan.msi.api.Logan.LoganAPI");
        imsiApi.put("media", "com.meituan.msi.api.video.MediaAPI");
        imsiApi.put("modal", "com.meituan.msi.api.dialog.ModalApi");
        imsiApi.put("mrn_msi_preDownload", "com.meituan.android.mrn.module.msi.api.predownload.MSIPreDownloadApi");
        imsiApi.put("msi_component_input", "com.meituan.msi.api.component.input.InputApi");
        imsiApi.put("msi_component_textArea", "com.meituan.msi.api.component.textaera.TextAreaApi");
        imsiApi.put("msi_picker", "com.meituan.msi.api.component.picker.PickerApi");
        imsiApi.put("msi_process", "com.meituan.msi.api.process.ProcessApi");
        imsiApi.put("msi_publish_sub_event", "com.meituan.msi.api.event.PublishSubApi");
        imsiApi.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
        imsiApi.put("network.ip", "com.meituan.msi.api.network.GetLocalIPAddressAPI");
        imsiApi.put("network.status", "com.meituan.msi.api.network.GetNetworkStatusAPI");
        imsiApi.put("phoneCall", "com.meituan.msi.api.phonecall.MakePhoneCallApi");
        imsiApi.put("report", "com.meituan.msi.api.report.ReportApi");
        imsiApi.put("reportMsi", "com.meituan.msi.api.report.ReportMSIMetricsApi");
        imsiApi.put("schema", "com.meituan.msi.api.schema.OpenLinkApi");
        imsiApi.put("screen", "com.meituan.msi.api.screen.ScreenApi");
        imsiApi.put("setting", "com.meituan.msi.api.setting.SettingApi");
        imsiApi.put("sharedStorage", "com.meituan.msi.api.sharedstorage.SharedStorageApi");
        imsiApi.put("statusBar", "com.meituan.msi.api.systemui.statusbar.StatusBarApi");
        imsiApi.put("storage", "com.meituan.msi.api.storage.StorageApi");
        imsiApi.put("systemInfo", "com.meituan.msi.api.systeminfo.SystemInfoApi");
        imsiApi.put("time", "com.meituan.msi.api.time.TimeApi");
        imsiApi.put("toast", "com.meituan.msi.api.toast.ToastApi");
        imsiApi.put("vibrate", "com.meituan.msi.api.vibrate.VibrateApi");
        imsiApi.put("video", "com.meituan.msi.api.video.VideoApi");
        imsiApi.put("wifi", "com.meituan.msi.api.wifi.WifiApi");
        // Two keys here can name classes in the same package with related roles, for example
        // network, network.ip and network.status; each key still gives its own instance.
        services.put("com.meituan.msi.api.IMsiApi", imsiApi);

        //com.meituan.msi.component.IMsiComponent 5
        Map<String, String> imsiComponent = new HashMap<>(5);
        imsiComponent.put("MSICanvas", "com.meituan.msi.api.component.canvas.MsiNativeCanvas");
        imsiComponent.put("MSIInput", "com.meituan.msi.api.component.input.Input");
        imsiComponent.put("MSITextArea", "com.meituan.msi.api.component.textaera.TextArea");
        // Keys in these tables are case-sensitive strings that must match the key callers pass
        // exactly.
        services.put("com.meituan.msi.component.IMsiComponent", imsiComponent);

        //com.meituan.msi.module.ApiModule 3
        Map<String, String> apiModule = new HashMap<>(3);
        apiModule.put("onScreenCapture", "com.meituan.msi.module.OnScreenCaptureEvent");
        apiModule.put("onWindowChanged", "com.meituan.msi.module.OnWindowInfoChangedEvent");
        services.put("com.meituan.msi.module.ApiModule", apiModule);

        //com.meituan.passport.api.CheckLogoutServiceProvider 2
        Map<String, String> checkLogoutServiceProvider = new HashMap<>(2);
        checkLogoutServiceProvider.put("passport.check.logout.service", "com.meituan.passport.moduleinterface.CheckLogoutServiceProviderImpl");
        services.put("com.meituan.passport.api.CheckLogoutServiceProvider", checkLogoutServiceProvider);

        //com.meituan.passport.api.IPassportProvider 2
        Map<String, String> ipassportProvider = new HashMap<>(2);
        ipassportProvider.put("passport.status.debug", "com.meituan.passport.moduleinterface.PassportProviderImpl");
        services.put("com.meituan.passport.api.IPassportProvider", ipassportProvider);

        //com.meituan.passport.api.ReportExChangeLoginProvider 2
        Map<String, String> reportExChangeLoginProvider = new HashMap<>(2);
        reportExChangeLoginProvider.put("passport.exchange.report", "com.meituan.passport.moduleinterface.ReportExChangeLoginImpl");
        services.put("com.meituan.passport.api.ReportExChangeLoginProvider", reportExChangeLoginProvider);

        //com.sankuai.meituan.initinterface.ModuleInitInterface 2
        Map<String, String> moduleInitInterface = new HashMap<>(2);
        moduleInitInterface.put("appRequestLimit", "com.meituan.hotel.android.compat.requestlimit.RequestLimitInitModuleInterface");
        services.put("com.sankuai.meituan.initinterface.ModuleInitInterface", moduleInitInterface);

        //com.sankuai.meituan.ipredownload.IPreDownload 3
        Map<String, String> iPreDownload = new HashMap<>(3);
        iPreDownload.put("mrn", "com.meituan.android.mrn.update.MRNPreDownload");
        iPreDownload.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
        services.put("com.sankuai.meituan.ipredownload.IPreDownload", iPreDownload);

        //com.sankuai.meituan.kernel.net.INetFactory 2
        Map<String, String> iNetFactory = new HashMap<>(2);
        iNetFactory.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
        services.put("com.sankuai.meituan.kernel.net.INetFactory", iNetFactory);

        //com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor 2
        Map<String, String> iSkyeyeMonitor = new HashMap<>(2);
        iSkyeyeMonitor.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        services.put("com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", iSkyeyeMonitor);

        // This entry is keyed by an interface name like the others and is found only by that exact
        // name.
        Map<String, String> iKnbWebBridgeDelegate = new HashMap<>(2);
        iKnbWebBridgeDelegate.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        services.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", iKnbWebBridgeDelegate);

    }

    /**
     * Replaces the whole map each time it runs, which happens at most once because of the loaded
     * guard.
     */
    private static void registerClassOverrides() {
        classOverrides = new HashMap<>(2);
        // Maps one implementation class name to Void.class; the meaning of this value is decided
        // by the code that reads classOverrides.
        classOverrides.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
    }

    /**
     * 初始化 ServiceLoader
     *
     * @param context  用于类加载的 Context, 可以为 null
     * @param listener 错误监听, 为 null 时保留原有监听
     */
    public static void init(Context context,ErrorListener2 listener) {
        // A null listener keeps the one already set, so repeated init calls cannot clear it.
        if (listener != null) {
            ServiceLoader.errorListener = listener;
        }
        // The context is stored before loading, so instances created later use its class loader.
        // Because loading happens only once, a second init only updates the listener and context.
        setContext(context);
        loadMetaInfo();
    }

    /**
     * Becomes true after the first load attempt, whether or not that attempt raised an error.
     */
    public static boolean isInitialized() {
        return loaded;
    }

    /**
     * Gets a service collection instance for the specified service type.
     *
     * @param superClassName The full class name of interface or superclass.
     * @param key            Optional, A specified key of implementation class of interface or superclass.
     * @return A collection contains the class instance.
     */
    public static <T> List<T> getServices(Class<T> superClassName, String key) {
        // The literal null is passed as the whole varargs array, not as a single null argument, so
        // InstanceFactory receives a null vars array.
        return createServices(superClassName, key, null);
    }

    /**
     * @deprecated 替换为 {@link ServiceLoader#getServices(Class, String)}
     */
    @Deprecated
    public static <T> List<T> createServices(Class<T> superClassName, String key, Object... vars) {
        // A null type gives an empty list rather than an exception.
        if (superClassName == null) {
            return Collections.emptyList();
        }
        // try to find class names for given class name and key.
        Map<String, String> services = findServices(superClassName.getName(), key);

        // Covers an unknown interface, an empty table and a key that is not found; in each case no
        // class loader is resolved and nothing is created.
        if (services.isEmpty()) {
            return Collections.emptyList();
        }

        // The result follows HashMap iteration order, not the order in which entries were
        // registered, so callers cannot rely on ordering when no key is given.
        List<T> result = new ArrayList<>(services.size());
        // Resolved once per call, so a setContext made during iteration does not affect this
        // batch.
        ClassLoader classloader = resolveClassLoader();
        for (Map.Entry<String, String> entry : services.entrySet()) {
            String className = entry.getValue();
            // Needed for key-less lookups, since findServices then returns the table unfiltered;
            // keyed lookups have already rejected empty names.
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            Object ins = InstanceFactory.newInstance(classloader, className, vars);
            // A class that cannot be created is reported and left out, so the list can be shorter
            // than the matched entries, even empty, without an exception.
            if (ins == null) {
                reportError(new Exception("serviceloader fail to create instance for key="
                        + entry.getKey() + " className=" + className));
            } else {
                // The cast is unchecked because of type erasure, so a registered class that does
                // not implement T is not detected here.
                result.add((T) ins);
            }
        }
        return result;
    }

    /**
     * Reads the listener field once into a local, so a listener replaced during the call does not
     * cause the null check and the call to see different values.
     */
    static void reportError(Throwable throwable) {
        ErrorListener2 listener = errorListener;
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    /**
     * 获取 serviceMap 的副本.
     */
    public static Map<String, Map<String, String>> getServiceMap() {
        // Triggers loading first, so a caller that has not called init still gets the registered
        // tables.
        loadMetaInfo();
        // copy 出来, 调用方修改返回值不影响内部注册表
        Map<String, Map<String, String>>result = new HashMap<>();
        if (services != null && !services.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> entry : services.entrySet()) {
                Map<String, String> temp = new HashMap<>();
                // Guards against a null inner table by writing an empty map for that interface
                // instead.
                if (entry.getValue() != null) {
                    temp.putAll(entry.getValue());
                }
                result.put(entry.getKey(), temp);
            }
        }
        return result;
    }

    /**
     * Stores the application context rather than the one given, so a short-lived context passed in
     * is not retained. A null context, or one whose application context is null, leaves the
     * previous value in place.
     */
    public static void setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     *  错误监听的回调
     */
    public interface ErrorListener2 {
        /**
         * Receives a RuntimeException that wraps the cause when loading fails, and a plain
         * Exception naming the key and class name when an instance cannot be created.
         */
        void onError(Throwable cause);
    }
}
