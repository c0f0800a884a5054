package com.sankuai.titans.result;

/**
 * The answer to a permission request: granted or not, with the request's result code.
 */
public interface PermissionCallback {
    void onResult(boolean isGranted, int resultCode);
}
