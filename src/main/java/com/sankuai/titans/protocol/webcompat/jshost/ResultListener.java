/*
 * Merges the activity-result and permission-result callbacks into one receiver, using the same
 * signatures as ActivityResultListener and PermissionCallback in this package.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Android系统Result处理的接收
 */
public interface ResultListener 
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
