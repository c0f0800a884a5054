/*
 * Routes WebChromeClient events to the owning KnbWebDelegate. A file-chooser request goes first to
 * the page's FileChooserListener. If that listener does not take it, the code requests runtime
 * permissions, and the permission result picks which ShowFileChooserUtils implementation runs.
 * Console messages are forwarded to the page, and JS prompts are left unhandled so
 * KnbWebChromeClient falls back to its own dialog.
 */
package com.sankuai.meituan.android.knb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.client.ChromeClientCallbacks;
import com.sankuai.meituan.android.knb.listener.FileChooserListener;
import com.sankuai.meituan.android.knb.util.ShowFileChooserUtils;
import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public final class KnbChromeClientDelegate implements ChromeClientCallbacks {
    private final KnbWebDelegate page;

    public KnbChromeClientDelegate(@NonNull KnbWebDelegate page) {
        this.page = page;
    }

    @TargetApi(21)
    @Override
    public boolean showFileChooser(final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // The page's listener gets the first chance; if it returns true it owns the callback and
        // nothing below runs.
        FileChooserListener resultListener = page.resultListener;
        if (resultListener != null && resultListener.onShowFileChooser(callback, params)) {
            return true;
        }
        final Activity activity = page.getActivity();
        // Without a live activity no permission request or chooser can be shown, so false tells
        // WebView the chooser was not handled.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // The callback and params are stored on the page before the asynchronous permission
        // request, so they are still available when the result arrives.
        page.setUploadCallbackArray(callback);
        page.setFileChooserParams(params);
        // The switch defaults to false, so Camera is requested unless the switch is on; the same
        // flag later chooses between the new and original chooser implementations.
        boolean showCamera = !KNBConfig.getBoolean("switch_revert_file_chooser_logic", false);
        List<String> permissionList = new ArrayList<>();
        permissionList.add("Storage");
        if (showCamera) {
            permissionList.add("Camera");
        }
        PermissionHelper.requestPermissionsFromActivity(activity,
                permissionList, "PRIVACY_TOKEN_PLACEHOLDER", new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted, int requestCode) {
                        if (!granted) {
                            // Answering with null gives WebView no files and ends this chooser
                            // request when permission is refused.
                            callback.onReceiveValue(null);
                            return;
                        }
                        if (showCamera) {
                            ShowFileChooserUtils.showFileChooserImplNew(page, params);
                        } else {
                            ShowFileChooserUtils.showFileChooserImplOri(page, params);
                        }
                    }
                });
        // True tells WebView the callback will be answered later, either by the chooser or by the
        // null above.
        return true;
    }

    @Override
    public boolean handleConsoleMessage(ConsoleMessage consoleMessage) {
        return page.onConsoleLog(consoleMessage);
    }

    @Override
    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Never consumes the prompt, so KnbWebChromeClient always decides how to show it.
        return false;
    }
}
