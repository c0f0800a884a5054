package com.dianping.communication.callback;

import com.dianping.archive.DPObject;

/**
 * Result of a chat request sent through ChatApi: one object, a list, or an error text.
 */
public interface DataCallback {
    void result(DPObject result);

    void result(DPObject[] result);

    void error(String errorMessage);
}
