/*
 * Connects a WebView page to native command handlers. A string from JavaScript is parsed into a
 * message, matched to a command by the module manager, and run with this bridge attached. Replies
 * go back to the page by loading a javascript: URL. setWebView must be called with a non-null view
 * before any reply is sent, because it creates the main-looper handler that loadUrl uses and it
 * prepares the view's settings, user agent and a built-in init message. The activity, view and
 * view listener are held only weakly. The host's listeners live in a holder that is created on
 * first use, filled by the Builder constructor, read by commands through the public getters and
 * emptied by onDestory.
 */
package com.meituan.android.mtnb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsMessageParser;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeModuleManager;
import com.meituan.android.interfaces.JsViewListener;
import com.meituan.android.mtnb.account.OnGetUserInfoListener;
import com.meituan.android.mtnb.basicBusiness.webview.OnLLButtonListener;
import com.meituan.android.mtnb.basicBusiness.webview.OnWebviewChangedListener;
import com.meituan.android.mtnb.basicBusiness.webview.SetIconCommand;
import com.meituan.android.mtnb.basicBusiness.webview.SetSearchBarCommand;
import com.meituan.android.mtnb.fingerprint.OnGetFingerprintListener;
import com.meituan.android.mtnb.geo.OnCityChangedListener;
import com.meituan.android.mtnb.geo.OnGetCityListener;
import com.meituan.android.mtnb.media.ImageCommand;
import com.meituan.android.mtnb.media.ImageDownloadCommand;
import com.meituan.android.mtnb.media.ImagePreviewCommand;
import com.meituan.android.mtnb.media.ImageUploadCommand;
import com.meituan.android.mtnb.message.OnPublishMessageListener;
import com.meituan.android.mtnb.message.OnSubscribeMessageListener;
import com.meituan.android.mtnb.message.OnUnsubscribeMessageListener;
import com.meituan.android.mtnb.system.OnAlertListener;
import com.meituan.android.mtnb.system.OnConfirmListener;
import com.meituan.android.mtnb.system.OnPromptListener;

import java.lang.ref.WeakReference;

public class JsBridge implements JsNativeBridge {

    /**
     * Posts URLs to the main looper of the first WebView passed to setWebView. It stays null until
     * that call, so loadUrl and jsResponseCallback rely on setWebView having run first.
     */
    private MyHandler myHandler;

    private WeakReference<WebView> viewWeakReference;// webView 的弱引用
    private WeakReference<Activity> activityWeakReference;//activity弱引用
    private WeakReference<JsViewListener> jsViewListenerWeakReference;// listener弱引用

    private MTNBListenerInfo listenerInfo;//监听器信息，首次使用时创建

    private JsMessageParser jsMessageParser = new JsMessageParserImpl();
    /**
     * Read from the MTNB static accessor once, when the bridge is constructed. If it is null,
     * handleMessageFromJs returns null for every message.
     */
    private JsNativeModuleManager moduleManager = MTNB.getJsNativeModuleManager();   //获取module管理器
    /**
     * One listener instance, built with this bridge, that handleMessageFromJs adds to every
     * command it dispatches.
     */
    private JsNativeCommand.Listener commandListener = new JsCommandListener(this);//指令监听器

    /**
     * Leaves listenerInfo null, so every listener getter returns null until something assigns the
     * holder's fields.
     */
    public JsBridge() {}

    @Override
    public JsViewListener getJsViewListener() {
        return jsViewListenerWeakReference == null ? null : jsViewListenerWeakReference.get();
    }

    @Override
    public void setJsViewListener(JsViewListener jsViewListener) {
        // A null argument is ignored rather than clearing the stored reference, so the getter
        // returns null only before the first set or after the listener has been collected. The
        // activity and view setters follow the same rule.
        if (jsViewListener != null) {
            jsViewListenerWeakReference = new WeakReference<>(jsViewListener);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        if (activity != null) {
            activityWeakReference = new WeakReference<>(activity);
        }
    }

    @Override
    public Activity getActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    @Override
    public WebView getWebView() {
        return viewWeakReference == null ? null : viewWeakReference.get();
    }

    @Override
    public void setWebView(WebView webView) {
        if (webView != null) {
            viewWeakReference = new WeakReference<>(webView);
            // The handler is made only once, from the first view's context looper. Later views
            // passed here reuse it.
            if (myHandler == null) {
                myHandler = new MyHandler(webView.getContext().getMainLooper(), this);
            }
            // Runs after the weak reference is stored, because initContext reads the view back
            // through getWebView and does nothing if it is null.
            initContext(); //需要初始化 content
        }
    }

    @Override
    public JsNativeModuleManager getModuleManager() {
        return moduleManager;
    }

    @Override
    public String handleMessageFromJs(String msg) { //解析
        // Stays null if the text does not parse, no manager is available or no command matches the
        // message. Otherwise it is whatever the command's execute returns.
        String result = null;
        JsMessage actionMessage = jsMessageParser.get(msg);//解析成为actionMessage
        if (actionMessage != null) {
            if (moduleManager != null) {
                JsNativeCommand commandInvoker = moduleManager.getCommand(actionMessage);//获取commandInvoker
                if (commandInvoker != null) {
                    // The listener, bridge and init call are all applied before execute, so the
                    // command has them in place while it runs.
                    commandInvoker.addListener(commandListener);//监听器
                    commandInvoker.setJsBridge(this);
                    commandInvoker.init();
                    result = commandInvoker.execute(actionMessage);//内部执行
                }
            }
        }
        return result;
    }

    @Override
    public void jsResponseCallback(String msg) {
        // Null or empty replies are dropped. msg is inserted unquoted as the function argument, so
        // it must already be a JavaScript expression: {"a":1} becomes
        // javascript:MTNB._handleMessageFromApp({"a":1});
        if (!TextUtils.isEmpty(msg)) {
            loadUrl(String.format("javascript:MTNB._handleMessageFromApp(%s);", msg));
        }
    }

    @Override
    public void loadUrl(String msg) {
        // Hands the URL to myHandler instead of calling the WebView directly. This lets callers on
        // any thread send a reply, while the load itself happens on the main looper, where WebView
        // methods are expected to run.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(MyHandler.ARG, msg);
        message.setData(bundle);
        myHandler.sendMessage(message);
    }

    private void initContext() {
        if(getWebView() != null) {
            WebView mWebView = getWebView();
            WebSettings settings = mWebView.getSettings();

            if(settings != null) {
                // JavaScript must be enabled for the javascript: URLs sent through loadUrl to run
                // at all.
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
            }
            String ua = mWebView.getSettings().getUserAgentString();
            // The suffix is made of the bridge tags, the Android release, and the getAppUA token,
            // which may be empty and then leaves a trailing space.
            String appUA = " MTNB/1.1.0 KNB/1.1.0" +
                    " Android/" + Build.VERSION.RELEASE + " " + getAppUA(mWebView.getContext().getApplicationContext());
            // The contains check keeps the suffix from being appended twice when setWebView is
            // called again for the same view.
            if (TextUtils.isEmpty(ua) || !ua.contains(appUA)) {
                ua += appUA;
                mWebView.getSettings().setUserAgentString(ua);
            }
            // A fixed message naming a business, module and method. It is dispatched through
            // handleMessageFromJs like a page message, so the matching init command runs as soon
            // as a view is attached; its return value is ignored.
            String msg = "{\"businessName\":\"basic\", \"moduleName\":\"core\", \"methodName\":\"webviewInit\"}";
            handleMessageFromJs(msg);
        }
    }


    /**
     * Builds a partner/version token for the user agent. It returns an empty string when the
     * context is null, when the package name is empty, or when the version name is empty or cannot
     * be read.
     */
    private static String getAppUA(Context context) {
        if (context == null) {
            return "";
        }
        final int APP_MEITUAN_TAKEOUT = 0;
        final int APP_MAOYAN = 1;
        final int APP_MEITUAN_HOTEL = 3;
        final int APP_DAXIANG = 2;
        final int APP_MEITUAN_TRAVEL = 4;
        final int APP_MEITUAN_GROUP = 5;
        final int APP_UNKNOWN = -1;

        int ap = APP_UNKNOWN;
        String meituanWebP = "";
        String partner = "";
        String pkgName = context.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            // The package name is lowercased only for matching. Packages not in this list leave ap
            // at APP_UNKNOWN.
            switch (pkgName.toLowerCase()) {
                case "com.sankuai.movie":
                    ap = APP_MAOYAN;
                    break;
                case "com.sankuai.daxiang":
                    ap = APP_DAXIANG;
                    break;
                case "com.sankuai.meituan.takeoutnew":
                    ap = APP_MEITUAN_TAKEOUT;
                    break;
                case "com.sankuai.hotel":
                    ap = APP_MEITUAN_HOTEL;
                    break;
                case "com.sankuai.travel":
                    ap = APP_MEITUAN_TRAVEL;
                    break;
                case "com.sankuai.meituan":
                    ap = APP_MEITUAN_GROUP;
                    break;
                default:
                    break;
            }
            // Each known app code maps to a fixed label. Any other package uses its own name as
            // the label, in its original case, so com.example.Shop stays com.example.Shop.
            switch (ap) {
                case APP_MAOYAN:
                    partner = "Maoyan";
                    break;
                case APP_DAXIANG:
                    partner = "Daxiang";
                    break;
                case APP_MEITUAN_TAKEOUT:
                    partner = "MeituanTakeout";
                    break;
                case APP_MEITUAN_TRAVEL:
                    partner = "MeituanTravel";
                    break;
                case APP_MEITUAN_HOTEL:
                    partner = "MeituanHotel";
                    break;
                case APP_MEITUAN_GROUP:
                    partner = "MeituanGroup";
                    break;
                default:
                    partner = pkgName;//使用包名
                    break;
            }
            PackageManager packageManager = context.getPackageManager();
            String appVersion = "";
            // Any exception from the package lookup leaves appVersion empty, which makes the whole
            // method return an empty string.
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(pkgName, 0);
                appVersion = packInfo.versionName;
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(appVersion)) {
                // 补全为三段式版本号
                if (appVersion.matches("[0-9]+")) {
                    // A bare number gets two parts added, so 5 becomes 5.0.0.
                    appVersion += ".0.0";
                } else if (appVersion.matches("[0-9]+\\.[0-9]*")) {
                    // Two parts get a third added, so 5.2 becomes 5.2.0. A version already in
                    // three parts, or one containing other characters, is kept as it is.
                    appVersion += ".0";
                }
                // Example: an unlisted package com.example.app with version name 2 gives
                // com.example.app/2.0.0.
                meituanWebP = partner + "/" + appVersion;
            }
        }
        return meituanWebP;
    }

    /**
     * get listrener info
     * @return listener
     */
    MTNBListenerInfo getListenerInfo() {
        // Creates the holder on first use, so callers of this method never get null. The getters,
        // onDestory and the Builder constructor all reach the holder through this method.
        if (listenerInfo == null) {
            listenerInfo = new MTNBListenerInfo();
        }
        return listenerInfo;
    }

    /**
     * get city listener
     * @return listrener
     */
    public OnGetCityListener getCityListener() {
        // Like every listener getter below, this reads through getListenerInfo, so the holder is
        // created if needed. The result is null when no listener of this kind was set or after
        // onDestory.
        return getListenerInfo().onGetCityListener != null ? getListenerInfo().onGetCityListener : null;
    }

    /**
     * get image icon Listener
     * @return listener
     */
    public SetIconCommand.SetIconListener getIconListener() {
        return getListenerInfo().setIconListener != null ?  getListenerInfo().setIconListener : null;
    }

    /**
     * get webview changed Listener
     * @return listener
     */
    public OnWebviewChangedListener getWebviewChangedListener() {
        return getListenerInfo().onWebviewChangedListener != null ? getListenerInfo().onWebviewChangedListener : null;
    }

    /**
     * get alert listener
     * @return listener
     */
    public OnAlertListener getAlertListener() {
        return getListenerInfo().onAlertListener != null ? getListenerInfo().onAlertListener : null;
    }

    /**
     * get confirm listener
     * @return listener
     */
    public OnConfirmListener getConfirmListener() {
        return getListenerInfo().onConfirmListener != null ? getListenerInfo().onConfirmListener : null;
    }

    /**
     * get prompt listener
     * @return listener
     */
    public OnPromptListener getOnPromptListener() {
        // Filled only by the Builder's setPromptListener.
        return getListenerInfo().onPromptListener != null ? getListenerInfo().onPromptListener : null;
    }

    /**
     * get fingerprint listener
     * @return listener
     */
    public OnGetFingerprintListener getFinterprintListener() {
        return getListenerInfo().onGetFingerprintListener != null ? getListenerInfo().onGetFingerprintListener : null;
    }

    /**
     * get subscribe listener
     * @return listener
     */
    public OnSubscribeMessageListener getSubscribeMessageListener() {
        return getListenerInfo().onSubscribeMessageListener != null ? getListenerInfo().onSubscribeMessageListener : null;
    }

    /**
     * get unsubscribe listener
     * @return listener
     */
    public OnUnsubscribeMessageListener getUnSubscribeMessageListener() {
        // Filled only by the Builder's setOnUnsubscribeListener, whose name differs from this
        // getter's.
        return getListenerInfo().onUnsubscribeMessageListener != null ? getListenerInfo().onUnsubscribeMessageListener : null;
    }

    /**
     * get publish message listener
     * @return listener
     */
    public OnPublishMessageListener getPublishMessageListener() {
        return getListenerInfo().onPublishMessageListener != null ? getListenerInfo().onPublishMessageListener : null;
    }

    /**
     * get user info listener
     * @return listener
     */
    public OnGetUserInfoListener getUserInfoListener() {
        return getListenerInfo().onGetUserInfoListener != null ? getListenerInfo().onGetUserInfoListener : null;
    }

    /**
     * get search bar listener
     * @return listener
     */
    public SetSearchBarCommand.SetSearchBarListener getSearchBarListener() {
        return getListenerInfo().setSearchBarListener != null ? getListenerInfo().setSearchBarListener : null;
    }

    /**
     * get View listener
     * @return listener
     */
    public ImageCommand.ViewListener getViewListener() {
        // Filled by the Builder's setViewListener and read by image-related commands through this
        // getter.
        return getListenerInfo().viewListener != null? getListenerInfo().viewListener : null;
    }

    /**
     * get ImageUpload listener
     * @return listener
     */
    public ImageUploadCommand.ImageUploadListener getImageUploadListener() {
        return getListenerInfo().imageUploadListener != null ? getListenerInfo().imageUploadListener : null;
    }

    /**
     * get imageDownload listener
     * @return listener
     */
    public ImageDownloadCommand.ImageDownloadListener getImageDownloadListener() {
        return getListenerInfo().imageDownloadListener != null ? getListenerInfo().imageDownloadListener : null;
    }

    /**
     * get Image Prewview listener
     * @return listener
     */
    public ImagePreviewCommand.ImagePreviewListener getImagePreviewListener() {
        return getListenerInfo().imagePreviewListener != null ?  getListenerInfo().imagePreviewListener : null;
    }

    /**
     * get LL button listener
     * @return listener
     */
    public OnLLButtonListener getLLButtonListener() {
        // Filled only by the Builder's setLLButtonListener.
        return getListenerInfo().onLLButtonListener != null ?  getListenerInfo().onLLButtonListener : null;
    }

    /**
     * Clears all seventeen listener fields in the holder, creating the holder first if it did not
     * exist. The holder, the weak references and the handler are kept, so the bridge can still
     * dispatch messages afterward, but every listener getter returns null.
     */
    public void onDestory() {
        if (getListenerInfo().imageDownloadListener != null) {
            getListenerInfo().imageDownloadListener = null;
        }

        if (getListenerInfo().onGetCityListener != null) {
            getListenerInfo().onGetCityListener = null;
        }

        if (getListenerInfo().setIconListener != null) {
            getListenerInfo().setIconListener = null;
        }

        if (getListenerInfo().onWebviewChangedListener != null) {
            getListenerInfo().onWebviewChangedListener = null;
        }

        if (getListenerInfo().onAlertListener != null) {
            getListenerInfo().onAlertListener = null;
        }

        if (getListenerInfo().onConfirmListener != null) {
            getListenerInfo().onConfirmListener = null;
        }

        if (getListenerInfo().onPromptListener != null) {
            getListenerInfo().onPromptListener = null;
        }

        if (getListenerInfo().onGetFingerprintListener != null) {
            getListenerInfo().onGetFingerprintListener = null;
        }

        if (getListenerInfo().onSubscribeMessageListener != null) {
            getListenerInfo().onSubscribeMessageListener = null;
        }

        if (getListenerInfo().onUnsubscribeMessageListener != null) {
            getListenerInfo().onUnsubscribeMessageListener = null;
        }

        if (getListenerInfo().onPublishMessageListener != null) {
            getListenerInfo().onPublishMessageListener = null;
        }

        if (getListenerInfo().onGetUserInfoListener != null) {
            getListenerInfo().onGetUserInfoListener = null;
        }

        if (getListenerInfo().setSearchBarListener != null) {
            getListenerInfo().setSearchBarListener = null;
        }

        if (getListenerInfo().viewListener != null) {
            getListenerInfo().viewListener = null;
        }

        if (getListenerInfo().imageUploadListener != null) {
            getListenerInfo().imageUploadListener = null;
        }

        if (getListenerInfo().imagePreviewListener != null) {
            getListenerInfo().imagePreviewListener = null;
        }

        if (getListenerInfo().onLLButtonListener != null) {
            getListenerInfo().onLLButtonListener = null;
        }

    }

    /**
     * Collects listeners through chained setters that each return this. build passes the builder
     * to the package-private constructor, which copies the fields into the new bridge's holder.
     * Listeners that were never set stay null.
     */
    public static class Builder {
        OnGetCityListener onGetCityListener;
        SetIconCommand.SetIconListener setIconListener;
        OnWebviewChangedListener onWebviewChangedListener;
        OnAlertListener onAlertListener;
        OnConfirmListener onConfirmListener;
        OnSubscribeMessageListener onSubscribeMessageListener;
        OnUnsubscribeMessageListener onUnsubscribeMessageListener;
        OnPublishMessageListener onPublishMessageListener;
        OnPromptListener onPromptListener;
        OnGetFingerprintListener onGetFingerprintListener;
        OnGetUserInfoListener onGetUserInfoListener;
        SetSearchBarCommand.SetSearchBarListener setSearchBarListener;
        ImageCommand.ViewListener viewListener;
        ImageUploadCommand.ImageUploadListener imageUploadListener;
        ImageDownloadCommand.ImageDownloadListener imageDownloadListener;
        ImagePreviewCommand.ImagePreviewListener imagePreviewListener;
        OnLLButtonListener onLLButtonListener;
        OnCityChangedListener listener;

        public Builder setCityChangedListener(OnCityChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnGetCityListener(OnGetCityListener listener) {
            this.onGetCityListener = listener;
            return this;
        }

        public Builder setIconListener(SetIconCommand.SetIconListener listener) {
            this.setIconListener = listener;
            return this;
        }

        public Builder setWebviewChangedListener(OnWebviewChangedListener listener) {
            this.onWebviewChangedListener = listener;
            return this;
        }

        public Builder setOnAlertListener(OnAlertListener listener) {
            this.onAlertListener = listener;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        public Builder setOnSubscribeMessageListener(OnSubscribeMessageListener listener) {
            this.onSubscribeMessageListener = listener;
            return this;
        }

        public Builder setOnPublishMessageListener(OnPublishMessageListener listener) {
            this.onPublishMessageListener = listener;
            return this;
        }

        public Builder setOnGetUserInfoListener (OnGetUserInfoListener listener) {
            this.onGetUserInfoListener = listener;
            return this;
        }

        public Builder setSearchBarListener(SetSearchBarCommand.SetSearchBarListener listener) {
            this.setSearchBarListener = listener;
            return this;
        }

        public Builder setViewListener(ImageCommand.ViewListener listener) {
            this.viewListener = listener;
            return this;
        }

        public Builder setImageUploadListener(ImageUploadCommand.ImageUploadListener listener) {
            this.imageUploadListener = listener;
            return this;
        }

        public Builder setImageDownloadListener(ImageDownloadCommand.ImageDownloadListener listener) {
            this.imageDownloadListener = listener;
            return this;
        }

        public Builder setImagePreviewListener(ImagePreviewCommand.ImagePreviewListener listener) {
            this.imagePreviewListener = listener;
            return this;
        }

        public Builder setLLButtonListener(OnLLButtonListener listener) {
            this.onLLButtonListener = listener;
            return this;
        }

        public Builder setOnUnsubscribeListener(OnUnsubscribeMessageListener listener) {
            this.onUnsubscribeMessageListener = listener;
            return this;
        }

        public Builder setPromptListener(OnPromptListener listener) {
            this.onPromptListener = listener;
            return this;
        }

        public Builder setFingerprintListener(OnGetFingerprintListener listener) {
            this.onGetFingerprintListener = listener;
            return this;
        }

        /**
         * Each call makes a new bridge. The builder can be reused, and bridges built from it share
         * the same listener objects.
         */
        public JsBridge build() {
            return new JsBridge(this);
        }
    }

    /**
     * Copies the builder's listeners into a holder that the first getListenerInfo call creates. No
     * WebView, activity or handler is set up here, so setWebView is still needed before any reply
     * can be sent.
     */
    JsBridge(Builder builder) {
        getListenerInfo().imageDownloadListener = builder.imageDownloadListener;
        getListenerInfo().imagePreviewListener = builder.imagePreviewListener;
        getListenerInfo().imageUploadListener = builder.imageUploadListener;
        getListenerInfo().onAlertListener = builder.onAlertListener;
        getListenerInfo().onConfirmListener = builder.onConfirmListener;
        getListenerInfo().onPromptListener = builder.onPromptListener;
        getListenerInfo().onGetFingerprintListener = builder.onGetFingerprintListener;
        getListenerInfo().onGetUserInfoListener = builder.onGetUserInfoListener;
        getListenerInfo().onLLButtonListener = builder.onLLButtonListener;
        getListenerInfo().onGetCityListener = builder.onGetCityListener;
        getListenerInfo().setIconListener = builder.setIconListener;
        getListenerInfo().onWebviewChangedListener = builder.onWebviewChangedListener;
        getListenerInfo().onSubscribeMessageListener = builder.onSubscribeMessageListener;
        getListenerInfo().onUnsubscribeMessageListener = builder.onUnsubscribeMessageListener;
        getListenerInfo().onPublishMessageListener = builder.onPublishMessageListener;
        getListenerInfo().setSearchBarListener = builder.setSearchBarListener;
        getListenerInfo().viewListener = builder.viewListener;

    }
    /**
     * An inner, non-static class, so each holder keeps a reference to its bridge. Its
     * package-private fields are read and written directly by the getters, onDestory and the
     * Builder constructor.
     */
    class MTNBListenerInfo {
        OnGetCityListener onGetCityListener;
        SetIconCommand.SetIconListener setIconListener;
        OnWebviewChangedListener onWebviewChangedListener;
        OnAlertListener onAlertListener;
        OnConfirmListener onConfirmListener;
        OnSubscribeMessageListener onSubscribeMessageListener;
        OnUnsubscribeMessageListener onUnsubscribeMessageListener;
        OnPublishMessageListener onPublishMessageListener;
        OnPromptListener onPromptListener;
        OnGetUserInfoListener onGetUserInfoListener;
        OnGetFingerprintListener onGetFingerprintListener;
        SetSearchBarCommand.SetSearchBarListener setSearchBarListener;
        ImageCommand.ViewListener viewListener;
        ImageUploadCommand.ImageUploadListener imageUploadListener;
        ImageDownloadCommand.ImageDownloadListener imageDownloadListener;
        ImagePreviewCommand.ImagePreviewListener imagePreviewListener;
        OnLLButtonListener onLLButtonListener;
    }

    /**
     * Static and holding the bridge only weakly, so messages waiting on the main looper do not
     * keep the bridge alive. Messages that arrive after the bridge or its view has been collected
     * are dropped.
     */
    private static class MyHandler extends Handler {
        /**
         * The Bundle key under which loadUrl stores the URL and handleMessage reads it back.
         */
        public static final String ARG = "data";

        WeakReference<JsBridge> weakReference;

        public MyHandler(Looper mainLooper, JsBridge jsBridge) {
            super(mainLooper);
            weakReference = new WeakReference<>(jsBridge);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null or empty URLs are skipped. Any exception thrown while loading is caught and
            // ignored, so a failed load reports nothing back to the page.
            try {
                JsBridge jsBridge = weakReference.get();
                if (jsBridge != null) {
                    String url = msg.getData().getString(ARG);
                    if (!TextUtils.isEmpty(url)) {
                        WebView webView = jsBridge.getWebView();
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
}
