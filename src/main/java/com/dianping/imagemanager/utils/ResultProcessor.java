package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;

/**
 * Sees each download result before its listener does, and may replace it.
 */
public interface ResultProcessor {
    DownloadResult process(boolean succeeded, DownloadResult result);
}
