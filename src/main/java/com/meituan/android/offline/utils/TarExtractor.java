/*
 * Unpacks a tar archive into a directory. extractTarFile and extractTarPath only convert their
 * arguments, and both end in extractTar. extractTar opens the archive and closes it after
 * extractEntries walks each entry, creating directories and copying file bodies through
 * writeEntry. An entry whose canonical path falls outside the target directory stops extraction
 * with an IOException, and entries already written stay on disk.
 */
package com.meituan.android.offline.utils;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TarExtractor {

    public static void extractTar(File tarFull, File extractPath) throws Exception {
        TarInputStream input = new TarInputStream(new FileInputStream(tarFull));
        try {
            extractEntries(extractPath, input);
        } finally {
            input.close();
        }
    }

    public static void extractTarPath(File tarPath, String extractPath) throws Exception {
        extractTar(tarPath, new File(extractPath));
    }

    public static void extractTarFile(String fullPath, String extractPath) throws Exception {
        extractTarPath(new File(fullPath), extractPath);
    }

    private static void extractEntries(File path, TarInputStream input) throws Exception {
        TarEntry item;
        // basePrefix adds a trailing separator so that a sibling such as /data/out2 is not taken
        // as inside /data/out. E.g. with target /data/out, entry a/b.txt resolves to
        // /data/out/a/b.txt and is kept, while ../x resolves to /data/x and throws.
        String basePath = new File(path.getPath() + File.separator).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        while ((item = input.getNextEntry()) != null) {
            String fullPath = path.getPath() + File.separator + item.getName();
            File pathFile = new File(fullPath);
            String entryPath = pathFile.getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                throw new IOException("Entry is outside of the target dir: " + item.getName());
            }
            // Parents are created before the entry itself, so a file listed before its directory
            // entry can still be written.
            ensureParentDirs(pathFile);
            if (item.isDirectory()) {
                // directory entry
                pathFile.mkdirs();
                continue;
            }
            // Copies from input until it returns -1 for the current entry; the next getNextEntry
            // then moves to the following entry.
            writeEntry(pathFile, input);
        }
    }

    private static void writeEntry(File pFile, TarInputStream input) throws Exception {
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(pFile));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while (-1 != (read = input.read(buffer, 0, 8192))) {
                output.write(buffer, 0, read);
            }
        } finally {
            output.close();
        }
    }

    /**
     * Recurses up to the first existing ancestor, then creates each missing directory on the way
     * back down.
     */
    private static void ensureParentDirs(File pathFile) {
        File parent = pathFile.getParentFile();
        if (!parent.exists()) {
            ensureParentDirs(parent);
            parent.mkdir();
        }
    }

}
