package com.android.scancenter.scan.exception;

public class LocationPermissionException extends Exception {
    public LocationPermissionException() {
        super("the app lacks the ACCESS_FINE_LOCATION permission");
    }
}
