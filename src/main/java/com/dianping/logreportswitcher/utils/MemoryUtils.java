package com.dianping.logreportswitcher.utils;

import com.dianping.logreportswitcher.Constant;
import com.dianping.logreportswitcher.LogReportSwitcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the fetched config in the switcher's preference file. A config answer is JSON:
 * {"version": ..., "interval": ms between fetches, "switchers": {type: bool}, "sample": {type:
 * rate}, "hertz": [{"configId": ..., "content": ...}]}.
 */
public class MemoryUtils {
    public static MemoryUtils newInstance() {
        return new MemoryUtils();
    }

    /** Notes when the config was last asked for, and for which app version. */
    public void saveConfigModifyKey() {
        FileUtils.saveLongToPref(Constant.CONFIG_MODIFIED_KEY, System.currentTimeMillis());
        FileUtils.saveLongToPref(Constant.CONFIG_APP_VERSION,
                Utils.getVersionCode(LogReportSwitcher.instance().getApplicationContext()));
    }

    public void saveConfigInfoFromNet(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        FileUtils.saveStringToPref(Constant.CONFIG_VERSION_KEY, json.optString("version"));
        JSONObject switchers = json.optJSONObject("switchers");
        FileUtils.saveStringToPref(Constant.SWITCHER_CONFIG_KEY, switchers == null ? null : switchers.toString());
        JSONObject sample = json.optJSONObject("sample");
        FileUtils.saveStringToPref(Constant.SAMPLE_CONFIG_KEY, sample == null ? null : sample.toString());
        JSONArray hertz = json.optJSONArray("hertz");
        FileUtils.saveStringToPref(Constant.HERTZ_CONFIG_KEY, hertz == null ? null : hertz.toString());
        if (json.has("interval")) {
            long interval = Math.max(Constant.CFG_REQ_INTERVAL_MIN,
                    Math.min(Constant.CFG_REQ_INTERVAL_MAX, json.optLong("interval")));
            FileUtils.saveLongToPref(Constant.CONFIG_REQ_INTERVAL_KEY, interval);
        }
        LogReportSwitcher.instance().onConfigSaved(response);
    }
}
