/*
 * Media send strategy. It uploads the media named by the request's message, using its width and
 * height. On success it rewrites the request's message to the returned URL and sends it through
 * the text sender with the same callback. On upload failure the callback, if present, gets a fixed
 * error text.
 */
package com.dianping.parrot.parrotlib.helper;

import android.util.Log;

import com.dianping.parrot.parrotlib.callback.MediaCallback;
import com.dianping.parrot.parrotlib.callback.SendCallback;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;
import com.dianping.parrot.parrotlib.interfaces.SendStrategy;
import com.dianping.parrot.parrotlib.utils.ImageUploader;

/**
 * description:图片消息发送器
 *
 */
public class MediaHelper implements SendStrategy {
    private static final String TAG = "a";

    @Override
    public void send(ChatRequest chatRequest,SendCallback callback) {
        Log.e(TAG, TAG + " Send");
        // upload the media first, then send its url as a text message
        ImageUploader.upload(chatRequest.getMessage(), chatRequest.getWidth(), chatRequest.getHeight(),new MediaCallback() {
            @Override
            public void onSuccess(String url) {
                Log.e(TAG, url);
                // The text sender calls sending() again on this callback, so a media send reports
                // that state twice before its final outcome.
                SenderType.TXT.getSender().send(chatRequest.updateMessage(url), callback);
            }

            @Override
            public void onFailure() {
                if (callback != null){
                    callback.sendError("媒体发送失败");
                }
            }
        });
    }

}
