package com.dianping.imagemanager.utils.uploadvideo;

/**
 * What a video upload gave back: the file id, the play address and the cover address.
 */
public class UploadVideoInfo {
    public String fileId;
    public String videoUrl;
    public String coverUrl;
}
