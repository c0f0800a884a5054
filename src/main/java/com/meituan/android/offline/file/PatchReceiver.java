/*
 * ResultReceiver that forwards the patch service's result Bundle to a PatchResultCallback on the
 * handler's thread; the result code is ignored, so success is judged from the Bundle alone.
 */
package com.meituan.android.offline.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class PatchReceiver extends ResultReceiver {

    private PatchResultCallback callback;

    PatchReceiver(Handler handler, PatchResultCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (callback != null) {
            callback.onResult(resultData);
        }
    }
}
