/*
 * Acts as a support-library CursorLoader for the given content query, passing every constructor
 * argument through and changing only what happens when the loader is stopped.
 */
package com.meituan.overseamerchant.imagepicker.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class HotfixCursorLoader extends CursorLoader {

    public HotfixCursorLoader(Context context, Uri uri, String[] projection,
                              String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected void onStopLoading() {
        // Does not cancel the running load when stopped
    }
}
