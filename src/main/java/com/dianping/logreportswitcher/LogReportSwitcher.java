package com.dianping.logreportswitcher;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.logreportswitcher.utils.FileUtils;
import com.dianping.logreportswitcher.utils.HttpsUtils;
import com.dianping.logreportswitcher.utils.Utils;

import org.json.JSONObject;

/**
 * Decides, from the config fetched from the log server, which kinds of log (Constant.TYPE_LIST)
 * are reported. Until a config says otherwise every kind is reported.
 */
public class LogReportSwitcher {
    public interface ConfigUpdateListener {
        void onConfigUpdated(String config);
    }

    private static final LogReportSwitcher INSTANCE = new LogReportSwitcher();

    private volatile Context context;
    private volatile IInitParameter initParameter;
    private volatile ConfigUpdateListener configUpdateListener;

    public static LogReportSwitcher instance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return context;
    }

    IInitParameter getInitParameter() {
        return initParameter;
    }

    public void setConfigUpdateListener(ConfigUpdateListener listener) {
        configUpdateListener = listener;
    }

    public void init(Context ctx, final LogReportAppInfo appInfo) {
        init(ctx, new IInitParameter() {
            @Override
            public String getAppId() {
                return appInfo.getAppId();
            }

            @Override
            public boolean isDebug() {
                return appInfo.isDebug();
            }

            @Override
            public String getUnionId() {
                return "";
            }
        });
    }

    /** Keeps the app's parameters and fetches the config when the kept one is stale. */
    public synchronized void init(Context ctx, IInitParameter parameter) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (initParameter == null || parameter != null) {
            initParameter = parameter;
        }
        long interval = FileUtils.getLong(Constant.CONFIG_REQ_INTERVAL_KEY, Constant.CFG_REQ_INTERVAL_MIN);
        boolean stale = System.currentTimeMillis() - FileUtils.getLong(Constant.CONFIG_MODIFIED_KEY) >= interval
                || FileUtils.getLong(Constant.CONFIG_APP_VERSION) != Utils.getVersionCode(context);
        if (stale) {
            HttpsUtils.sendReportRequest(initParameter, null);
        }
    }

    /** Whether logs of {@code type} are reported. */
    public boolean isLogReport(String type) {
        String switchers = FileUtils.getString(Constant.SWITCHER_CONFIG_KEY);
        if (TextUtils.isEmpty(switchers)) {
            return true;
        }
        try {
            return new JSONObject(switchers).optBoolean(type, true);
        } catch (Exception e) {
            return true;
        }
    }

    /** The "hertz" config array that the logging SDK reads its limits from. */
    public String getLoganConfig() {
        return FileUtils.getString(Constant.HERTZ_CONFIG_KEY);
    }

    /** Called once a fetched config has been kept. */
    public void onConfigSaved(String config) {
        ConfigUpdateListener listener = configUpdateListener;
        if (listener != null) {
            listener.onConfigUpdated(config);
        }
    }
}
