package com.dianping.imagemanager.utils.uploadphoto;

/**
 * Fetches a new upload signature when the task has no valid one; null when none can be had.
 */
public interface UploadTokenParser {

    UploadToken requireToken();
}
