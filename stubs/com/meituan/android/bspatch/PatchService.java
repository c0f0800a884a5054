// Stand-in for the maker's bspatch service (a native binary patcher): applies a bsdiff patch with
// the BSPatchUtil stand-in on a background thread and reports the new file's path to the receiver.
package com.meituan.android.bspatch;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.meituan.android.bsdiff.BSPatchUtil;

import java.io.File;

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
                    File target = new File(newPath);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    BSPatchUtil.bspatch(new File(oldPath), target, new File(patchPath));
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
