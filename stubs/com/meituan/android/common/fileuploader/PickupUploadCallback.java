// Stand-in for the file uploader SDK's callback type. The uploader itself (PickupUploader, which
// kitefly finds by name) is not here, so no pickup file is uploaded.
package com.meituan.android.common.fileuploader;

import java.net.URL;

public interface PickupUploadCallback {
    void onSuccess(URL url);

    void onFailed(Throwable e);
}
