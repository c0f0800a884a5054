/*
 * Receives the request code, the result code and the result Intent of a started activity.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import android.content.Intent;

/**
 * ActivityResult的接收
 */
public interface ActivityResultListener 
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
