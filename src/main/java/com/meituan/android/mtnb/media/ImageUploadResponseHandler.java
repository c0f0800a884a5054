/*
 * Answers the JS uploadImage command. onHanderResult accepts only results with status 10 and
 * parses their data as ImageUploadData. It passes that data, with an InternalImageUploadNotifier,
 * to the Activity when it implements ImageUploadListener, otherwise to the listener registered on
 * the bridge. The notifier carries the request's handler id, so the listener can report the upload
 * outcome later. A missing listener gets an immediate status 11 reply.
 */
package com.meituan.android.mtnb.media;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

import java.lang.ref.WeakReference;

public class ImageUploadResponseHandler extends JsAbstractResponseHandler {


    /**
     * Lets the upload listener reply once the upload ends, possibly long after onHanderResult has
     * returned.
     */
    public static class InternalImageUploadNotifier implements ImageUploadCommand.ImageUploadNotifier {
        /**
         * A weak reference, so the pending upload does not keep the bridge alive; a collected
         * bridge means the notification is dropped.
         */
        private WeakReference<JsBridge> bridge;
        private String id;

        public InternalImageUploadNotifier(JsBridge bridge, String handlerid) {
            this.bridge = new WeakReference<JsBridge>(bridge);
            this.id = handlerid;
        }

        @Override
        public void notify(ImageUploadCommand.ImageUploadResponse response) {
            if (!TextUtils.isEmpty(id)) {
                JsNativeCommandResult result = new JsNativeCommandResult();
                result.setHandlerId(id);
                // A null response becomes status 11 with "Invalid operation." instead of an empty
                // success.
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

    public ImageUploadResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        // Other statuses, and data that does not parse, produce no reply at all.
        if (result.getStatus() == 10) {
            ImageUploadCommand.ImageUploadData data = getDataInstance(result.getData(), ImageUploadCommand.ImageUploadData.class);
            if (data != null) {
                Activity active = jsBridge.getActivity();
                if (active!=null && active instanceof ImageUploadCommand.ImageUploadListener) {
                    ((ImageUploadCommand.ImageUploadListener) active).onImageUpload(data, new InternalImageUploadNotifier(jsBridge, result.getHandlerId()));
                    // Stops the bridge listener from receiving the same upload a second time.
                    return;
                }
                ImageUploadCommand.ImageUploadListener listener = jsBridge.getImageUploadListener();
                if(listener!=null){
                    listener.onImageUpload(data, new InternalImageUploadNotifier(jsBridge, result.getHandlerId()));
                }else{
                    JsNativeCommandResult commandResult = new JsNativeCommandResult();
                    commandResult.setHandlerId(result.getHandlerId());
                    commandResult.setData("ImageUpload method not implemented.");
                    commandResult.setStatus(11);
                    jsBridge.jsResponseCallback(getDataString(commandResult));
                }
            }
        }
    }
}
