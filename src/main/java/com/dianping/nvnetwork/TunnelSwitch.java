/*
 * Debounces tunnel open and close decisions: each notify call cancels any switch still pending,
 * then builds a new one that stores the flag and tells every listener in list order. A close is
 * scheduled on TaskScheduler after the configured delay, so a reopen arriving within that window
 * cancels it, while a reopen runs at once on the calling thread.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.core.TaskScheduler;
import com.dianping.nvnetwork.util.NetworkLogger;

import java.util.List;

public class TunnelSwitch {
    private static volatile boolean closeTunnel;
    private static volatile Runnable pendingSwitch;

    public static boolean getCloseTunnel() {
        return closeTunnel;
    }

    public static void notifyTunnelSwitch(final List<ConfigManager.SwitchListener> tunnelDowngradeSwitchListeners, final boolean closeTunnel) {
        long closeDelay = ConfigManager.getInstance().getTunnelCloseDelay();
        if (pendingSwitch != null) {
            TaskScheduler.getInstance().cancel(pendingSwitch);
        }

        pendingSwitch = new Runnable() {
            @Override
            public void run() {
                // The static flag is set before the listeners run, so a listener reading
                // getCloseTunnel sees the new value.
                TunnelSwitch.closeTunnel = closeTunnel;
                for (int i = 0; i < tunnelDowngradeSwitchListeners.size(); i++) {
                    tunnelDowngradeSwitchListeners.get(i).onSwitchChanged(closeTunnel);
                }

                NetworkLogger.log("tunnelSwitchChanges.run-> closeTunnel : " + closeTunnel);
            }
        };

        // closing is applied after the configured delay, reopening immediately
        if (closeTunnel) {
            // A negative configured delay is clamped to 0.
            if (closeDelay <= 0) {
                closeDelay = 0;
            }
            TaskScheduler.getInstance().scheduleDelayed(pendingSwitch, closeDelay);
        } else {
            pendingSwitch.run();
        }
    }
}
