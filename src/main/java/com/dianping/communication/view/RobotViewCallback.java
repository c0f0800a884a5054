/*
 * Callbacks for robot reception: a loaded list of reception items, warnings, retry, data loaded, a
 * selection change, an answer result with a transfer value, and online status.
 */
package com.dianping.communication.view;

import com.dianping.archive.DPObject;

/*** 机器人接待状态回调 */
public interface RobotViewCallback {
    void onListLoaded(DPObject[] receptionItems);
    void onWarning(String warningMsg);
    void onRetry();
    void onDataLoaded();
    void onSelectionChanged(String receptionName, String receptionType);
    void onResultReceived(boolean hasAnswer, String stream, long transfer);
    void showOnlineStatus(int status);
}
