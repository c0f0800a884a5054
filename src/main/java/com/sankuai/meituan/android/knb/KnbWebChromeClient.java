package com.sankuai.meituan.android.knb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.dianping.titans.client.TitansWebChromeClient;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.client.ChromeClientCallbacks;

/**
 * Knb用于向WebChromeClient提供上层回调
 * 该类为包内可见。
 */
class KnbWebChromeClient extends TitansWebChromeClient {
    private WebView webView;

    /**
     * Null when the one-argument constructor is used; every use checks for null first.
     */
    private ChromeClientCallbacks delegate;

    KnbWebChromeClient(JsHost host) {
        super(host);
    }

    KnbWebChromeClient(JsHost host, ChromeClientCallbacks delegate) {
        this(host);
        this.delegate = delegate;
    }

    private boolean showPromptDialog(WebView view, String url, String message, String defaultValue,
            final JsPromptResult result) {
        // When the delegate takes the prompt, the result is confirmed with no text here.
        if (handleJsPrompt(view, url, message, defaultValue, result)) {
            result.confirm();
            return true;
        }
        try {
            // The dialog needs a live activity; otherwise the prompt is cancelled so the waiting
            // script gets an answer.
            if (jsHost.isActivityValid()) {
                final EditText input = new EditText(view.getContext());
                input.setText(defaultValue);

                // The dialog cannot be dismissed by back or an outside touch, so the result is
                // finished only through OK (the entered text) or Cancel.
                new AlertDialog.Builder(jsHost.getActivity())
                        .setTitle(TitansStringRes.PROMPT_TITLE)
                        .setMessage(message)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                result.cancel();
            }
        } catch (Throwable e) {
            // Any failure while building or showing the dialog cancels the prompt rather than
            // leaving the script waiting.
            result.cancel();
        }
        // Always true, because every branch above either completes the result or hands it to the
        // dialog.
        return true;
    }

    /**
     * The hook subclasses can override; by default it asks the delegate, and a missing delegate
     * means not handled.
     */
    protected boolean handleJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return delegate != null && delegate.handleJsPrompt(view, url, message, defaultValue, result);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (delegate != null && delegate.handleConsoleMessage(consoleMessage)) {
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message.startsWith("js://_")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return showPromptDialog(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        if (delegate != null) {
            return delegate.showFileChooser(filePathCallback, fileChooserParams);
        }
        // False tells WebView that no chooser was shown.
        return false;
    }
}
