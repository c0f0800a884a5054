/*
 * Holds the white-screen detection settings and swaps them when remote data arrives. init
 * registers once for the "titans_white_detection" key and reads its cache. Each successful payload
 * is parsed into a new object that replaces current, so callers of getInstance keep the snapshot
 * they took. Until a payload arrives, current holds the field defaults and detection is off.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "whiteScreenDetectionSwitch"：false，  // 总开关，关闭白屏检测
 * "detectionWaitTime": 5,  // 检测等待时间，浮点类型，默认为5（秒）
 * "pixelTolerance": 1,  // 像素容差，浮点类型，默认为1
 * "whiteRatio": 0.5, // 白块占比阈值，浮点类型，默认为0.5
 * "screenShotScale": 1, // 截图缩放的尺寸，默认为1
 * "idleWaitingTime": 0.1, // 大前端交互等待时间，默认为0.1（秒）
 * }
 */
public class WhiteScreenConfig {

    /**
     * Read outside the lock so later init calls return at once; the second check inside the lock
     * stops two threads from registering twice.
     */
    private static volatile boolean initialized = false;

    /**
     * Replaced as a whole by updateConfig, never changed field by field there.
     */
    private static WhiteScreenConfig current = new WhiteScreenConfig();

    public boolean enabled = false;
    public double detectionWaitTime = 5;
    public double pixelTolerance = 1;
    public double whiteRatio = 0.5;
    public double screenShotScale = 1;
    public double idleWaitingTime = 0.1;

    /**
     * Missing keys fall back to the same defaults as the fields; for example, {"whiteRatio":0.3}
     * yields enabled false, a 5 s wait and ratio 0.3. Text that is not a JSON object makes the
     * constructor throw, and an all-default object is returned.
     */
    private static WhiteScreenConfig parse(String config) {
        WhiteScreenConfig conf = new WhiteScreenConfig();
        try {
            JSONObject object = new JSONObject(config);
            conf.enabled = object.optBoolean("whiteScreenDetectionSwitch", false);
            conf.detectionWaitTime = object.optDouble("detectionWaitTime", 5);
            conf.pixelTolerance = object.optDouble("pixelTolerance", 1);
            conf.whiteRatio = object.optDouble("whiteRatio", 0.5);
            conf.screenShotScale = object.optDouble("screenShotScale", 1);
            conf.idleWaitingTime = object.optDouble("idleWaitingTime", 0.1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conf;
    }

    public static WhiteScreenConfig getInstance() {
        return current;
    }

    public static void init() {
        if (initialized) return;
        synchronized (WhiteScreenConfig.class) {
            if (initialized) return;
            HornCallback listener = new HornCallback() {
                @Override
                public void onChanged(boolean success, String data) {
                    if (success && !TextUtils.isEmpty(data)) {
                        updateConfig(data);
                    }
                }
            };
            HornManager.register("titans_white_detection", listener);
            HornManager.accessCache("titans_white_detection", listener);
            // Set only after registration, inside the lock, so a later caller never sees true
            // before the listener exists.
            initialized = true;
        }
    }

    private static void updateConfig(String config) {
        current = parse(config);
    }

    /**
     * Changes only this instance; a later updateConfig replaces current, so the change does not
     * carry over.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
