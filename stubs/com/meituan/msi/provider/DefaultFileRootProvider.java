// Stand-in for the MSI SDK's DefaultFileRootProvider: the app's files folder.
package com.meituan.msi.provider;

import android.content.Context;

import java.io.File;

public class DefaultFileRootProvider implements FileRootProvider {
    @Override
    public File getRoot(Context context) {
        return new File(context.getFilesDir(), "msi");
    }
}
