/*
 * Callback interface that receives a File once it is ready.
 */
package com.meituan.android.yoda.widget.view;

import java.io.File;

/**
 * Description :  receive Callback
 */
public interface FileCallback {
    void onFileReady(File file);
}
