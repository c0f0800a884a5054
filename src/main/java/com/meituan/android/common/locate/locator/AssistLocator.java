/*
 * Drives an assist locator whose class is loaded by reflection and chosen by the assist type in
 * MarsAssistOption. init must succeed before starting. It creates the instance, then calls its
 * init(Context), setOption and setOnAssistLocationListener(this) in that order. The inherited
 * start and stop hooks forward to startAssist and stopAssist, which call startLocate and
 * stopLocate by reflection. If no instance exists, or a call throws, these only log.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;

import com.meituan.android.common.locate.AssistLocationListener;
import com.meituan.android.common.locate.MarsAssistOption;
import com.meituan.android.common.locate.util.LogUtils;

import java.lang.reflect.Method;

public class AssistLocator extends Locator implements AssistLocationListener {

    private Context context;
    private Class<?> holderClass;
    private Object clazzInstance;

    public AssistLocator(Context context) {
        this.context = context;
    }

    @Override
    protected int start() {
        startAssist();
        // Returns the fixed value 5 whether or not startAssist reached the assist class.
        return 5;
    }

    @Override
    protected void stop() {
        stopAssist();
    }

    @Override
    public void clear() {

    }

    public boolean init(MarsAssistOption assistOption) {
        // Without a context the reflective init(Context) call could not be made, so init gives up
        // early.
        if (context == null) {
            LogUtils.d("AssistLocator assist locator context is null!");
            return false;
        }
        try {
            // The assist locator implementation is loaded reflectively by type
            switch (assistOption.getAssistType()) {
                case "assist_type_amap":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_amap.MarsAmapLocator");
                    break;
                case "assist_type_tencent":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_tencent.MarsTencentLocator");
                    break;
                case "assist_type_baidu":
                    holderClass = Class.forName("com.meituan.locate.assist.mars_baidu.MarsBaiduLocator");
                    break;
                default:
                    break;
            }
            // Each step needs a public method with exactly this name and parameter type on the
            // loaded class. Any reflection failure returns false, and fields already assigned stay
            // assigned.
            clazzInstance = holderClass.newInstance();
            Method marsContextMethod = holderClass.getMethod("init", Context.class);
            marsContextMethod.invoke(clazzInstance, context);

            Method marsOptionMethod = holderClass.getMethod("setOption", MarsAssistOption.class);
            marsOptionMethod.invoke(clazzInstance, assistOption);

            Method listenerMethod = holderClass.getMethod("setOnAssistLocationListener", AssistLocationListener.class);
            // Registers this object as the listener, so the assist class reports its locations
            // back through the AssistLocationListener methods.
            listenerMethod.invoke(clazzInstance, this);
        } catch (Exception e) {
            LogUtils.d("AssistLocator assist locator init failed! " + e.getMessage());
            return false;
        }
        LogUtils.d("AssistLocator assist locator init success " + assistOption.getAssistType() + " "
                + assistOption.getLocateMode() + " " + assistOption.getLocateInterval());
        return true;
    }

    public void startAssist() {
        // Both fields must be set, which only happens once init has got at least as far as
        // creating the instance.
        if (holderClass != null && clazzInstance != null) {
            try {
                Method marsStartMethod = holderClass.getMethod("startLocate");
                marsStartMethod.invoke(clazzInstance);
                LogUtils.d("AssistLocator assist locator start locate");
            } catch (Exception e) {
                LogUtils.d("AssistLocator " + e.getMessage());
            }
        } else {
            LogUtils.d("AssistLocator  holderClass or clazzInstance is null");
        }
    }

    public void stopAssist() {
        // Uses the same guard as startAssist, so calling stop without a successful init only logs.
        if (holderClass != null && clazzInstance != null) {
            try {
                Method marsStopMethod = holderClass.getMethod("stopLocate");
                marsStopMethod.invoke(clazzInstance);
                LogUtils.d("AssistLocator assist locator stop locate");
            } catch (Exception e) {
                LogUtils.d("AssistLocator " + e.getMessage());
            }
        } else {
            LogUtils.d("AssistLocator  holderClass or clazzInstance is null");
        }
    }
}
