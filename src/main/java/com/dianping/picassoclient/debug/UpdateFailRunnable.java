/*
 * Shows a long failure toast on the UI thread, using the context of the clicked view.
 */
package com.dianping.picassoclient.debug;

import android.widget.Toast;

class UpdateFailRunnable implements Runnable {
    final UpdateFailCallback callback;

    UpdateFailRunnable(UpdateFailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.view.getContext(), "更新失败", Toast.LENGTH_LONG).show();
    }
}
