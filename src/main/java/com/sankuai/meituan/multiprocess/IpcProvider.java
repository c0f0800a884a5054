/*
 * Gives callers access to an IPCHandler through one getter.
 */
package com.sankuai.meituan.multiprocess;

import com.sankuai.meituan.multiprocess.ipc.IPCHandler;

public interface IpcProvider {
    IPCHandler getIpc();
}
