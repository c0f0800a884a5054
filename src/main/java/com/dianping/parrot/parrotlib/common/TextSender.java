/*
 * Singleton sender for text messages that reports the sending state to the callback and then
 * forwards the request to a text strategy. The strategy is created lazily unless it was set
 * beforehand from within the package. MediaHelper also reaches this sender through SenderType.TXT
 * to deliver an uploaded media URL. In that case sending() is reported a second time for the same
 * message.
 */
package com.dianping.parrot.parrotlib.common;

import com.dianping.parrot.parrotlib.callback.SendCallback;
import com.dianping.parrot.parrotlib.helper.TextHelper;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;
import com.dianping.parrot.parrotlib.interfaces.MessageSender;
import com.dianping.parrot.parrotlib.interfaces.SendStrategy;

public class TextSender implements MessageSender {

    private static volatile TextSender instance;
    private TextSender(){}
    public static TextSender getInstance(){
        if (instance == null){
            synchronized (TextSender.class){
                if (instance == null){
                    instance = new TextSender();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private and null until the first send, when a TextHelper is created unless something
     * else was assigned first.
     */
    SendStrategy delegate;

    @Override
    public void send(ChatRequest chatRequest, SendCallback callback) {
        // A null callback is allowed; the strategy is still called.
        if (callback != null){
            callback.sending();
        }
        if (delegate == null){
            delegate = new TextHelper();
        }
        delegate.send(chatRequest,callback);
    }

}
