/*
 * Turns lifecycle actions received over IPC into calls on every ProcessLifeCycleListener
 * registered with ProcessManager. handle reads the sending process, mini app id and biz from the
 * message, picks the listener method by action name, and returns a new IPCResult for known actions
 * and null otherwise. IPCBaseService adds it as a fallback handler in non-mini-app processes, so
 * it sees messages that arrive through send and sendAsync.
 */
package com.sankuai.meituan.multiprocess.event;

import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.IPCMsg;
import com.sankuai.meituan.multiprocess.IPCResult;
import com.sankuai.meituan.multiprocess.ipc.IPCBaseService;
import com.sankuai.meituan.multiprocess.ipc.IPCHandler;
import com.sankuai.meituan.multiprocess.ipc.IPCHost;
import com.sankuai.meituan.multiprocess.process.ProcessLifeCycleListener;
import com.sankuai.meituan.multiprocess.process.ProcessManager;

public class ProcessEventDispatcher implements IPCHandler {

    @Override
    public IPCResult handle(IPCBaseService.WorkerInfo workerInfo, IPCHost host) {
        if (workerInfo == null || TextUtils.isEmpty(workerInfo.getAction())) {
            return null;
        }

        // A new result is built for each call and returned for every handled action.
        IPCResult ipcResult = new IPCResult();

        // Listeners get these empty strings when the worker carries no message.
        String fromProcess = "";
        String miniId = "";
        String biz = "";
        IPCMsg msg = workerInfo.getMsg();
        if (msg != null) {
            fromProcess = msg.getFromProcess();
            miniId = msg.getMiniAppId();
            biz = msg.getBiz();
        }

        switch (workerInfo.getAction()) {
            // The init, create, reuse and kill actions pass only the sending process; show, hide
            // and bind also pass biz and the mini app id.
            case "app:process_init":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onInit(fromProcess);
                }
                break;
            case "app:process_create":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onCreate(fromProcess);
                }
                break;
            case "app:process_show":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onShow(fromProcess, biz, miniId);
                }
                break;
            case "app:process_hide":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onHide(fromProcess, biz, miniId);
                }
                break;

            case "app:process_reuse":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onReuse(fromProcess);
                }
                break;
            case "app:process_bind":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onBind(fromProcess, biz, miniId);
                }
                break;
            case "app:process_kill":
                for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
                    listener.onKill(fromProcess);
                }
                break;
            // Unknown actions return null, so the caller's handler loop moves on to the next
            // handler.
            default:
                return null;
        }

        return ipcResult;
    }
}
