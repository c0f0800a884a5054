/*
 * Bridge module "clipboardManager" that copies a string sent from script into the system clipboard
 * as a plain-text clip; the argument arrives already mapped into a ClipboardContentArgument model.
 */
package com.dianping.picasso.commonbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

@Keep
@PCSBModule(
        name = "clipboardManager"
)
public class ClipboardManagerModule {

    /**
     * The event callback is not called on any path, whether the copy happens or the method returns
     * early.
     */
    @PCSBMethod(name = "copyToClipboard")
    @Keep
    public void copyToClipboard(ControllerHost host, ClipboardContentArgument argument, EventCallback eventCallback) {
        // A missing argument or empty content ends the call before any system service is looked
        // up.
        if (argument == null || TextUtils.isEmpty(argument.content)) return;
        Context context = host.getContext();
        if (context == null) return;
        ClipboardManager mgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only names the clip; the text placed on the clipboard is argument.content.
        ClipData clipData = ClipData.newPlainText("content_copied_to_clipboard", argument.content);
        mgr.setPrimaryClip(clipData);
    }


    @Keep
    @PCSModel
    public static class ClipboardContentArgument {
        public String content;
    }
}
