/*
 * Handler for one incoming IPC call; a code-0 result ends the service's handler loop.
 */
package com.sankuai.meituan.multiprocess.ipc;

import com.sankuai.meituan.multiprocess.IPCResult;

public interface IPCHandler {
    IPCResult handle(IPCBaseService.WorkerInfo worker, IPCHost host);
}
