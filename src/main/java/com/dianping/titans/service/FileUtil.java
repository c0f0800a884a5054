package com.dianping.titans.service;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the service worker keeps its files: under the app's cache, one folder a scope (its cached
 * resources, named by their keys, and its offline bundle's "off-bundle-" files) and a tmp folder
 * for resources waiting to be written; the scopes' usage order in the app's files.
 */
final class FileUtil {
    private static final String BUNDLE_PREFIX = "off-bundle-";

    private FileUtil() {
    }

    private static Context context() {
        return ServiceWorkerManager.getInstance().getContext();
    }

    private static File dir(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File getBaseDir() {
        return dir(new File(context().getCacheDir(), "titans_sw"));
    }

    static File getTmpDir() {
        return dir(new File(getBaseDir(), "tmp"));
    }

    static File getScopeDir(String scope) {
        return dir(new File(getBaseDir(), Util.getUrlMD5Safe(scope)));
    }

    static File getScopeUsageFile() {
        return new File(context().getFilesDir(), "titans_sw_scope_usage");
    }

    static File getOffBundleFile(String scope) {
        return new File(getScopeDir(scope), BUNDLE_PREFIX + "zip");
    }

    static File getOffBundleDiffFile(String scope) {
        return new File(getScopeDir(scope), BUNDLE_PREFIX + "diff");
    }

    static File getOffBundlePatchedFile(String scope) {
        return new File(getScopeDir(scope), BUNDLE_PREFIX + "patched");
    }

    static File getOffBundleInfoFile(String scope) {
        return new File(getScopeDir(scope), BUNDLE_PREFIX + "info");
    }

    static File getTmpOffBundleInfoFile() {
        return new File(getTmpDir(), BUNDLE_PREFIX + "info");
    }

    /** The file name a url is cached under; with noQuery the url's query does not count. */
    static String getCacheKey(String url, boolean noQuery) {
        String key = noQuery ? Uri.parse(url).buildUpon().clearQuery().build().toString() : url;
        return Util.getUrlMD5Safe(key);
    }

    /** The file's text; "" when there is no such file. */
    static String readFile(File file) throws IOException {
        if (!file.isFile()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStreamWithClose(new FileInputStream(file), out);
        return out.toString("UTF-8");
    }

    static void writeFile(File file, String text) throws IOException {
        writeFileWithClose(file, new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    static void writeFileWithClose(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            dir(parent);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            Util.closeCloseable(in);
            throw e;
        }
        copyStreamWithClose(in, out);
    }

    static void copyStreamWithClose(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            Util.closeCloseable(in);
            Util.closeCloseable(out);
        }
    }

    /** The bytes of the file, or of everything under the folder. */
    static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Deletes the file, or the folder with everything under it. */
    static void deleteFileForce(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileForce(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
