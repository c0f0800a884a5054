/*
 * Handles the action app:process_activity_destroy by removing the mini app id's name mapping from
 * the ProcessPool singleton. It ignores every other action and always returns null, so it never
 * ends a handler loop that waits for a code-0 result.
 */
package com.sankuai.meituan.multiprocess.event;

import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.IPCResult;
import com.sankuai.meituan.multiprocess.ipc.IPCBaseService;
import com.sankuai.meituan.multiprocess.ipc.IPCHandler;
import com.sankuai.meituan.multiprocess.ipc.IPCHost;
import com.sankuai.meituan.multiprocess.process.ProcessPool;

public class ActivityDestroyEventHandler implements IPCHandler{

    @Override
    public IPCResult handle(IPCBaseService.WorkerInfo workerInfo, IPCHost ipcHost) {
        if (workerInfo == null || TextUtils.isEmpty(workerInfo.getAction())) {
            return null;
        }

        // Stays empty when the worker has no message, so removeNameMapping is then called with an
        // empty id.
        String miniId = "";
        if (workerInfo.getMsg() != null) {
            miniId = workerInfo.getMsg().getMiniAppId();
        }

        switch (workerInfo.getAction()) {
            case "app:process_activity_destroy":
                ProcessPool.getInstance().removeNameMapping(miniId);
                break;
        }

        return null;
    }
}
