/*
 * Receives the Bundle a PatchReceiver gets back from the patch service.
 */
package com.meituan.android.offline.file;

import android.os.Bundle;

interface PatchResultCallback {
    void onResult(Bundle resultData);
}
