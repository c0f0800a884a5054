/*
 * A FileItem of type Video that adds a duration in whatever unit the caller passes.
 */
package com.dianping.parrot.kit.commons.model;

public class VideoItem extends FileItem {
    private long mDuration;

    public VideoItem(String path, String baseName, String displayName, String lastModified, long duration) {
        // Both trailing FileItem arguments are fixed at 0 for videos.
        super(path, baseName, displayName, lastModified, 0, 0);
        mDuration = duration;
    }

    @Override
    public Type getType() {
        return Type.Video;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
