package com.dianping.parrot.kit.commons.interfaces;

import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public interface IBaseMessage {
    MessageTranslator getTranslate();
}
