package com.android.scancenter.scan.exception;

public class BluetoothPermissionException extends Exception {
    public BluetoothPermissionException() {
        super("the app lacks the BLUETOOTH or BLUETOOTH_ADMIN permission");
    }
}
