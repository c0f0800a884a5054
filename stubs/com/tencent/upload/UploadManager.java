// Stand-in for the Tencent Cloud upload SDK's manager (no cloud service here): every task fails, told on another thread as the SDK does.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

public class UploadManager {

    public static final int ERROR_NO_SERVICE = -1;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    public void setServerEnv(Const.ServerEnv env) {
    }

    public boolean upload(final ITask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.getListener().onUploadFailed(ERROR_NO_SERVICE, "no cloud upload service");
            }
        }).start();
        return true;
    }
}
