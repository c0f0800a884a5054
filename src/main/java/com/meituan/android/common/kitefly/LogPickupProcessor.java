/*
 * Appends each processed log as a Java-serialized object to a per-day file in a count-limited
 * cache directory, after encrypting its text with a public key and Base64-encoding it. The
 * constructor picks the target file from the current date. process delegates to
 * justcachingLogsFile, which writes through AppendingObjectOutputStream so that successive appends
 * form one readable object stream. After each write, a file larger than FILEMAXSIZE is rewritten
 * by trimToSize without its first 21 objects.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.util.Base64;

import com.meituan.android.common.kitefly.utils.FileCountLimitedDiscCache;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LogPickupProcessor extends LogProcessor {

    /**
     * Chosen once per instance from the date at construction, so an instance keeps writing to the
     * same day's file after the date changes.
     */
    private final File file;
    /**
     * Size limit of 51200 bytes, checked after each append.
     */
    private final int FILEMAXSIZE = 50 * 1024;
    private static byte[] publicKey;
    /**
     * Shared by all instances; only the first constructor creates it.
     */
    private static FileCountLimitedDiscCache limitFileCaches;
    LogPickupProcessor(final Context context, final LogCacher cacher, final LogUploader uploader) {
        super(context, cacher, uploader);
        if (limitFileCaches == null) {
            File dir = new File(mContext.getCacheDir()+"/kitefly_pickup");
            limitFileCaches = new FileCountLimitedDiscCache(dir);
        }
        // One file per calendar day, named year_month_day with a .txt suffix.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
        String date = df.format(new Date());
        com.meituan.android.common.kitefly.utils.Logw.i("FLY_DEBUG", "current time " +date);
        file = limitFileCaches.get(date+".txt");
        com.meituan.android.common.kitefly.utils.Logw.i("FLY_DEBUG", "init file::" + file.length());
        if(!file.exists()) {
            limitFileCaches.put(date, file);
        }
    }

    @Override
    boolean process(Log log) {
        return justcachingLogsFile(log);
    }

    private void trimToSize(File file) {
        ObjectInputStream ois = null;
        ObjectOutputStream bos = null;
        List<File> list = new ArrayList<>();
        File newFile = new File(file.getAbsolutePath() + ".backup");
        try {
            System.out.println("trimToSize::" + file.length());
            if(newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            ois = new ObjectInputStream(new FileInputStream(file));
            bos = AppendingObjectOutputStream.newInstance(newFile,new FileOutputStream(newFile, true));
            System.out.println("trimToSize available::" + ois.available());
            // drop the oldest entries, copy the rest until the end of the stream
            for (int i = 0; i <= 20; ++i) {
                // Indices 0 through 20 discard 21 objects. If the file holds fewer, EOF ends the
                // copy here and the backup keeps only its header.
                ois.readObject();
            }
            // Only an exception ends this loop; an EOFException at the end of the stream is the
            // normal exit.
            while (true) {
                Object obj = ois.readObject();
                // Objects of any other type are dropped from the trimmed file.
                if(obj != null && obj instanceof com.meituan.android.common.kitefly.Log) {
                    com.meituan.android.common.kitefly.Log log = (com.meituan.android.common.kitefly.Log) obj;
                    bos.writeObject(log);
                    bos.flush();
                }
            }
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            try {
                if(ois != null) {
                    ois.close();
                }
            } catch (Throwable t3) {
                t3.printStackTrace();
            }
            try {
                if(bos != null) {
                    bos.close();
                }
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
        // Runs after both streams are closed, so the backup replaces the original even when
        // copying stopped on an error.
        newFile.renameTo(file);
    }

    private boolean justcachingLogsFile(com.meituan.android.common.kitefly.Log log) {
        AppendingObjectOutputStream oos = null;
        boolean flag = false;
        try {
            // Fetched once and kept in a static field for all later writes.
            if(publicKey == null) {
                publicKey = PublicKeyReader.get(mContext).getEncoded();
            }

            FileOutputStream stream = new FileOutputStream(file, true);
            oos = AppendingObjectOutputStream.newInstance(file, stream);

            if(oos != null) {
                // Replaces the caller's text in place with the Base64 form of its encrypted UTF-8
                // bytes, so the Log object passed in is changed.
                log.log = Base64.encodeToString(EncryptUtils.encryptByPublicKey(log.log.getBytes("UTF-8"),
                        publicKey), Base64.DEFAULT);
                oos.writeObject(log);
                oos.flush();
                flag = true;
                System.out.println("after file write::" + file.length());
            }
        } catch (Throwable t) {
            // Any failure is reported and leaves flag false, so process returns false.
            reportSelf(t);
        }
        finally {
            try {
                if(oos != null) {
                    oos.close();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        // Checked on every call, even after a failed write.
        if(file != null && file.exists() && file.length() > FILEMAXSIZE) {
            trimToSize(file);
        }

        return flag;
    }

    private static class AppendingObjectOutputStream extends ObjectOutputStream {
        private static volatile AppendingObjectOutputStream outputStream;
        private static File file;
        AppendingObjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        static synchronized AppendingObjectOutputStream newInstance(File f, OutputStream out) throws IOException {
            // Must be set before construction, because ObjectOutputStream's constructor calls
            // writeStreamHeader, which decides from this file whether to write a header.
            file = f;

            outputStream = new AppendingObjectOutputStream(out);

            if(file == null) {
                throw new IOException("AppendingObjectOutputStream's file is null");
            }

            return outputStream;
        }

        // a stream header is written only once, for a missing or empty file, so appended objects stay readable
        @Override
        protected void writeStreamHeader() throws IOException {
            if(file != null) {
                if(!file.exists() || (file.exists() && file.length() == 0)) {
                    super.writeStreamHeader();
                }
                else {
                    // Writing a reset marker instead of a second header lets one ObjectInputStream
                    // read across appended segments; a header in mid-stream would not parse.
                    super.reset();
                }
            }
        }
    }
}
