/*
 * Writes each incoming worker's action and message to the info log and returns null, so handlers
 * after it in a chain still run.
 */
package com.sankuai.meituan.multiprocess.event;

import com.sankuai.meituan.multiprocess.IPCResult;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.ipc.IPCBaseService;
import com.sankuai.meituan.multiprocess.ipc.IPCHandler;
import com.sankuai.meituan.multiprocess.ipc.IPCHost;

public class LoggingEventHandler implements IPCHandler{

    @Override
    public IPCResult handle(IPCBaseService.WorkerInfo workerInfo, IPCHost ipcHost) {
        // A null worker is skipped because calling toString on it would throw.
        if (workerInfo == null) {
            return null;
        }

        Logger.logInfo(workerInfo.toString());
        return null;
    }
}
