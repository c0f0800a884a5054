package com.dianping.parrot.kit.commons.interfaces;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.commons.model.BaseMessage;

/**
 * Set on BellKit by a host that adjusts each received message after it is translated.
 */
public interface IInterceptor {
    void interceptorTranslator(BaseMessage message, ImMessageData data);
}
