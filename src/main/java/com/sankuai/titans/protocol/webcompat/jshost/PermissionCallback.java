/*
 * Receives a permission request's code together with the requested permissions and their grant
 * results, both arrays marked non-null.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.support.annotation.NonNull;

/**
 * Android权限回调接收
 */
public interface PermissionCallback 
{
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
