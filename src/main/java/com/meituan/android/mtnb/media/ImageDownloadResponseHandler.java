/*
 * Answers the JS downloadImage command by handing the parsed request to a native listener and
 * sending the reply back through the JsBridge under the request's handler id. onHanderResult tries
 * the current Activity first and the bridge's registered listener second. The chosen listener gets
 * an InternalImageDownloadNotifier, which later posts the download response, or an error reply
 * when it is given null. With neither listener present, an error reply goes out at once.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

import java.lang.ref.WeakReference;

public class ImageDownloadResponseHandler extends JsAbstractResponseHandler {


    /**
     * Keeps the bridge and handler id from the request, so a listener can reply later, even after
     * onHanderResult has returned.
     */
    public static class InternalImageDownloadNotifier implements ImageDownloadCommand.ImageDownloadNotifier {
        /**
         * Held weakly so a pending download does not keep the bridge alive; if the bridge has been
         * collected, the reply is dropped.
         */
        private WeakReference<JsBridge> bridge;
        private String id;

        public InternalImageDownloadNotifier(JsBridge bridge, String handlerid) {
            this.bridge = new WeakReference<JsBridge>(bridge);
            this.id = handlerid;
        }

        @Override
        public void notify(ImageDownloadCommand.ImageDownloadResponse response) {
            // Without a handler id the JS side has nothing to match the reply to, so nothing is
            // sent.
            if (!TextUtils.isEmpty(id)) {
                JsNativeCommandResult result = new JsNativeCommandResult();
                result.setHandlerId(id);
                if(response!=null) {
                    result.setData(response);
                    result.setStatus(10);
                }else {
                    result.setStatus(11);
                    result.setData("Invalid operation.");
                }
                if(bridge.get()!=null){
                    bridge.get().jsResponseCallback(getDataString(result));
                }
            }
        }
    }

    public ImageDownloadResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        // The incoming status is not checked here; only the parsed data decides. If the data
        // cannot be read as ImageDownloadData, no reply is sent.
        ImageDownloadCommand.ImageDownloadData data = getDataInstance(result.getData(), ImageDownloadCommand.ImageDownloadData.class);
        if (data != null) {
            Activity active = jsBridge.getActivity();
            if (active!=null && active instanceof ImageDownloadCommand.ImageDownloadListener) {
                ((ImageDownloadCommand.ImageDownloadListener) active).onImageDownload(data, new InternalImageDownloadNotifier(jsBridge, result.getHandlerId()));
                // Returning here keeps the bridge listener from also handling the same request.
                return;
            }
            ImageDownloadCommand.ImageDownloadListener listener = jsBridge.getImageDownloadListener();
            if(listener!=null){
                listener.onImageDownload(data, new InternalImageDownloadNotifier(jsBridge, result.getHandlerId()));
            }else{
                JsNativeCommandResult commandResult = new JsNativeCommandResult();
                commandResult.setHandlerId(result.getHandlerId());
                commandResult.setData("ImageDownload method not implemented.");
                commandResult.setStatus(11);
                jsBridge.jsResponseCallback(getDataString(commandResult));
            }
        }
    }
}
