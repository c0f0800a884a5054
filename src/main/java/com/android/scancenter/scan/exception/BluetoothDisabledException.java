package com.android.scancenter.scan.exception;

/**
 * The scan could not start on the adapter; carries whether Bluetooth was on and the adapter state
 * (null when unknown).
 */
public class BluetoothDisabledException extends Exception {
    private final boolean enabled;
    private final Integer state;

    public BluetoothDisabledException(boolean enabled, Integer state) {
        super("bluetooth unavailable, enabled=" + enabled + ", state=" + state);
        this.enabled = enabled;
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Integer getState() {
        return state;
    }
}
