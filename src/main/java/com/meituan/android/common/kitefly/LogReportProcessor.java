/*
 * Uploads each log at once: every call makes sure the activity lifecycle callback is registered
 * (this does nothing after the first success) and then sends the log through reportQuickly, which
 * caches it when the upload is not accepted.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

/**
 * Log Report Processor
 */
class LogReportProcessor extends LogProcessor {


    LogReportProcessor(Context context, LogCacher cacher, LogUploader uploader) {
        super(context, cacher, uploader);
    }

    /* (non-Javadoc)
     * @see com.meituan.android.common.kitefly.LogProcessor#process(com.meituan.android.common.kitefly.Log)
     */
    @Override
    boolean process(Log log) {

        boolean result = false;

        try {
            registerApplicationCallback(mContext);
            result = reportQuickly(log);
        } catch (Throwable e) {
            reportSelf(e);
        }

        return result;
    }
}
