/*
 * Runs on the UI thread after a successful fetch: it shows a toast, then redraws the detail screen
 * through the click listener's activity with the same type and name.
 */
package com.dianping.picassoclient.debug;

import android.text.TextUtils;
import android.widget.Toast;

class UpdateSuccessRunnable implements Runnable {
    final UpdateSuccessCallback callback;

    UpdateSuccessRunnable(UpdateSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.view.getContext(), "更新成功", Toast.LENGTH_LONG).show();
        // Only "file" and "group" refresh the screen; any other type just shows the toast.
        if (TextUtils.equals(callback.clickListener.type, "file")) {
            callback.clickListener.activity.showFileDetail(callback.clickListener.name);
        } else if (TextUtils.equals(callback.clickListener.type, "group")) {
            callback.clickListener.activity.showGroupDetail(callback.clickListener.name);
        }
    }
}
