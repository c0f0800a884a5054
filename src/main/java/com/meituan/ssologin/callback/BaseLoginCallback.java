/*
 * Callback contract for a login's outcome: success with avatar and name, or an error.
 */
package com.meituan.ssologin.callback;

public interface BaseLoginCallback {
    void onSuccess(String avatar, String name);

    void onError(int type, String message);

}
