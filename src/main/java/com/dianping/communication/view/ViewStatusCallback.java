/*
 * Two-method callback that lets a view be closed or be told of an error message.
 */
package com.dianping.communication.view;

public interface ViewStatusCallback {
    void close();
    void error(String errMsg);
}
