// Stand-in for the Tencent Cloud video upload SDK's callback (no cloud service here).
package com.tencent.qcloud.ugc;

public interface TVCUploadListener {

    void onSucess(String fileId, String playUrl, String coverUrl);

    void onFailed(int errCode, String errMsg);

    void onProgress(long currentSize, long totalSize);
}
