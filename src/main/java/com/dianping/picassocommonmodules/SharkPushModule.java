/*
 * Bridges SharkPush server push to Picasso scripts. isReady checks the connection on the main
 * thread and starts connecting when it is not ready. start registers a push callback for one
 * command and forwards each matching payload as an action event, and stop unregisters by the id
 * that start returned. When the host context is a LifecycleOwner, start also unregisters
 * automatically on ON_DESTROY.
 */
package com.dianping.picassocommonmodules;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.Keep;
import android.util.Log;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.sharkpush.SharkPush;
import com.dianping.sharkpush.SharkPushRequest;

import java.nio.charset.Charset;

/**
 * SharkPush 推送 module
 *
 */
@Keep
@PCSBModule(name = "sharkPush")
public class SharkPushModule {
    private static final String TAG = "SharkPushModule";

    @PCSBMethod(name = "isReady")
    public void isReady(ControllerHost host, Value arg, final EventCallback callback) {
        // Only PicassoController hosts are served; any other host never gets a callback.
        if (host instanceof PicassoController) {
            ((PicassoController)host).postToMain(new Runnable() {
                @Override
                public void run() {
                    if (SharkPush.isReady()) {
                        callback.onComplete(null);
                    } else {
                        // When not ready, a connection attempt is started and failure is reported
                        // at once, so the script must call isReady again later.
                        SharkPush.connect();
                        callback.onFail(new JSONBuilder().put("errMsg", "SharkPush is not ready yet").toJSONObject());
                    }
                }
            });
        }
    }

    @PCSBMethod(name = "start")
    public int start(ControllerHost host, final CommandArgument argument, final EventCallback callback) {
        try {
            // The returned request id is captured by the destroy observer below and is also
            // returned to the script for stop.
            final int requestId = SharkPush.registerPush(argument.cmd, false, true, new SharkPushRequest.PushCallback() {
                @Override
                public void onReceive(String command, byte[] payload) {
                    Log.e(TAG, "shark push receive message from command:"+command);
                    // Only payloads for the registered command are forwarded, decoded as UTF-8
                    // text under data; onAction can fire many times for one start.
                    if (argument.cmd.equals(command)) {
                        String result = new String(payload, Charset.forName("UTF-8"));
                        callback.onAction(new JSONBuilder().put("data", result).toJSONObject());
                    }
                }

                @Override
                public void onError(String command, int errorCode, String errorMessage) {
                    Log.e(TAG, "shark push command:"+command+" throws error code:"+errorCode+"  errorMsg:"+errorMessage);
                    callback.onFail(new JSONBuilder().put("errMsg", errorMessage).put("errCode", errorCode).toJSONObject());
                }
            });
            // Without a LifecycleOwner context nothing unregisters automatically, and the script
            // has to call stop itself.
            if (host.getContext() instanceof LifecycleOwner) {  // 页面销毁时停止推送
                ((LifecycleOwner)host.getContext()).getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    void onDestroy() {
                        SharkPush.unRegisterPush(requestId);
                    }
                });
            }
            return requestId;
        } catch (Exception e) {
            // The exception message is reported under the errCode key, and the method then returns
            // 0 instead of a request id.
            callback.onFail(new JSONBuilder().put("errCode", e.getLocalizedMessage()).toJSONObject());
        }

        return 0;
    }

    @PCSBMethod(name = "stop")
    public void stop(ControllerHost host, RequestIdArgument arg, EventCallback callback) {
        // Always reports completion, whatever id was passed.
        SharkPush.unRegisterPush(arg.requestId);
        callback.onComplete(null);
    }

    @Keep
    @PCSModel
    public static class CommandArgument {
        public String cmd;
    }

    @Keep
    @PCSModel
    public static class RequestIdArgument {
        public int requestId;
    }
}
