/*
 * Continues an incremental update on the main thread once the patch download step has finished. On
 * success it ensures the directory of the patched tar exists and starts PatchService with the old
 * tar, new tar path and patch, routing the result through PatchReceiver to PatchResultHandler; on
 * failure it starts a full update with retry 0 and stats on. Fields are package-private so
 * PatchResultHandler can read them.
 */
package com.meituan.android.offline.file;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.bspatch.PatchService;
import com.meituan.android.offline.config.LocalTargetUnitConfig;
import com.meituan.android.offline.config.LocalUnitConfig;
import com.meituan.android.offline.stat.StatUnit;

import java.io.File;

import rx.functions.Action1;

class PatchApplyAction implements Action1<Boolean> {
    final OfflineResourceManager manager;
    final String tempDir;
    final StatUnit targetStat;
    final StatUnit localStat;
    final LocalTargetUnitConfig targetConfig;
    final LocalUnitConfig localConfig;
    final String oldTarPath;
    final String newTarPath;
    final String patchPath;

    PatchApplyAction(OfflineResourceManager manager, String tempDir, StatUnit targetStat, StatUnit localStat
            , LocalTargetUnitConfig targetConfig, LocalUnitConfig localConfig, String oldTarPath, String newTarPath, String patchPath) {
        this.manager = manager;
        this.tempDir = tempDir;
        this.targetStat = targetStat;
        this.localStat = localStat;
        this.targetConfig = targetConfig;
        this.localConfig = localConfig;
        this.oldTarPath = oldTarPath;
        this.newTarPath = newTarPath;
        this.patchPath = patchPath;
    }

    @Override
    public void call(Boolean success) {
        if (success) {
            File file = new File(tempDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A Handler on the main looper makes the receiver's callback run on the main thread
            // wherever PatchService replies from.
            PatchReceiver receiver = new PatchReceiver(new Handler(Looper.getMainLooper()),
                    new PatchResultHandler(this));
            PatchService.startPatch(manager.context, oldTarPath, newTarPath, patchPath, receiver);
        } else {
            manager.downloadFullUpdate(targetConfig, localConfig, 0, true);
        }
    }
}
