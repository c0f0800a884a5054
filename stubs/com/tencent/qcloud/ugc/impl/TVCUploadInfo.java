// Stand-in for the Tencent Cloud video upload SDK's upload description (no cloud service here).
package com.tencent.qcloud.ugc.impl;

import java.io.File;

public class TVCUploadInfo {
    private final String fileType;
    private final String filePath;
    private final String coverImgType;
    private final String coverPath;

    public TVCUploadInfo(String fileType, String filePath, String coverImgType, String coverPath) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.coverImgType = coverImgType;
        this.coverPath = coverPath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return new File(filePath).length();
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCoverImgType() {
        return coverImgType;
    }
}
