/*
 * Resolves directories for a bean name under the "mtplatform_msi" channel through CipStorage. Each
 * result is passed through FileHelper.ensureDir before it is returned. The three methods differ
 * only in which CipStorage lookup they use and which StorageType they pass.
 */
package com.meituan.msi.util.cipStorage;

import android.content.Context;

import com.meituan.android.cipstorage.CipStorage;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.msi.util.file.FileHelper;

import java.io.File;

public class CipStorageDirs
{
    public static File getInternalDir(Context context, String beanName)
    {
        return FileHelper.ensureDir(CipStorage.getStorageDir(context,
                "mtplatform_msi", beanName,
                StorageType.NEITHER));
    }

    public static File getDir(Context context, String beanName)
    {
        // getDefaultDir takes the bean name before the channel, the reverse of the getStorageDir
        // calls around it.
        return FileHelper.ensureDir(CipStorage.getDefaultDir(context,
                beanName,
                "mtplatform_msi"));
    }

    public static File getExternalDir(Context context, String beanName)
    {
        return FileHelper.ensureDir(CipStorage.getStorageDir(context,
                "mtplatform_msi", beanName,
                StorageType.BOTH));
    }
}
