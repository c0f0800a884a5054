/*
 * Lazily creates and caches one process-wide IpcProvider. The default provider hands out a new
 * IPCHandler on each getIpc call, and that handler returns null for every request, so it never
 * ends a handler chain.
 */
package com.sankuai.meituan.multiprocess;

import com.sankuai.meituan.multiprocess.ipc.IPCBaseService;
import com.sankuai.meituan.multiprocess.ipc.IPCHandler;
import com.sankuai.meituan.multiprocess.ipc.IPCHost;

/**
 * Provider of IPCHandler.
 *
 */
public class HandlerProvider {

    private static IpcProvider handlerFactory;

    /**
     * The first call creates the default factory, and later calls return that same instance.
     */
    public static IpcProvider getHandlerFactory() {
        if (handlerFactory == null) {
            handlerFactory = new DefaultHandlerFactory();
        }
        return handlerFactory;
    }

    private static class DefaultHandlerFactory implements IpcProvider {

        @Override
        public IPCHandler getIpc() {
            return new IPCHandler(){
                @Override
                public IPCResult handle(IPCBaseService.WorkerInfo workerInfo, IPCHost ipcHost) {
                    return null;
                }
            };
        }
    }

}
