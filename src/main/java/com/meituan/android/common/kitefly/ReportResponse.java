package com.meituan.android.common.kitefly;

/** The log server's answer; status 200 when it took the logs. */
class ReportResponse {
    int status;
}
