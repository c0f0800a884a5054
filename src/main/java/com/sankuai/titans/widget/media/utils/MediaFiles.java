package com.sankuai.titans.widget.media.utils;

import android.os.Environment;

import java.io.File;

/** Names the files that saved media go to. */
public final class MediaFiles {
    private MediaFiles() {
    }

    /** A new, not yet written file in the public directory of the given type (e.g. DIRECTORY_PICTURES). */
    public static File createOutputFile(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
