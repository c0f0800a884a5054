/*
 * Keeps a size-capped local log of location fixes and uploads it gzipped. Each record is a JSON
 * object holding the coordinates, accuracy, time, address and the current Wi-Fi and cell tower
 * readings. The constructor fills the static log path and both providers, so it must run before d
 * for the file to sit under the app's files directory and for tower data to be included. d appends
 * records to offline.log until the file reaches 50 KiB. uploadLog reads the whole file through
 * readLogFile, posts it compressed, and deletes the file after a 200 response.
 */
package com.meituan.android.common.locate.offline;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ReporterUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class OfflineLogUtils
{
    private static RadioInfoProvider radioInfoProvider;
    private static WifiInfoProvider wifiInfoProvider;
    /**
     * Checked before each append, so a record written while the file is just under 50 KiB can
     * still push it past the cap.
     */
    private static final int MAX_FILE_SIZE = 50*1024;
    private static File log;
    private static String path = "";
    private static final String TAG = "OfflineLogUtils ";
    private static final String BASEURL = "https://api.mobile.example/locate/v2/sdk/error";
    /**
     * A null context leaves all the static fields as they were.
     */
    public OfflineLogUtils(Context context) {
        if(context != null){
            path = context.getFilesDir().getPath();
            log = new File(path + "/offline.log");
            if(!log.exists())
                log.getParentFile().mkdirs();
            radioInfoProvider = new RadioInfoProvider(context);
            wifiInfoProvider = WifiInfoProvider.getSingleton(context);
        }
    }

    /**
     * location must be non-null; records are written back to back with no separator between the
     * JSON objects.
     */
    public static void d(Location location){
        if(null == log){
            log = new File(path + "/offline.log");
        }
        if(!log.exists()){
            log.getParentFile().mkdirs();
        }
        if(log.length() >= MAX_FILE_SIZE){
            LogUtils.d(TAG + "offline log file is full");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lat",location.getLatitude());
        jsonObject.addProperty("lon",location.getLongitude());
        jsonObject.addProperty("accuracy",location.getAccuracy());
        jsonObject.addProperty("time", location.getTime());
        // The address comes from the extras key "address" and is empty when the extras bundle or
        // the key is missing.
        jsonObject.addProperty("address", location.getExtras() == null ? "" : location.getExtras().getString("address", ""));

        JsonObject wifiArray = new JsonObject();
        // The provider fills a holder object, and only its wifi_towers array is copied; a null
        // provider leaves the key out of the record.
        if(wifiInfoProvider != null){
            wifiInfoProvider.addWifiInfoForLocate(wifiArray);
            jsonObject.add("wifi_towers", wifiArray.getAsJsonArray("wifi_towers"));
        }
        JsonObject cellArray = new JsonObject();
        // Same pattern as Wi-Fi, using the holder's cell_towers array.
        if(radioInfoProvider != null){
            radioInfoProvider.addCellInfoForLocate(cellArray);
            jsonObject.add("cell_towers", cellArray.getAsJsonArray("cell_towers"));
        }

        // A length of 0 also covers a missing file, and in that case the write creates it from
        // scratch.
        boolean append = log.length() == 0 ? false : true;
        writeFile(log, jsonObject.toString().getBytes(), append);
    }

    /**
     * Sends the whole log as gzipped bytes and deletes the file on any 200 response, whether or
     * not the body contains success; any exception is only logged and leaves the file in place.
     */
    public static void uploadLog(HttpClient client) {
        try {
            HttpPost post = new HttpPost(BASEURL);
            post.addHeader("gzipped", "1");
            byte[] gz2ba = ReporterUtils.gz(readLogFile());

                ByteArrayEntity entity = new ByteArrayEntity(gz2ba);
                post.setEntity(entity);

                HttpResponse response = client.execute(post);

                if (response.getStatusLine().getStatusCode() == 200) {
                    String postResp = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (postResp.contains("success")) {
                        LogUtils.d("CrashReporter report success");
                    }
                    log.delete();
                }
        } catch (Throwable e) {
            LogUtils.d("uploadLog exception: " + e.getMessage());
        }
    }

    /**
     * Reads the file into one buffer sized to its current length and returns it, or returns null
     * after an error or OutOfMemoryError.
     */
    public static synchronized byte[] readLogFile(){
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        DataInputStream dis = null;

        byte[] bytes = null;

        try {
            fis = new FileInputStream(log);
            bis = new BufferedInputStream(fis);
            dis = new DataInputStream(bis);

            int size = (int) log.length();
            bytes = new byte[size];
            dis.read(bytes);
            dis.close();
            return bytes;
        } catch(OutOfMemoryError oom){
            System.gc();
            LogUtils.d("readLogFile OOM");
        } catch (Throwable e) {
            LogUtils.d("readLogFile exception: " + e.getMessage());
        } finally {
            if(dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    LogUtils.d("readLogFile exception: " + e.getMessage());
                }
            }

            if(bis != null){
                try {
                    bis.close();
                } catch (IOException e) {
                    LogUtils.d("readLogFile exception: " + e.getMessage());
                }
            }
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.d("readLogFile exception: " + e.getMessage());
                }
            }
        }
        return bytes;
    }

    /**
     * Returns true once the data is written and the stream closed, and false after logging an
     * error; when append is false the file is replaced.
     */
    public static synchronized boolean writeFile( File file, byte[] data , boolean append) {
        FileOutputStream outStream = null;
        DataOutputStream dataOutStream=null;


        try {
            outStream = new FileOutputStream(file, append);
            dataOutStream=new DataOutputStream(outStream);
            dataOutStream.write(data);
            dataOutStream.close();

            return true;
        } catch (Throwable e) {
            LogUtils.log(ReporterUtils.class,e);
            return false;
        } finally {
            if (dataOutStream != null) {
                try {
                    dataOutStream.close();
                } catch (IOException e) {
                    LogUtils.log(ReporterUtils.class,e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtils.log(ReporterUtils.class,e);
                }
            }

        }
    }
}
