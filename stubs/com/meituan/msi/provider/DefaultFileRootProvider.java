// Stand-in for the MSI SDK's DefaultFileRootProvider: an "msi" folder in the app's files, cache and
// external files folders.
package com.meituan.msi.provider;

import android.content.Context;

import com.meituan.msi.MsiEnvironment;

import java.io.File;

public class DefaultFileRootProvider implements FileRootProvider {
    @Override
    public File getRootDir() {
        return new File(MsiEnvironment.getAppContext().getFilesDir(), "msi");
    }

    @Override
    public String getCacheRootPath() {
        return new File(MsiEnvironment.getAppContext().getCacheDir(), "msi").getPath();
    }

    /** Null when the app has no external storage. */
    @Override
    public String getExternalRootPath() {
        Context context = MsiEnvironment.getAppContext();
        File external = context.getExternalFilesDir(null);
        return external == null ? null : new File(external, "msi").getPath();
    }
}
