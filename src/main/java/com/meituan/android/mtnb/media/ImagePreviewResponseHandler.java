/*
 * Answers the JS previewImage command, which needs no later reply. Once the preview data is passed
 * to a listener, a reply with status 10 and "OK" is sent straight away. Only results with status
 * 10 are handled; any other result gets no reply.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class ImagePreviewResponseHandler extends JsAbstractResponseHandler {

    public ImagePreviewResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result != null && result.getStatus() == 10) {
            ImagePreviewCommand.ImagePreviewData data = getDataInstance(result.getData(), ImagePreviewCommand.ImagePreviewData.class);
            JsNativeCommandResult commandResult = new JsNativeCommandResult();
            commandResult.setHandlerId(result.getHandlerId());
            // An unreadable payload leaves status 11 and this message in place, because both
            // branches below require non-null data, and the reply is still sent.
            if (data == null) {
                commandResult.setStatus(11);
                commandResult.setData("Image data is null");
            }
            Activity activity = jsBridge.getActivity();
            // The Activity is tried first, then the bridge listener. When the data was parsed,
            // either one being present leads to status 10 and "OK".
            if (data != null && activity!=null && activity instanceof ImagePreviewCommand.ImagePreviewListener) {
                ((ImagePreviewCommand.ImagePreviewListener) activity).onImagePreview(data);
                commandResult.setStatus(10);
                commandResult.setData("OK");
            } else if (data != null) {
                ImagePreviewCommand.ImagePreviewListener listener = jsBridge.getImagePreviewListener();
                if (listener != null) {
                    listener.onImagePreview(data);
                    commandResult.setStatus(10);
                    commandResult.setData("OK");
                }else{
                    commandResult.setStatus(11);
                    commandResult.setData("Image method not implemented.");
                }
            }
            // Reached on every path past the status check, so each handled result gets exactly one
            // reply.
            jsBridge.jsResponseCallback(getDataString(commandResult));
        }
    }
}
