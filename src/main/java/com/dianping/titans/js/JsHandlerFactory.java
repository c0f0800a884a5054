package com.dianping.titans.js;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.InvalidJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.js.jshandler.NullJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the handler of a page's bridge call (js://_?method=M&args={...}&callbackId=N) from the
 * method name: the built-in table, then what the app registered, then the handlers the service
 * loader lists under BaseJsHandler. An unknown method gets a NullJsHandler, a call without a
 * method an InvalidJsHandler; both answer the page with an error.
 */
public class JsHandlerFactory {

    private static final Map<String, String> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<JsHost, Boolean> HOSTS = Collections.synchronizedMap(new WeakHashMap<JsHost, Boolean>());

    static {
        String base = "com.dianping.titans.js.jshandler.";
        HANDLERS.put("toast", base + "ToastHandler");
        HANDLERS.put("alert", base + "AlertHandler");
        HANDLERS.put("confirm", base + "ConfirmDialogJsHandler");
        HANDLERS.put("prompt", base + "PromptJsHandler");
        HANDLERS.put("getClipboard", base + "ClipboardGetHandler");
        HANDLERS.put("closeWindow", base + "CloseViewJsHandler");
        HANDLERS.put("getDeviceInfo", base + "DeviceInfoHandler");
        HANDLERS.put("getVersion", base + "GetVersionJsHandler");
        HANDLERS.put("pickContact", base + "PickContactJsHandler");
        HANDLERS.put("popTo", base + "PopToJsHandler");
        HANDLERS.put("publish", base + "PublishJsHandler");
        HANDLERS.put("ready", base + "ReadyJsHandler");
        HANDLERS.put("retrieve", base + "RetrieveJsHandler");
        HANDLERS.put("remove", base + "RemoveJsHandler");
        HANDLERS.put("sendSMS", base + "SendSMSJsHandler");
        HANDLERS.put("setBackgroundColor", base + "SetBackgroundColorJsHandler");
        HANDLERS.put("setBouncesEnabled", base + "SetBouncesEnabledJsHandler");
        HANDLERS.put("setImageTitle", base + "SetImageTitleJsHandler");
        HANDLERS.put("setLLButton", base + "SetLLButtonJsHandler");
        HANDLERS.put("setLRButton", base + "SetLRButtonJsHandler");
        HANDLERS.put("subscribe", base + "SubscribeHandler");
        HANDLERS.put("unsubscribe", base + "UnsubscribeHandler");
        HANDLERS.put("getNetworkType", base + "WifiStatusJsHandler");
        HANDLERS.put("registerServiceWorker", base + "RegisterServiceWorkerJsHandler");
        String adapter = "com.dianping.titansadapter.js.";
        HANDLERS.put("bind", adapter + "BindJsHandler");
        HANDLERS.put("chooseImage", adapter + "ChooseImageJsHandler");
        HANDLERS.put("downloadImage", adapter + "DownloadImageJsHandler");
        HANDLERS.put("getCityInfo", adapter + "GetCityInfoJsHandler");
        HANDLERS.put("getFingerprint", adapter + "GetFingerprintJsHandler");
        HANDLERS.put("getLocation", adapter + "GetLocationJsHandler");
        HANDLERS.put("getUA", adapter + "GetUAJsHandler");
        HANDLERS.put("getUserInfo", adapter + "GetUserInfoJsHandler");
        HANDLERS.put("jumpToScheme", adapter + "JumpToSchemeJsHandler");
        HANDLERS.put("login", adapter + "LoginJsHandler");
        HANDLERS.put("logout", adapter + "LogoutJsHandler");
        HANDLERS.put("pay", adapter + "PayJsHandler");
        HANDLERS.put("playVoice", adapter + "PlayVoiceJsHandler");
        HANDLERS.put("previewImage", adapter + "PreviewImageJsHandler");
        HANDLERS.put("shareImage", adapter + "ShareImageJsHandler");
        HANDLERS.put("share", adapter + "ShareJsHandler");
        HANDLERS.put("uploadPhoto", adapter + "UploadPhotoJsHandler");
    }

    /** Lets the app answer a method with its own handler class. */
    public static void registerJsHandler(String method, Class<? extends JsHandler> handlerClass) {
        HANDLERS.put(method, handlerClass.getName());
    }

    /** Lets a host without a page of its own (a CNB subscriber) hear what pages publish. */
    public static void register(JsHost host) {
        HOSTS.put(host, Boolean.TRUE);
    }

    public static void unregister(JsHost host) {
        HOSTS.remove(host);
    }

    public static JsHandler createJsHandler(JsHost host, String url) {
        JsHandler handler;
        String method = null;
        try {
            Uri uri = Uri.parse(url);
            method = uri.isHierarchical() ? uri.getQueryParameter("method") : null;
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(method)) {
            handler = new InvalidJsHandler();
        } else {
            handler = newHandler(method);
        }
        handler.setJsHost(host);
        handler.parseJsScheme(url);
        if (host != null) {
            HOSTS.put(host, Boolean.TRUE);
        }
        return handler;
    }

    private static JsHandler newHandler(String method) {
        String className = HANDLERS.get(method);
        if (className != null) {
            try {
                return (JsHandler) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
        if (ServiceLoader.isInitialized()) {
            List<BaseJsHandler> services = ServiceLoader.getServices(BaseJsHandler.class, method);
            if (services != null && !services.isEmpty()) {
                return services.get(0);
            }
        }
        return new NullJsHandler();
    }

    /**
     * Hands {"action": A, ...} to every open page that has created a handler; pages pass it to
     * what subscribed to A.
     */
    public static void publish(JSONObject data) {
        String action = data != null ? data.optString("action") : null;
        List<JsHost> hosts;
        synchronized (HOSTS) {
            hosts = new ArrayList<>(HOSTS.keySet());
        }
        for (JsHost host : hosts) {
            host.publish(action, data);
        }
    }
}
