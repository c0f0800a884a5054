/*
 * Receives account and password text changes; both arguments are declared non-null.
 */
package com.meituan.ssologin.view.api;

import android.support.annotation.NonNull;

public interface StringInputCallback {
    void onAccountChanged(@NonNull String account);

    void onPasswordChanged(@NonNull String password);
}
