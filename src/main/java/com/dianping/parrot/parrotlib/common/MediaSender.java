/*
 * Singleton entry point for media messages. It tells the callback that sending has begun and then
 * hands the request to a strategy. The strategy is created on first use unless it was set earlier
 * from within the package. By default that strategy is a MediaHelper, which uploads the media and
 * then finishes the send through the text sender.
 */
package com.dianping.parrot.parrotlib.common;

import android.util.Log;

import com.dianping.parrot.parrotlib.callback.SendCallback;
import com.dianping.parrot.parrotlib.helper.MediaHelper;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;
import com.dianping.parrot.parrotlib.interfaces.MessageSender;
import com.dianping.parrot.parrotlib.interfaces.SendStrategy;

public class MediaSender implements MessageSender {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MediaSender instance;
    private final String TAG = MediaSender.class.getSimpleName();

    private MediaSender(){}

    public static MediaSender getInstance(){
        if (instance == null){
            synchronized (MediaSender.class){
                if (instance == null){
                    instance = new MediaSender();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private and filled lazily in send, so code in the same package can set another
     * strategy before the first send.
     */
    SendStrategy delegate;

    @Override
    public void send(ChatRequest request, SendCallback callback) {
        Log.e(TAG, TAG + "Send");
        if (callback != null){
            // The callback is optional; every use of it here is guarded against null.
            callback.sending();
        }
        if (delegate == null){
            delegate = new MediaHelper();
        }
        delegate.send(request, callback);
    }

}
