// Stand-in for the MSI SDK's FileRootProvider: the folder an API's files live under.
package com.meituan.msi.provider;

import android.content.Context;

import java.io.File;

public interface FileRootProvider {
    File getRoot(Context context);
}
