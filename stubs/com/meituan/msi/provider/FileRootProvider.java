// Stand-in for the MSI SDK's FileRootProvider: the folders an API's files may live under.
package com.meituan.msi.provider;

import java.io.File;

public interface FileRootProvider {
    File getRootDir();

    String getCacheRootPath();

    String getExternalRootPath();
}
