/*
 * Pairs a message with a selection flag for list display; isSelected starts false.
 */
package com.dianping.parrot.kit.commons;

import com.dianping.parrot.kit.commons.model.BaseMessage;

public final class MessageWrapper<MESSAGE extends BaseMessage> {//数据模型扩展（是否选中）
    public MESSAGE message;
    public boolean isSelected;

    public MessageWrapper(MESSAGE message) {
        this.message = message;
    }
}
