/*
 * Adds a prompt notice, with a type and message, to the success and error callbacks.
 */
package com.meituan.ssologin.callback;

public interface LoginCallback extends BaseLoginCallback {
    void onPrompt(int type, String message);
}
