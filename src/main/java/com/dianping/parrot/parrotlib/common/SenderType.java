/*
 * Maps each kind of outgoing message to its singleton sender, and each constant carries a numeric
 * code (text 1, media 2).
 */
package com.dianping.parrot.parrotlib.common;

import com.dianping.parrot.parrotlib.interfaces.MessageSender;

public enum SenderType {
    TXT(1) {
        @Override
        public MessageSender getSender() {
            return TextSender.getInstance();
        }
    },
    MEDIA(2){
        @Override
        public MessageSender getSender(){
            return MediaSender.getInstance();
        }
    }
    ;
    public int code;

    SenderType(int code) {
        this.code = code;
    }

    /**
     * Each constant overrides this, and SenderMessage.sendMessage dispatches through it.
     */
    public abstract MessageSender getSender();
}
