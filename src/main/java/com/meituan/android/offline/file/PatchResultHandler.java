/*
 * Judges the outcome of a patch run for the PatchApplyAction it belongs to, on the main thread via
 * PatchReceiver's handler. A non-empty result path counts as a successful patch (stage 3 stats),
 * and the produced file must hash to the target md5 before applyPatchFile extracts it. An empty
 * path, a hash mismatch or any exception instead reports the error and starts a full update with
 * retry 0.
 */
package com.meituan.android.offline.file;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.bspatch.PatchService;
import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.stat.StatReporter;

import java.io.File;

class PatchResultHandler implements PatchResultCallback {
    final PatchApplyAction action;
    PatchResultHandler(PatchApplyAction action) {
        this.action = action;
    }
    @Override
    public void onResult(Bundle resultData) {
        try {
            String newTarName = PatchService.getResultPath(resultData);
            if (!TextUtils.isEmpty(newTarName)) {
                OfflineLog.log("patch successful");
                StatReporter.reportIncrementalUpdate(action.targetStat, action.localStat, action.manager.context, 3);
                // The hash is computed on the main thread; computeMd5 returns null on failure,
                // which fails the equals check and so also leads to a full download.
                String md5 = FileUtils.computeMd5(new File(newTarName));
                if (TextUtils.equals(md5, action.targetConfig.md5)) {
                    action.manager.applyPatchFile(action.targetConfig, action.localConfig, newTarName);
                } else {
                    StatReporter.reportUnitError("MD5", action.localStat, action.targetStat, action.manager.context, new RuntimeException("md5 check error"));
                    action.manager.downloadFullUpdate(action.targetConfig, action.localConfig, 0, true);
                }
            } else {
                StatReporter.reportUnitError("PATCH", action.localStat, action.targetStat, action.manager.context, new RuntimeException("file name is empty"));
                action.manager.downloadFullUpdate(action.targetConfig, action.localConfig, 0, true);
            }
        } catch (Exception e) {
            // any failure while handling the patch result falls back to a full update
            OfflineLog.log("open new tar file fail");
            StatReporter.reportUnitError("PATCH", action.localStat, action.targetStat, action.manager.context, e);
            action.manager.downloadFullUpdate(action.targetConfig, action.localConfig, 0, true);
        }
    }
}
