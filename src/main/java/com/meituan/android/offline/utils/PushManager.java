/*
 * Subscribes the offline module to a push command through SharkPush and responds to it by running
 * ConfigManager init again. One process-wide instance holds the callback. register subscribes
 * under the command name chosen by OfflineConstants.currentType. syncToken does nothing until
 * register has run, and then hands the NVGlobal union id to SharkPush while none is cached.
 */
package com.meituan.android.offline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sharkpush.SharkPush;
import com.dianping.sharkpush.SharkPushRequest;
import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.base.OfflineConstants;
import com.meituan.android.offline.config.ConfigManager;

public final class PushManager {

    private static volatile PushManager instance;

    /**
     * Holds the application context, so the static instance does not keep the Activity or other
     * context passed to getInstance.
     */
    private Context appContext;

    private int subscriptionId = -1;

    private String pushToken = null;

    private boolean registered = false;

    private SharkPushRequest.PushCallback listener;

    private PushManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.listener = new SharkPushRequest.PushCallback() {
            @Override
            public void onReceive(String cmd, byte[] response) {
                // Only a message for the subscribed command triggers a config init. The payload is
                // logged, decoded with the platform default charset, and not otherwise used.
                if (TextUtils.equals(cmd, OfflineConstants.tokenNames.get(OfflineConstants.currentType))) {
                    OfflineLog.log("cmd: " + cmd + "\tresponse: " + (new String(response)));
                    ConfigManager.getInstance(appContext).init();
                }
            }

            @Override
            public void onError(String cmd, int code, String msg) {
                OfflineLog.log("cmd: " + cmd + "\tcode: " + code + "\tmsg: " + msg);
            }
        };
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is used; later
     * ones are ignored.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }

        return instance;
    }

    public void syncToken() {
        if (registered) {
            // pushToken caches the union id. If it comes back null or empty, the next call fetches
            // and sends it again.
            if (TextUtils.isEmpty(pushToken)) {
                pushToken = NVGlobal.unionid();
                SharkPush.updateUnionid(pushToken);
            }
        }
    }

    /**
     * Subscribes once per process: SharkPush takes one listener per command (a second one throws
     * in debug), so later calls, such as the start tasks rerun after a sign-in, keep the first
     * subscription. registered is set whatever subscriptionId holds.
     */
    public void register() {
        if (registered) {
            return;
        }
        subscriptionId = SharkPush.registerPush(OfflineConstants.tokenNames.get(OfflineConstants.currentType), listener);
        registered = true;
    }
}
