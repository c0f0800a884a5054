/*
 * Forwards page events to the first blank-event listener found through the service loader. Events
 * are sent only for live activities, and each one carries a shared map of fixed extra parameters.
 */
package com.sankuai.meituan.android.knb.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.blank.BlankEventListener;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.protocol.utils.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeaverReporter {

    private static BlankEventListener weaverBlank;

    private static final Map<String, Object> extraParams;

    static {
        List<BlankEventListener> impls = ServiceLoader
                .getServices(BlankEventListener.class, null);
        // With no registered implementation, the listener stays null and every dispatch does
        // nothing.
        if (impls != null && impls.size() > 0) {
            weaverBlank = impls.get(0);
        } else {
            weaverBlank = null;
        }

        extraParams = new HashMap<>();
        //一些常见的不怎么变的字段可以直接put在这里
        extraParams.put("titansVersion", "13.0.1");
    }


    public static void dispatchEvent(Activity activity, String eventKey) {
        // Events are dropped when the activity is not alive or the key is null or empty.
        if (DeviceInfo.isActivityAlive(activity) && !TextUtils.isEmpty(eventKey) && weaverBlank != null) {
            weaverBlank.onEvent(activity, eventKey, extraParams);
        }
    }


    public static void dispatchIfActivity(Context ctx, String eventKey) {
        // Contexts that are not activities, such as an application context, are ignored.
        if (ctx instanceof Activity) {
            dispatchEvent((Activity) ctx, eventKey);
        }
    }
}
