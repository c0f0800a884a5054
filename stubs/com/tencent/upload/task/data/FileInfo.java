// Stand-in for the Tencent Cloud upload SDK's uploaded-file record (no cloud service here).
package com.tencent.upload.task.data;

public class FileInfo {
    public String fileId;
    public String url;
    public String fileType;
}
