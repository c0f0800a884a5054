/*
 * Callback for an Activity outcome: a result with data, or an error with a message.
 */
package com.meituan.msi.context;

import android.content.Intent;

public interface ResultCallback {
    void onActivityResult(int resultCode, Intent data);

    void onActivityError(int errorCode, String message);
}
