package com.dianping.parrot.kit.commons.interfaces;

import com.dianping.parrot.kit.commons.style.CommonListStyle;

/**
 * A message view that takes the list's style.
 */
public interface IStyleMessage {
    void applyStyle(CommonListStyle style);
}
