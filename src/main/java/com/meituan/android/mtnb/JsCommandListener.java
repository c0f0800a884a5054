/*
 * Routes the outcome of a native command to a response handler chosen by the message's module and
 * method names. onCommandResult matches the module name and then the method name against a fixed
 * table, both ignoring case. It builds a new handler around the bridge this listener holds and
 * passes it the result through handerResult. Each call makes a fresh handler, so no handler state
 * carries from one result to the next. A pair that is not in the table gets no handler, and its
 * result is dropped with no callback to the page.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsResponseHandler;
import com.meituan.android.mtnb.account.GetUserInfoResponseHandler;
import com.meituan.android.mtnb.account.LoginResponseHandler;
import com.meituan.android.mtnb.account.LogoutResponseHandler;
import com.meituan.android.mtnb.basicBusiness.core.CheckAuthenticationResponseHandler;
import com.meituan.android.mtnb.basicBusiness.core.CheckVersionResponseHandler;
import com.meituan.android.mtnb.basicBusiness.core.DelayCommandResponseHandler;
import com.meituan.android.mtnb.basicBusiness.core.GetUAResponseHandler;
import com.meituan.android.mtnb.basicBusiness.core.WebviewInitResponseHandler;
import com.meituan.android.mtnb.basicBusiness.proxy.SendResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.CloseCommandResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.NavigationBarResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.OpenCommandResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetBackgroundColorResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetBouncesResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetHtmlTitleCommandResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetIconCommandResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetLLButtonResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetScrollEnableResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetSearchBarResponseHnadler;
import com.meituan.android.mtnb.basicBusiness.webview.SetStatusBarStyleResponseHandler;
import com.meituan.android.mtnb.basicBusiness.webview.SetTitleCommandResponseHandler;
import com.meituan.android.mtnb.fingerprint.GetFingerprintResponseHandler;
import com.meituan.android.mtnb.geo.GeoResponseHandler;
import com.meituan.android.mtnb.geo.GetCityResponseHandler;
import com.meituan.android.mtnb.media.ImageDownloadResponseHandler;
import com.meituan.android.mtnb.media.ImagePreviewResponseHandler;
import com.meituan.android.mtnb.media.ImageResponseHandler;
import com.meituan.android.mtnb.media.ImageUploadResponseHandler;
import com.meituan.android.mtnb.message.PublishResponseHandler;
import com.meituan.android.mtnb.message.SubscribeResponseHandler;
import com.meituan.android.mtnb.message.UnSubscribeResponseHandler;
import com.meituan.android.mtnb.network.GetNetworkTypeResponseHandler;
import com.meituan.android.mtnb.pay.PayResponseHandler;
import com.meituan.android.mtnb.share.ShareResponseHandler;
import com.meituan.android.mtnb.storage.RetrieveResponseHandler;
import com.meituan.android.mtnb.system.AlertResponseHandler;
import com.meituan.android.mtnb.system.AppInstalledResponseHandler;
import com.meituan.android.mtnb.system.ConfirmResponseHandler;
import com.meituan.android.mtnb.system.GetContactsResponseHandler;
import com.meituan.android.mtnb.system.PromptResponseHandler;
import com.meituan.android.mtnb.system.SendSMSResponseHandler;

import java.lang.ref.WeakReference;

/**
 * js命令执行结果监听
 * 此类用于处理JsNativeCommandResult的结果，分发到对应的JsResponseHandler处理
 *
 */
public class JsCommandListener implements JsNativeCommand.Listener {

    /**
     * Holds the bridge weakly, so this listener does not by itself keep the bridge alive; once the
     * bridge is collected, get() yields null and each new handler receives that null.
     */
    WeakReference<JsBridge> jsBridgeWeakReference;

    /**
     * Wraps the given bridge once; the reference is never replaced, so one listener serves a
     * single bridge for its whole life.
     */
    public JsCommandListener(JsBridge jsBridge) {
        jsBridgeWeakReference = new WeakReference<JsBridge>(jsBridge);
    }

    @Override
    public void onCommandResult(JsNativeCommandResult result, JsMessage message) {
        // A missing message or an empty module or method name leaves nothing to route on, so the
        // result is ignored; the result itself is not checked and may reach a handler as null.
        if (null == message || TextUtils.isEmpty(message.getMethodName()) || TextUtils.isEmpty(message.getModuleName())) {
            return;
        }

        String method = message.getMethodName();

        String moduleName = message.getModuleName();

        JsResponseHandler handler = null;

        // The weak reference is read once per call, so every branch below builds its handler with
        // the same bridge value, which may be null.
        JsBridge jsBridge = jsBridgeWeakReference.get();


        // The module blocks are separate if statements rather than an else chain, but the module
        // names differ, so at most one block matches, and within a block each method name appears
        // once, so at most one handler is built. For example, module "WebView" with method
        // "SETTITLE" matches the webview block case-insensitively and yields a
        // SetTitleCommandResponseHandler.
        if (moduleName.equalsIgnoreCase("core")) {
            if (method.equalsIgnoreCase("webviewInit")) {
                handler = new WebviewInitResponseHandler(jsBridge);
            }
            // The core method named init maps to CheckAuthenticationResponseHandler, while
            // WebviewInitResponseHandler answers only webviewInit.
            if (method.equalsIgnoreCase("init")) {
                handler = new CheckAuthenticationResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("delay")) {
                handler = new DelayCommandResponseHandler(jsBridge);
            }
            // The core module's isInstalledApp pair is served by the handler from the system
            // package.
            if (method.equalsIgnoreCase("isInstalledApp")) {
                handler = new AppInstalledResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("checkVersion")) {
                handler = new CheckVersionResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("getUA")) {
                handler = new GetUAResponseHandler(jsBridge);
            }
        }
        // LoginResponseHandler skips status-12 results and may store a token cookie, while
        // GetUserInfoResponseHandler passes the data string straight to the page.
        if (moduleName.equalsIgnoreCase("account")) {
            if (method.equalsIgnoreCase("login")) {
                handler = new LoginResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("logout")) {
                handler = new LogoutResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("getUserInfo")) {
                handler = new GetUserInfoResponseHandler(jsBridge);
            }
        }
        if (moduleName.equalsIgnoreCase("share")) {
            if (method.equalsIgnoreCase("invoke")) {
                handler = new ShareResponseHandler(jsBridge);
            }
        }
        if (moduleName.equalsIgnoreCase("proxy")) {
            if (method.equalsIgnoreCase("send")) {
                handler = new SendResponseHandler(jsBridge);
            }
        }
        if (moduleName.equalsIgnoreCase("pay")) {
            if (method.equalsIgnoreCase("go")) {
                handler = new PayResponseHandler(jsBridge);
            }
        }
        // Both geo methods are checked in this block; the second if starts on the same line as the
        // first one's closing brace but is an independent check.
        if (moduleName.equalsIgnoreCase("geo")) {
            if (method.equalsIgnoreCase("getLocation")) {
                handler = new GeoResponseHandler(jsBridge);
            }if (method.equalsIgnoreCase("getCity")) {
                handler = new GetCityResponseHandler(jsBridge);
            }
        }
        if (moduleName.equalsIgnoreCase("media")) {
            if (method.equalsIgnoreCase("chooseImage")) {
                handler = new ImageResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("previewImage")) {
                handler = new ImagePreviewResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("uploadImage")) {
                handler = new ImageUploadResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("downloadImage")) {
                handler = new ImageDownloadResponseHandler(jsBridge);
            }
        }
        // Twelve methods map here, each to its own handler; a new webview method needs a handler
        // import and another if inside this block.
        if (moduleName.equalsIgnoreCase("webview")) {
            if (method.equalsIgnoreCase("open")) {
                handler = new OpenCommandResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("close")) {
                handler = new CloseCommandResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setTitle")) {
                handler = new SetTitleCommandResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setHtmlTitle")) {
                handler = new SetHtmlTitleCommandResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setIcon")) {
                handler = new SetIconCommandResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setNavigationBarHidden")){
                handler = new NavigationBarResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setBackgroundColor")){
                handler = new SetBackgroundColorResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setScrollEnabled")){
                handler = new SetScrollEnableResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setBouncesEnabled")){
                handler = new SetBouncesResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setStatusBarStyle")){
                handler = new SetStatusBarStyleResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("setSearchBar")){
                handler = new SetSearchBarResponseHnadler(jsBridge);
            }
            if (method.equalsIgnoreCase("setLLButton")) {
                handler = new SetLLButtonResponseHandler(jsBridge);
            }
        }
        // Storage and network each expose a single method here, retrieve and getNetworkType; any
        // other method in these modules gets no handler.
        if (moduleName.equalsIgnoreCase("storage")) {
            if (method.equalsIgnoreCase("retrieve")) {
                handler = new RetrieveResponseHandler(jsBridge);
            }
        }

        if (moduleName.equalsIgnoreCase("network")) {
            if (method.equalsIgnoreCase("getNetworkType")) {
                handler = new GetNetworkTypeResponseHandler(jsBridge);
            }
        }

        // Five system methods map one to one onto the dialog, SMS and contact handlers;
        // getContactList is matched by that name, ignoring case.
        if (moduleName.equalsIgnoreCase("system")) {
            if (method.equalsIgnoreCase("alert")) {
                handler = new AlertResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("confirm")) {
                handler = new ConfirmResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("prompt")) {
                handler = new PromptResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("sendSMS")) {
                handler = new SendSMSResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("getContactList")) {
                handler = new GetContactsResponseHandler(jsBridge);
            }
        }

        if (moduleName.equalsIgnoreCase("fingerprint")) {
            if (method.equalsIgnoreCase("getFingerprint")) {
                handler = new GetFingerprintResponseHandler(jsBridge);
            }
        }

        // The match on unsubscribe ignores case, so "unSubscribe" from the page also reaches
        // UnSubscribeResponseHandler.
        if (moduleName.equalsIgnoreCase("message")) {
            if (method.equalsIgnoreCase("subscribe")) {
                handler = new SubscribeResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("unsubscribe")) {
                handler = new UnSubscribeResponseHandler(jsBridge);
            }
            if (method.equalsIgnoreCase("publish")) {
                handler = new PublishResponseHandler(jsBridge);
            }
        }

        // Only a matched pair reaches a handler; handerResult runs on the calling thread and
        // returns nothing to check.
        if (null != handler) {
            handler.handerResult(result);
        }

    }
}
