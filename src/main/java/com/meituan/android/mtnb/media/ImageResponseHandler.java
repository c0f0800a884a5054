/*
 * Answers the JS chooseImage command. A result with status 10 has its data parsed as ImageData.
 * The data goes to the current Activity if it is an ImageCommand.ViewListener, otherwise to the
 * bridge's view listener, together with an InternalImageLisenter bound to the request's handler
 * id. The listener calls onImageResult once images are picked, which sends them back with status
 * 10. With no listener, an error reply goes out immediately.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

import java.lang.ref.WeakReference;

public class ImageResponseHandler extends JsAbstractResponseHandler {

    /**
     * Unlike the upload and download notifiers, it sends whatever response it is given, null
     * included, always with status 10 when a handler id is present.
     */
    public static class InternalImageLisenter implements ImageCommand.Listener {
        /**
         * Weak so a pending pick does not hold the bridge; a collected bridge means the result is
         * silently dropped.
         */
        private WeakReference<JsBridge> bridge;
        private String id;

        public InternalImageLisenter(JsBridge bridge, String handlerid) {
            this.bridge = new WeakReference<JsBridge>(bridge);
            this.id = handlerid;
        }

        @Override
        public void onImageResult(ImageCommand.ImageResponse response) {
            if (!TextUtils.isEmpty(id)) {
                JsNativeCommandResult result = new JsNativeCommandResult();
                result.setHandlerId(id);
                result.setData(response);
                result.setStatus(10);
                if(bridge.get()!=null){
                    bridge.get().jsResponseCallback(getDataString(result));
                }
            }
        }
    }

    public ImageResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        // Other statuses, and data that does not parse, end here without any reply.
        if (result.getStatus() == 10) {
            ImageCommand.ImageData data = getDataInstance(result.getData(), ImageCommand.ImageData.class);
            if (data != null) {
                Activity active = jsBridge.getActivity();
                if (active != null && active instanceof ImageCommand.ViewListener) {
                    ((ImageCommand.ViewListener) active).onImage(data, new InternalImageLisenter(jsBridge, result.getHandlerId()));
                    return;
                }

                ImageCommand.ViewListener viewListener = jsBridge.getViewListener();
                if(viewListener!=null){
                    viewListener.onImage(data, new InternalImageLisenter(jsBridge, result.getHandlerId()));
                }else{
                    JsNativeCommandResult commandResult = new JsNativeCommandResult();
                    commandResult.setHandlerId(result.getHandlerId());
                    commandResult.setStatus(11);
                    commandResult.setData("Image method not implemented.");
                    jsBridge.jsResponseCallback(getDataString(commandResult));
                }
            }
        }
    }
}
