/*
 * Decides whether a path lies at or below a root directory. Both sides are made canonical, then
 * the child's parent chain is walked until it matches the root or runs out. Empty paths are
 * rejected, and http/https URLs pass without any file check. The provider variants test the
 * provider's root, cache and external directories in that order. I/O failures yield false.
 */
package com.meituan.msi.util.file;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.provider.FileRootProvider;

import java.io.File;
import java.io.IOException;

public class FilePathChecker
{

    public static boolean isInsideDir(String path, File root)
    {
        if (TextUtils.isEmpty(path)) return false;
        if (URLUtil.isNetworkUrl(path))
        {
            return true;
        }
        try
        {
            File file = new File(path);
            // Canonical forms resolve ".." and symbolic links before comparing. For example, with
            // root /data/app, the path /data/app/x/../../y becomes /data/y, whose chain /data/y,
            // /data, / never equals the root, so the result is false.
            return isAncestor(file.getCanonicalFile(), root.getCanonicalFile());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isInsideDirPath(String path, String rootPath)
    {
        if (TextUtils.isEmpty(path)) return false;
        if (URLUtil.isNetworkUrl(path))
        {
            return true;
        }
        try
        {
            File file = new File(path);
            File root = new File(rootPath);
            return isAncestor(file.getCanonicalFile(), root.getCanonicalFile());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean isInsideProviderRoots(File file, FileRootProvider provider)
    {
        if (file == null)
        {
            return false;
        }

        try {
            // Any exception, including one from a null path returned by the provider, falls
            // through to the catch and yields false.
            if (isAncestor(file.getCanonicalFile(), provider.getRootDir().getCanonicalFile()))
            {
                return true;
            }
            File fileTemp = new File(provider.getCacheRootPath());
            if (isAncestor(file.getCanonicalFile(), fileTemp.getCanonicalFile()))
            {
                return true;
            }

            fileTemp = new File(provider.getExternalRootPath());
            return isAncestor(file.getCanonicalFile(), fileTemp.getCanonicalFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean isInsideProviderRootsPath(String path, FileRootProvider provider)
    {
        if (TextUtils.isEmpty(path)) return false;
        if (URLUtil.isNetworkUrl(path))
        {
            return true;
        }
        try
        {
            File file = new File(path);
            // Canonicalising here is repeated inside isInsideProviderRoots, which only affects
            // cost, not the result.
            return isInsideProviderRoots(file.getCanonicalFile(), provider);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * File.equals compares path strings, so both arguments must already be canonical for this to
     * mean containment. The root itself counts as inside. Once getParentFile passes the filesystem
     * root it returns null, which ends the recursion with false.
     */
    private static boolean isAncestor(File child, File ancestor)
    {
        if (child == null)
        {
            return false;
        }
        if (ancestor.equals(child))
        {
            return true;
        }
        return isAncestor(child.getParentFile(), ancestor);
    }
}
