package com.android.scancenter.scan.exception;

public class LocationDisabledException extends Exception {
    public LocationDisabledException() {
        super("location service is off");
    }
}
