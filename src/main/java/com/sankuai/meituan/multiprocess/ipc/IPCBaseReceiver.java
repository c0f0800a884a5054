/*
 * Broadcast receiver whose only work is to log that the current process is alive, along with its
 * process name. The empty numbered subclasses share that behaviour; each one is a separate class,
 * so each can be declared as its own receiver component.
 */
package com.sankuai.meituan.multiprocess.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.process.ProcessManager;

public class IPCBaseReceiver extends BroadcastReceiver {
    public static class IPCReceiver extends IPCBaseReceiver {

    }

    public static class IPCReceiver1 extends IPCBaseReceiver {

    }

    public static class IPCReceiver2 extends IPCBaseReceiver {

    }
    public static class IPCReceiver3 extends IPCBaseReceiver {

    }

    public static class IPCReceiver4 extends IPCBaseReceiver {

    }
    public static class IPCReceiver5 extends IPCBaseReceiver {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.printInfo("MCIPCBaseReceiver", "process alive, name=" + ProcessManager.getCurrentProcessName());
    }
}
