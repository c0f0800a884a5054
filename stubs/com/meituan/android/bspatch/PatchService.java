// Stand-in for the maker's bspatch service (a native binary patcher): applies a bsdiff patch with
// jbsdiff on a background thread and reports the new file's path to the receiver.
package com.meituan.android.bspatch;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class PatchService {
    private static final String KEY_RESULT_PATH = "result_path";

    /**
     * Patches oldPath with patchPath into newPath; the receiver gets code 0 and the new path, or
     * code -1 and no path when the patch fails.
     */
    public static void startPatch(Context context, final String oldPath, final String newPath,
                                  final String patchPath, final ResultReceiver receiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                int code = 0;
                try {
                    byte[] old = Files.readAllBytes(new File(oldPath).toPath());
                    byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    io.sigpipe.jbsdiff.Patch.patch(old, patch, out);
                    File target = new File(newPath);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(target)) {
                        out.writeTo(os);
                    }
                    result.putString(KEY_RESULT_PATH, newPath);
                } catch (Exception e) {
                    code = -1;
                }
                if (receiver != null) {
                    receiver.send(code, result);
                }
            }
        }, "bspatch").start();
    }

    public static String getResultPath(Bundle resultData) {
        return resultData == null ? null : resultData.getString(KEY_RESULT_PATH);
    }
}
