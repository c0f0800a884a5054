/*
 * In debug mode, applies a layout pushed from a debug source to a PicassoView when the pushed file
 * name matches the view's input. The input's layoutString is replaced, then computePicassoInput
 * runs asynchronously and its result is set on the view. For the playground input, the name is
 * switched to the pushed file's base name during computation. It is restored to
 * "picasso_playground" when computation delivers a result or fails.
 */
package com.dianping.picassocontroller.debug;

import android.content.Context;

import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.rx.PicassoSubscriber;

import org.json.JSONObject;

public class DebugLayoutLoader {
    public static void applyDebugContent(final PicassoView picassoView, JSONObject content, final PicassoInput picassoInput) {
        if (!PicassoManager.isDebugMode()) return;
        if (content == null || picassoInput == null) return;
        String layoutFileName = content.optString("layoutFileName");
        if (layoutFileName == null) return;
        String layoutString = content.optString("content");
        if (layoutString == null) return;

        final Context context = picassoView.getContext();
        final boolean isPlayground = "picasso_playground".equals(picassoInput.name);
        if (isPlayground && layoutFileName.indexOf(".") < 0) return;
        // A normal input only accepts files named after it, for example input "home" takes
        // "home.js" or "home.jsData". The playground input takes any file name that contains a
        // dot.
        if (layoutFileName.equals(picassoInput.name + ".js") || layoutFileName.equals(picassoInput.name + ".jsData") || isPlayground) {
            // The shared input is changed before computing, so the new layout stays on it even if
            // computation fails.
            picassoInput.layoutString = layoutString;
            if (isPlayground) {
                // The playground input takes the file's base name, e.g. "foo.js" becomes "foo"; a
                // name with no dot was ignored above.
                picassoInput.name = layoutFileName.substring(0, layoutFileName.indexOf("."));
            }
            picassoInput.computePicassoInput(context).subscribe(new PicassoSubscriber<PicassoInput>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (PicassoManager.isDebugMode()) {
                        DebugLogger.getInstance().log(e.toString(), 0);
                    }
                    if (isPlayground) {
                        // recover.
                        picassoInput.name = "picasso_playground";
                    }
                }

                @Override
                public void onNext(PicassoInput pi) {
                    picassoView.setPicassoInput(pi);
                    PicassoManager.isDebugMode();
                    if (isPlayground) {
                        // recover.
                        picassoInput.name = "picasso_playground";
                    }
                }
            });
        }
    }

}
