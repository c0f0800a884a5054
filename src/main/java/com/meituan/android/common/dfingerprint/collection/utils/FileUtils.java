/*
 * Supplies file helpers used during collection: a depth-limited recursive directory size, an
 * existence check, and a whole-file reader that reports failures through fixed marker strings
 * instead of exceptions.
 */
package com.meituan.android.common.dfingerprint.collection.utils;

import com.meituan.android.common.dfingerprint.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 文件操作类
 */
public class FileUtils {
    //基础目录深度
    private static long baseDepth = 0;
    /**
     * 文件大小获取
     * @param file 文件路径
     * @param isBaseDir 是否根目录，用于获取当前访问层级深度
     * @return 文件大小
     */
    public static long getFileSize(File file, boolean isBaseDir) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        //进行深度检测，层级过多，不再遍历
        final String[] subFiles = file.getAbsolutePath().split(File.separator);
        if (isBaseDir) {
            baseDepth = subFiles.length;
        } else {
            //若当前访问层级深度超过基础目录深度5，则不再遍历
            if (subFiles.length > baseDepth + 5) {
                return 0;
            }
        }
        try {
            // listFiles returns null for a regular file or an unreadable directory, so a plain
            // file passed in directly counts as 0.
            final File[] files = file.listFiles();
            //文件大小计算
            if (files != null && files.length != 0)
                //递归便利文件大小
                for (File f : files) {
                    // If anything throws, the sizes added so far are still returned.
                    size += (f.isDirectory() ? getFileSize(f, false) : f.length());
                }
        } catch (Throwable e) {

        }
        return size;
    }

    /**
     * 指定目录下的文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean fileExist(String filePath) {
        boolean exist = false;
        // Any exception, for example from a null path, results in false.
        try {
            File file = new File(filePath);
            //检测文件是否存在
            if (file.exists()) {
                exist = true;
            }
        } catch (Exception e) {

        }
        return exist;
    }

    /**
     * 检测指定目录下的文件是否有读权限，结果总是返回true
     * @param filePath
     * @return
     */
    public static boolean canRead(String filePath) {
        try {
            File file = new File(filePath);
            file.canRead();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 读取指定路径的文件
     * @param file
     * @return
     */
    public static synchronized String readFile(String file) {
        // readFile returns "nopermission", "ret_null" or "exception" as markers, so callers must
        // tell them apart from real contents.
        if (!FileUtils.canRead(file)) {
            return "nopermission";
        }
        if (!FileUtils.fileExist(file)) {
            return "ret_null";
        }

        BufferedReader br = null;
        try {
            File f = new File(file);
            if (!f.exists()) {
                return "ret_null";
            }
            // Directories and other non-regular files also give "ret_null".
            if (!f.isFile()) {
                return "ret_null";
            }
            //读取文件
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new FileReader(f));
            String s;
            while ((s = br.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them before StringUtils.change is applied.
                sb.append(s);
            }

            return StringUtils.change(sb.toString());
        } catch (Throwable e) {
            return "exception";
        } finally {
            // Runs on every exit path, including the early returns inside the try.
            CommonUtils.safeClose(br);
        }
    }
}
