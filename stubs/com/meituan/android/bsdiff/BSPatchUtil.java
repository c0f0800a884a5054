// Stand-in for the maker's bspatch library (native): applies a bsdiff patch with jbsdiff.
package com.meituan.android.bsdiff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class BSPatchUtil {
    private BSPatchUtil() {
    }

    /** Writes oldFile patched with patchFile to newFile. */
    public static void bspatch(File oldFile, File newFile, File patchFile) throws IOException {
        byte[] old = Files.readAllBytes(oldFile.toPath());
        byte[] patch = Files.readAllBytes(patchFile.toPath());
        try (OutputStream out = new FileOutputStream(newFile)) {
            io.sigpipe.jbsdiff.Patch.patch(old, patch, out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
