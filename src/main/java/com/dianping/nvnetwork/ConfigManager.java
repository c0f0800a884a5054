package com.dianping.nvnetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches of the NV network client that would come from remote configuration. None is served
 * here, so each keeps its default: push allowed on every network, NIO tunnels on, a 10-point
 * reconnect threshold and a 30-second soft close in the background. Listeners hear when the app
 * goes to the background (true) or comes back (false).
 */
public class ConfigManager {
    public interface SwitchListener {
        void onSwitch(boolean fgMode);
    }

    private static final ConfigManager INSTANCE = new ConfigManager();
    private final List<SwitchListener> listeners = new ArrayList<SwitchListener>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerSwitchListener(SwitchListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells the listeners that the app went to the background (true) or came back (false).
     */
    public void notifySwitch(boolean background) {
        List<SwitchListener> copy;
        synchronized (this) {
            copy = new ArrayList<SwitchListener>(listeners);
        }
        for (SwitchListener l : copy) {
            l.onSwitch(background);
        }
    }

    public int getReconnectScoreThreshold() {
        return 10;
    }

    public int getSoftCloseDelay() {
        return 30 * 1000;
    }

    public boolean isSharkPushForceClosed() {
        return false;
    }

    public boolean isSharkPushDisabledIn2G() {
        return false;
    }

    public boolean isUseNio() {
        return true;
    }

    /**
     * The mock server's tunnel address; none is configured.
     */
    public String getMockConfig() {
        return null;
    }
}
