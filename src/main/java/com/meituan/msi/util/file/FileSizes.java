/*
 * Measures files, directories and zip archives in bytes and formats the count as B, KB, MB or GB
 * rounded to two decimals. getFormattedSize uses DioFile: plain directories are summed
 * recursively, while archives and ordinary files are measured through the available() count of a
 * freshly opened stream. getZipUncompressedSize instead adds up entry sizes. Failures leave a size
 * of 0 or fall back to the file length.
 */
package com.meituan.msi.util.file;

import android.support.annotation.VisibleForTesting;

import com.meituan.dio.easy.DioFile;
import com.meituan.msi.log.MsiLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileSizes
{

    /**
     * 获取文件的大小
     */
    public static double getFormattedSize(String path, int retType)
    {
        // If measuring throws, size stays 0, so the formatted result is 0 in every unit.
        DioFile file = new DioFile(path);
        long size = 0;
        // 文件不存在抛出异常
        try
        {
            // DioFile can report an archive as a directory; such archives are measured as one
            // stream rather than walked.
            if (file.isDirectory() && !file.isArchive())
            {
                // 文件路径指向文件夹，遍历获取大小
                size = getDirectorySize(file);
            }
            else
            {
                size = getStreamSize(file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MsiLogger.error("获取文件大小失败，文件不存在!");
        }

        return formatSize(size, retType);
    }

    /**
     * @param retType 支持 1 以字节计算，2 以KB计算，3 以MB计算，4 以GB计算
     */
    public static double formatSize(long size, int retType)
    {
        switch (retType)
        {
            case 1:
                return size;
            case 2:
                // For example, 1536 bytes with retType 2 gives 1536*100/1024 = 150, which rounds
                // to 150 and divides to 1.5. Any retType outside 1 to 4 gives 0.0.
                return Math.round(size * 100.0 / 1024.0) / 100.0;
            case 3:
                return Math.round(size * 100.0 / 1048576.0) / 100.0;
            case 4:
                return Math.round(size * 100.0 / 1073741824.0) / 100.0;
            default:
                return 0.0;
        }
    }

    @VisibleForTesting
    static long getDirectorySize(DioFile file) throws Exception
    {
        // Each child is added in turn: non-archive directories by recursing, and archives and
        // plain files by their stream size.
        DioFile[] fileList = file.listFiles();
        long size = 0L;
        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isDirectory())
            {
                if (!fileList[i].isArchive())
                {
                    size += getDirectorySize(fileList[i]);
                }
                else
                {
                    size += getStreamSize(fileList[i]);
                }
            }
            else
            {
                size += getStreamSize(fileList[i]);
            }
        }

        return size;
    }

    public static long getStreamSize(DioFile file) throws Exception
    {
        long clientSize = 0;
        InputStream instream = null;
        if (file.exists())
        {
            try
            {
                instream = file.getInputStream();
                // The size is the available() count of a stream that has not been read yet.
                // available() returns an int, so the value cannot exceed Integer.MAX_VALUE.
                clientSize = instream.available();
            }
            finally
            {
                // The stream is closed even when available() throws, and the exception still
                // propagates to the caller.
                if (instream != null)
                {
                    instream.close();
                }
            }
        }
        else
        {
            MsiLogger.error("获取文件大小失败，文件不存在!");
        }

        return clientSize;
    }

    public static long getFileLength(File file) throws Exception
    {
        long size = 0L;
        if (file.exists())
        {
            FileInputStream fis = new FileInputStream(file);
            try
            {
                size = fis.available();
            }
            finally
            {
                fis.close();
            }
        }
        else
        {
            // A missing file is created empty and 0 is returned, so the file exists after this
            // call. Any IOException from createNewFile propagates.
            file.createNewFile();
            MsiLogger.error("获取文件大小失败，文件不存在!");
        }

        return size;
    }

    public static long getZipUncompressedSize(String zipFile)
    {
        long uncompressedSize = 0L;
        ZipFile zf = null;
        try
        {
            zf = new ZipFile(zipFile);
            for (Enumeration<?> e = zf.entries(); e.hasMoreElements(); )
            {
                ZipEntry ze = (ZipEntry) e.nextElement();
                uncompressedSize += ze.getSize();
            }
        }
        catch (IOException e)
        {
            // not a readable zip: fall back to the file length
            File file = new File(zipFile);
            // File.length() is 0 when the file does not exist, so a missing path yields 0.
            uncompressedSize = file.length();
        }
        finally
        {
            // A failure while closing is ignored, so the total already computed is still returned.
            try
            {
                if (zf != null)
                {
                    zf.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        return uncompressedSize;
    }
}
