package com.sankuai.meituan.multiprocess.ipc;

/**
 * The service in whose process an IPC handler runs.
 */
public interface IPCHost {
}
