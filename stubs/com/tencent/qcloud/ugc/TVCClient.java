// Stand-in for the Tencent Cloud video upload SDK's client (no cloud service here): every upload fails, told on another thread as the SDK does.
package com.tencent.qcloud.ugc;

import android.content.Context;

import com.tencent.qcloud.ugc.impl.TVCUploadInfo;

public class TVCClient {

    public static final int ERROR_NO_SERVICE = -1;

    public TVCClient(Context context, String secretId, String signature, int timeoutSeconds) {
    }

    public int uploadVideo(TVCUploadInfo info, final TVCUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(ERROR_NO_SERVICE, "no cloud upload service");
            }
        }).start();
        return 0;
    }
}
