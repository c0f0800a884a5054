/*
 * Connects WebView chrome callbacks to a KNBWebCompatDelegate. For file-chooser requests, it
 * stores the WebView's upload callback on the delegate when the delegate is the V2 implementation,
 * then starts an image picker with request code 3. For JS prompt messages that name a business,
 * module and method, it first sets whether the page is authenticated, then passes the message to
 * the delegate's native bridge. Authentication comes from the caller's flag or from the URL host
 * being accepted by ValidDomainSet. Console messages go straight to the delegate.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeModuleManager;
import com.meituan.android.mtnb.JsAbstractNativeModuleManager;
import com.meituan.android.mtnb.checkauth.ValidDomainSet;
import com.sankuai.meituan.android.knb.client.WebChromeListener;

// 当前KNBWebChromeListenerImpl只处理了V2的逻辑，主要处理文件上传和协议桥接
public final class KNBWebChromeListenerImpl implements WebChromeListener {

    /**
     * The only collaborator; V2-only features such as the native bridge and upload callbacks are
     * reached by downcasting it.
     */
    private final KNBWebCompatDelegate mKnbWebCompatDelegate;

    public KNBWebChromeListenerImpl(@NonNull KNBWebCompatDelegate knbWebCompatDelegate){
        this.mKnbWebCompatDelegate = knbWebCompatDelegate;
    }

    @Override
    public void onFileChooser(ValueCallback<Uri> uploadMsg) {

        // With other delegate types the callback is not stored, but the chooser is still launched.
        if (mKnbWebCompatDelegate instanceof KNBWebCompatDelegateV2Impl){
            ((KNBWebCompatDelegateV2Impl)mKnbWebCompatDelegate).setUploadMessage(uploadMsg);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // 3: 文件选择的请求码
        mKnbWebCompatDelegate.startActivityForResult(Intent.createChooser(i, mKnbWebCompatDelegate.getContext().getString(R.string.image_chooser)), 3);

    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {

        if (mKnbWebCompatDelegate instanceof KNBWebCompatDelegateV2Impl){
            ((KNBWebCompatDelegateV2Impl)mKnbWebCompatDelegate).setUploadCallbackAboveL(filePathCallback);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // 3: 文件选择的请求码
        mKnbWebCompatDelegate.startActivityForResult(Intent.createChooser(i, mKnbWebCompatDelegate.getContext().getString(R.string.image_show_choose)), 3);

        // Returning true tells WebView this listener has taken over filePathCallback.
        return true;
    }

    @Override
    public boolean isMtnbEnable(JsMessage jsMessage) {
        // Every condition must hold; a null message, a non-V2 delegate, a missing bridge or any
        // empty name gives false.
        return (jsMessage != null
                && mKnbWebCompatDelegate instanceof KNBWebCompatDelegateV2Impl
                && ((KNBWebCompatDelegateV2Impl)mKnbWebCompatDelegate).getMTNativeBridge() != null
                && !TextUtils.isEmpty(jsMessage.getBusinessName())
                && !TextUtils.isEmpty(jsMessage.getMethodName())
                && !TextUtils.isEmpty(jsMessage.getModuleName()));
    }

    @Override
    public boolean processMtnbMessage(WebView view, String url, String message, String defaultValue, JsPromptResult result,JsMessage jsMessage, int isValidSite) {
        if (isMtnbEnable(jsMessage)) {
            JsNativeModuleManager moduleManager = ((KNBWebCompatDelegateV2Impl) mKnbWebCompatDelegate).getMTNativeBridge().getModuleManager();
            if (moduleManager != null && moduleManager instanceof JsAbstractNativeModuleManager) {
                // Example: isValidSite 1 authenticates whatever the URL is; any other value falls
                // back to the host check in isValidDomain.
                boolean validSite = 1 == isValidSite || isValidDomain(url);
                ((JsAbstractNativeModuleManager) moduleManager).setAuthentication(validSite);
            }
            ((KNBWebCompatDelegateV2Impl) mKnbWebCompatDelegate).getMTNativeBridge().handleMessageFromJs(message);
            // Releases the page's blocked prompt() call once the bridge has taken the message.
            result.confirm();
            try {
                JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                if (jsonObject.has("fromKNB")) {
                    boolean isFromKnb = jsonObject.get("fromKNB").getAsBoolean();
                }
            } catch (Exception e) {
            }

            return true;
        } else {

            return false;
        }
    }


    @Override
    public boolean handleJsPrompt(WebView view, String url, String message,
                                  String defaultValue, android.webkit.JsPromptResult result) {

        // Never consumes a prompt; only processMtnbMessage claims prompts, and only those that
        // pass isMtnbEnable.
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mKnbWebCompatDelegate.onConsoleMessage(consoleMessage);
    }


    /**
     * True only for a non-empty URL that parses into a hierarchical URI with a non-empty host
     * accepted by ValidDomainSet; an opaque URI such as "mailto:x" gives false.
     */
    private boolean isValidDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try{
                uri = Uri.parse(url);
            }catch (Exception e){
                return false;
            }

            if (uri != null && uri.isHierarchical()) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && ValidDomainSet.isValidDomain(host)) {
                    return true;
                }
            }
        }
        return false;
    }

}
