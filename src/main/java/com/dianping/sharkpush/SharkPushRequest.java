/*
 * Holds one push subscription: its command name, timeout, callback, global flag and whether to
 * call back on the main thread. equals and hashCode use only the command, the timeout and the
 * callback's identity, so requests differing only in the two flags compare equal.
 */
package com.dianping.sharkpush;

public class SharkPushRequest {
    private String cmd;

    private int timeout;
    private PushCallback callback;

    private boolean globalCmd;

    private boolean callbackOnMainThread;

    /**
     * Defaults to a non-global command whose callback runs on the main thread.
     */
    public SharkPushRequest(String cmd, int timeout, PushCallback callback) {
        this(cmd, timeout, false, callback);
    }

    public SharkPushRequest(String cmd, int timeout, boolean global, PushCallback callback) {
        this(cmd, timeout, global, true, callback);
    }

    public SharkPushRequest(String cmd, int timeout, boolean global, boolean callbackOnMainThread, PushCallback callback) {
        this.cmd = cmd;
        this.timeout = timeout;
        this.callback = callback;
        this.globalCmd = global;
        this.callbackOnMainThread = callbackOnMainThread;
    }

    public String cmd() {
        return cmd;
    }

    public int timeout() {
        return timeout;
    }

    public PushCallback callback() {
        return callback;
    }

    public boolean globalCmd() {
        return globalCmd;
    }

    public boolean callbackOnMainThread() {
        return callbackOnMainThread;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof SharkPushRequest) {
            SharkPushRequest sharkPushRequest = (SharkPushRequest) obj;
            // The callback is compared by reference; a request with a null cmd never equals
            // anything, not even itself.
            return callback == sharkPushRequest.callback() &&
                    (cmd != null && cmd.equals(sharkPushRequest.cmd)) &&
                    timeout == sharkPushRequest.timeout;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = cmd != null ? cmd.hashCode() : 0;
        result = 31 * result + timeout;
        // identityHashCode matches the reference comparison of the callback in equals, keeping
        // hashCode consistent with it.
        result = 31 * result + System.identityHashCode(callback);
        return result;
    }

    public interface PushCallback {
        void onReceive(String cmd, byte[] data);

        void onError(String cmd, int i, String errMsg);
    }
}
