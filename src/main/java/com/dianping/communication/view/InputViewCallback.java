/*
 * Callbacks for an input view: show a message, clear, and removal from a blacklist.
 */
package com.dianping.communication.view;

public interface InputViewCallback {
    void onShowMessage(String userInfo);
    void onClear();
    void onRemovedFromBlacklist();
}
