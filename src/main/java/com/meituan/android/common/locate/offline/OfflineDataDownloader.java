/*
 * Downloads offline positioning data for the geohash area around each reported location and stores
 * it as binary files in the app's private offline directory. onLocationGot turns a fix into a
 * 6-character geohash. downloadByClient resets the daily counter, checks Wi-Fi and the daily
 * quota, then queues requests through post for the cell and its adjacent cells. Each queued task
 * builds a GET URL, passes a 200 response body to writeBinToFile, and adds the response length to
 * a per-day byte counter kept in the "offline" SharedPreferences. writeBinToFile enforces a
 * storage cap and keeps a file only if checkFileComplete finds the expected head and tail markers.
 */
package com.meituan.android.common.locate.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.reporter.CollectorJarDownloader;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * A process-wide singleton whose SharedPreferences handle is static and is assigned only by the
 * constructor, so getInstance must first be called with a non-null context before any download
 * runs.
 */
public class OfflineDataDownloader
{
    private Context context;
    private static OfflineDataDownloader instance = null;
    private final static String TAG = "OfflineDataDownloader ";
    private HttpClient httpClient;
    /**
     * Daily download quota in bytes (2 MiB), compared against the DownloadedData counter, which is
     * reset when the day changes.
     */
    private static final long DOWNLOAD_DATA_LIMIT = 2 * 1024 * 1024L;
    /**
     * Cap on the total bytes under the offline directory (10 MiB); once reached, writeBinToFile
     * drops new responses.
     */
    private static final long STORAGE_DATA_LIMIT = 10 * 1024 * 1024L;
    private static SharedPreferences preferences;
    /**
     * Value that the first four bytes of a complete bin file must decode to through
     * LocationUtils.getIntFrom4Ba.
     */
    private static final int CHECK_HEAD_RESULT = 10440;
    private HashMap<String, Integer> map = new HashMap<>();

    private String Url = "http://api.mobile.example/locate/v2/sdk/station?";

    /**
     * A null context leaves context, httpClient and the preferences unset, but getInstance still
     * caches the instance.
     */
    private OfflineDataDownloader(Context context, HttpClient httpClient){

        if(context == null){
            LogUtils.d(TAG + "context is null");
            return;
        }
        this.context = context;
        this.httpClient = httpClient;
        preferences = context.getSharedPreferences("offline", context.MODE_PRIVATE);
    }
    /**
     * Only the first call's arguments take effect; later calls return the cached instance whatever
     * context or client they pass.
     */
    public static synchronized OfflineDataDownloader getInstance(Context context, HttpClient httpClient){
        if(instance == null){
            instance = new OfflineDataDownloader(context, httpClient);
        }
        return instance;
    }

    /**
     * Precision 6 gives a 6-character geohash cell; a null location does nothing.
     */
    public synchronized void onLocationGot(Location loc, String type){
        if(loc != null){
            String geoHash = Geohash.from(loc.getLatitude(), loc.getLongitude(), 6).toBase32String();
            downloadByClient(httpClient, type, geoHash);
        }
    }
    /**
     * True once the day's running total reaches 2,097,152 bytes.
     */
    private synchronized boolean reachDownloadMax(){
        long downloaded = preferences.getLong("DownloadedData", 0);
        if(downloaded >= DOWNLOAD_DATA_LIMIT){
            return true;
        }
        return false;
    }

    private void downloadByClient(HttpClient httpClient, String mainType, String geoHash){
        if(httpClient == null){
            LogUtils.d(TAG + "client is null");
            return;
        }

        // lastDownTime is written after each completed request in post, so this resets the counter
        // whenever the previous download fell on a different day.
        long lastDownload = preferences.getLong("lastDownTime", 0);
        long currentTime = System.currentTimeMillis();
        if(!LocationUtils.isSameDay(lastDownload, currentTime)){
            preferences.edit().putLong("DownloadedData", 0).commit();
        }
        if(!LocationUtils.isWifiConnected(this.context)){
            LogUtils.d(TAG + "wifi unconnected");
            return;
        }
        // The quota is checked once for the whole batch; requests that are already queued still
        // run and add to the counter, even past the limit.
        if(reachDownloadMax()){
            LogUtils.d(TAG + "reachDownloadMax");
            return;
        }

        // the cell itself plus its eight neighbours
        Geohash g = Geohash.from(geoHash);
        // Slot 0 holds the centre cell, and the following slots hold the cells returned by
        // getAdjacent.
        Geohash[] geoHashes = new Geohash[9];
        geoHashes[0] = g;
        Geohash[] adj = g.getAdjacent();
        for(int i = 0; i < adj.length; i++){
            geoHashes[i+1] = adj[i];
        }
        // Each cell gets a wifi request and, when mainType is non-empty, a mainType request as
        // well; a gsm fix over nine cells queues eighteen requests, and a wifi mainType queues
        // wifi twice per cell.
        for(int i = 0; i < geoHashes.length; i++){
            Geohash emailHash = geoHashes[i];
            if(!(TextUtils.isEmpty(mainType))){
                post(httpClient, emailHash.toBase32String(), mainType);
            }
            post(httpClient, emailHash.toBase32String(), "wifi");
        }
    }

    /**
     * Only queues the work on LocateThreadPool and returns; the lock covers the submission, while
     * the network and file work runs later on a pool thread.
     */
    private synchronized void post(final HttpClient httpClient, final String geoHash, final String type){
        LocateThreadPool.getInstance().submit(new Runnable()
        {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append(Url);

                    // Sends the centre of the cell, not the original fix, with each coordinate
                    // truncated (not rounded) to six decimals, so 39.9087243 becomes 39.908724.
                    Coordinate coordinate = Geohash.from(geoHash).getCenter();
                    String lat_ = coordinate.getLatitude() + "";
                    String lngn_ = coordinate.getLongitude() + "";
                    String[] lat = lat_.split("\\.");
                    String[] lng = lngn_.split("\\.");

                    if(lat.length > 1){
                        lat_ = lat[0] + "." + (lat[1].length()>6?lat[1].substring(0,6):lat[1]);
                    }
                    if(lng.length > 1){
                        lngn_ = lng[0] + "." + (lng[1].length()>6?lng[1].substring(0,6):lng[1]);
                    }

                    sb.append("location=").append(lat_).append(",").append(lngn_);
                    // gsm, cdma and wifi map to type codes 1, 2 and 3; any other value sends no
                    // type parameter.
                    if(!TextUtils.isEmpty(type)){
                        if("gsm".equals(type)){
                            sb.append("&type=").append("1");
                        } else if("cdma".equals(type)){
                            sb.append("&type=").append("2");
                        } else if("wifi".equals(type)){
                            sb.append("&type=").append("3");
                        }
                    }

                    // The existence check looks for a name made from the geohash and .bin with no
                    // type part; when such a file is found, its train time from OfflineSeek is
                    // sent as traintime.
                    if(isFileExist(geoHash)) {
                        sb.append("&traintime=").append(OfflineSeek.getTrainTime
                            (context.getFilesDir().getAbsolutePath() + "\\" + geoHash + ".bin"));
                    }

                    // client_source is the package name followed directly by the app version, with
                    // no separator.
                    CollectorJarDownloader.LocationSDKInfos sdkInfos = new CollectorJarDownloader.LocationSDKInfos(context);
                    sb.append("&client_source=").append(sdkInfos.getAppPackageName() + sdkInfos.getAppVersion());

                    HttpGet get = new HttpGet(sb.toString());
                    get.addHeader("X-Stream-Response", "1");
                    HttpResponse response = null;
                    try{
                        response = httpClient.execute(get);

                        Header[] headers =response.getAllHeaders();
                        for(Header h : headers){
                            LogUtils.d(TAG + " header name :" + h.getName() + "header value: " + h.getValue());
                        }
                        StatusLine statusLine = response.getStatusLine();
                        // Only a 200 body is written to disk, but other statuses still add to the
                        // byte counter below.
                        if(statusLine.getStatusCode() == 200){
                            LogUtils.d(TAG + "download offline data success " + geoHash + " " + type);

                            InputStream ins = response.getEntity().getContent();

                            writeBinToFile(ins, geoHash, type);
                        } else {
                            LogUtils.d(TAG + "download offline data failed");
                        }
                        // Adds the entity's declared content length, not the number of bytes
                        // actually written to disk.
                        long getData = response.getEntity().getContentLength();
                        // Locks on the downloader so that concurrent pool tasks cannot interleave
                        // the read-add-write of DownloadedData; reachDownloadMax uses the same
                        // monitor.
                        synchronized (OfflineDataDownloader.this) {
                            preferences.edit().putLong("lastDownTime", System.currentTimeMillis()).commit();//必须要重置时间，不然跨天时，时间将一直是旧的时间
                            long downloadData = preferences.getLong("DownloadedData",0);
                            downloadData = downloadData + getData;
                            preferences.edit().putLong("DownloadedData", downloadData).commit();
                        }
                    } catch (IOException e) {
                        LogUtils.d(TAG + "download exception: " + e.getMessage());
                    }
                }catch (Throwable e){
                    LogUtils.d(TAG + "post exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Writes the stream to the file from getBinFile for this geohash and type; the input stream is
     * closed on every path.
     */
    private void writeBinToFile(InputStream ins, String geoHash, String type) {
        File offlineDir = new File(context.getFilesDir(), "offline");
        // The size cap applies only once the directory exists; on the first download getBinFile
        // creates it.
        if(offlineDir != null && offlineDir.exists()){
            long dirSize = getTotalSizeOfFilesInDir(offlineDir);
            if(dirSize >= STORAGE_DATA_LIMIT){
                LogUtils.d(TAG + "offline data has reached max");
                closeQuietly(ins);
                return;
            }
            File file = new File(offlineDir.getAbsolutePath() + "\\" + geoHash + "." + type + ".bin");
            if(file.exists() && (file.length() != 0)){
                file.delete();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getBinFile(geoHash, type));
            byte[] buf = new byte[4096];
            int l = 0;
            // Copies in 4 KiB chunks until read returns -1.
            while((l = ins.read(buf, 0, buf.length)) != -1){
                fos.write(buf, 0, l);
            }
            fos.close();
            ins.close();
        } catch (Exception e) {
            LogUtils.d("Write Bin to file error");
            closeQuietly(fos);
            closeQuietly(ins);
        }
        // Also runs after a write error, so a truncated or empty file fails the marker check and
        // is deleted.
        if(!checkFileComplete(geoHash, type)){
            File file = getBinFile(geoHash, type);
            file.delete();
        }
    }
    private boolean isFileExist(String geoHash){
        boolean isExist = false;
        if(TextUtils.isEmpty(geoHash)){
            LogUtils.d(TAG + "getFile type is null");
        } else {
            File offlineDir = new File(context.getFilesDir(), "offline");
            File file = new File(offlineDir.getAbsolutePath() + "\\" + geoHash + ".bin");
            isExist = file.exists();
        }
        return isExist;
    }
    // a complete file starts with CHECK_HEAD_RESULT and ends with Integer.MAX_VALUE
    private boolean checkFileComplete(String geoHash, String type) {
        File file = getBinFile(geoHash, type);
        if(file != null && file.exists()){
            byte[] head = new byte[4];
            byte[] rear = new byte[4];
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file,"r");
                raf.read(head, 0, 4);
                // Seeks to the last four bytes; a file shorter than four bytes makes seek or
                // readFully throw, and the method then returns false.
                raf.seek(file.length() - 4);
                raf.readFully(rear);
                boolean head_ = LocationUtils.getIntFrom4Ba(head) == CHECK_HEAD_RESULT;
                boolean rear_ = Integer.MAX_VALUE == (LocationUtils.getIntFrom4Ba(rear));
                return head_ && rear_;
            } catch (Throwable e) {
                LogUtils.d(TAG + "checkFileComplete exception: " + e.getMessage() + "file name: " + file.getName());
                return false;
            } finally {
                closeQuietly(raf);
            }
        }
        return false;
    }
    /**
     * Ignores null and only logs an IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            LogUtils.d(TAG + "close exception: " + e.getMessage());
        }
    }
    /**
     * Returns a plain file's own length, or for a directory the recursive sum of its children; a
     * directory whose listFiles returns null counts as 0.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }
    /**
     * Creates the offline directory and an empty file named geohash.type.bin if they are missing;
     * an empty geohash returns null.
     */
    private File getBinFile(String geoHash, String type){
        File offlineDir = null;
        if(TextUtils.isEmpty(geoHash)){
            LogUtils.d(TAG + "getFile type is null");
        } else {
            offlineDir = new File(context.getFilesDir(), "offline");
            if (!offlineDir.exists()) {
                offlineDir.mkdir();
            }
            offlineDir = new File(offlineDir, geoHash + "." + type + ".bin");
            if (!offlineDir.exists()) {
                try {
                    offlineDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return offlineDir;
    }


    /**
     * Returns a new map ordered by descending value; {a=3, b=7} gives b then a, and equal values
     * keep their input order because Collections.sort is stable.
     */
    public LinkedHashMap<String, Integer> sortMapByValue(Map<String, Integer> oriMap) {
        LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        if ((oriMap == null) || (oriMap.isEmpty())) {
            return sortedMap;
        }

        List<Map.Entry<String, Integer>> entryList =
                new ArrayList<Map.Entry<String, Integer>>(oriMap.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> entry1,
                               Map.Entry<String, Integer> entry2) {
                int value1 = 0, value2 = 0;
                try {
                    value1 = entry1.getValue();
                    value2 = entry2.getValue();
                } catch (NumberFormatException e) {
                    value1 = 0;
                    value2 = 0;
                }
                return value2 - value1;
            }
        });

        Iterator<Map.Entry<String, Integer>> iter = entryList.iterator();
        Map.Entry<String, Integer> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }
        return sortedMap;
    }

}
