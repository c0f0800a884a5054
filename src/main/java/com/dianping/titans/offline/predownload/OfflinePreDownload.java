/*
 * Declares an IPreDownload implementation that adds no members of its own.
 */
package com.dianping.titans.offline.predownload;

import com.sankuai.meituan.ipredownload.IPreDownload;

public class OfflinePreDownload implements IPreDownload {
}
