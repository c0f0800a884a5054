package com.meituan.android.yoda;

import android.content.Context;
import android.support.annotation.Nullable;

import com.meituan.android.yoda.config.launch.LaunchConfigManager;
import com.meituan.android.yoda.config.launch.LaunchConfigs;
import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.config.verify.VerifyConfig;
import com.meituan.android.yoda.config.verify.VerifyConfigManager;
import com.meituan.android.yoda.data.DataStore;
import com.meituan.android.yoda.model.ModelStore;
import com.meituan.android.yoda.model.behavior.BehaviorFacade;
import com.meituan.android.yoda.monitor.log.MonitorLog;
import com.meituan.android.yoda.network.NetworkService;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.util.SessionManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link YodaEntrance} is the core of Yoda SDK, contains initialization and
 * configurations.
 *
 */
final class YodaEntrance {

    /**
     * Set once by init() and never cleared here, so init() after recycle() does not run setup
     * again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static Context appContext = null;

    private static VerifyConfig verifyConfig = null;

    /**
     * Initialize Yoda which is not thread safe.
     *
     * @param context any context; its application context is kept.
     */
    static void init(Context context){
        // The flag is set before the helpers run, so a later call skips setup even if one of them
        // threw.
        if (!initialized.get()) {
            initialized.compareAndSet(false, true);
            DisplayUtils.init(context);
            NetworkService.getInstance().init(context);
            // Only the application context is kept, so the static field never holds the Activity
            // or Service that was passed in.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Recycle and release all of Yoda resources when Yoda has been finished.
     */
    static void recycle() {
        // Releases the three config managers first, then the session, model, behavior, data and
        // plugin stores. Logging comes first so the event is recorded before teardown.
        MonitorLog.logWithUpload("Entrance", "recycle", true);

        releaseUi();
        releaseLaunch();
        releaseVerify();

        SessionManager.getInstance().release();
        ModelStore.release();
        BehaviorFacade.release();
        DataStore.release();
        PluginManager.getInstance().release();
    }

    /**
     * Local ui configurations.
     */
    static void configureUi(Context context, @Nullable UiConfig config) {
        // A null config is passed straight to the manager, which decides what null means.
        UiConfigManager.setConfig(context, config);
    }

    /**
     * Local launch configurations.
     */
    static void configureLaunch(@Nullable LaunchConfigs config) {
        LaunchConfigManager.setConfig(config);
    }

    /**
     * set verify configurations.
     *
     * @param verify config that will verify
     */
    static void configureVerify(Context context, @Nullable VerifyConfig verify) {
        VerifyConfigManager.setConfig(context, verify);
    }

    private static void releaseUi() {
        UiConfigManager.release();
    }

    private static void releaseLaunch() {
        LaunchConfigManager.release();
    }

    private static void releaseVerify() {
        VerifyConfigManager.clearConfig();
    }
}
