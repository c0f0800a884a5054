package com.meituan.msi.context;

/** The answer to an API's permission request: each permission with its grant result. */
public interface PermissionResultCallback {
    void onResult(String token, String[] permissions, int[] grantResults, String reason);
}
