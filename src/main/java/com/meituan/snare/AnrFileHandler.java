/*
 * Pairs ANR files on disk with crash records: each record claims the first unclaimed ANR file its
 * tag matches, and every listed ANR file left unclaimed is deleted. The start and stop hooks do
 * nothing.
 */
package com.meituan.snare;

import java.io.File;

class AnrFileHandler {
    private static final AnrFileHandler INSTANCE = new AnrFileHandler();

    private AnrFileHandler() {
    }

    static AnrFileHandler getInstance() {
        return INSTANCE;
    }

    void onStart() {
    }

    void onStop() {
    }

    void handleRecords(CrashRecord[] records) {
        File[] files = CrashFileStore.getInstance().listAnrFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (CrashRecord record : records) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null && CrashFileStore.getInstance().matchesRecord(record.tag, file.getAbsolutePath())) {
                    record.attachAnrFile(file);
                    // Clearing the slot keeps a later record from claiming the same file and
                    // spares it from the delete pass below.
                    files[i] = null;
                    break;
                }
            }
        }
        for (File f : files) {
            if (f != null) {
                CrashFileStore.getInstance().deleteFile(f.getAbsolutePath());
            }
        }
    }
}
