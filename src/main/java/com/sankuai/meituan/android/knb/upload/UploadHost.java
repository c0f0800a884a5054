/*
 * Callback for uploads: it supplies the context and business id used to open files and receives
 * the success or error report.
 */
package com.sankuai.meituan.android.knb.upload;

import android.content.Context;

public interface UploadHost {
    Context getContext();

    String getBusinessId();

    void onSuccess(String result, String errorInfo, String toast, int status);

    void onError(String result, int errorCode, String toast, int status);
}
