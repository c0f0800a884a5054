/*
 * Collects the resolved addresses of host names and uploads them to the hijack endpoint in
 * batches. uploadDNS drops a host seen within the throttle window, formats one line per host and
 * queues it under the sync lock. It then asks send to schedule a single delayed flush on the main
 * looper. When the flush runs, it moves the queued lines into a SendThread on a background
 * executor, and v2 POSTs them there. The isSend flag and the cache are shared between uploadDNS
 * and the flush, and both are touched only while sync is held.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Collects resolved addresses of host names and reports them in batches.
 */
public class DNSMonitorService {

    private static final String TAG = "DNSMonitorService";
    /**
     * Copied once when the class is initialised, so a later change to BaseMonitor.configured does
     * not reach this field.
     */
    static boolean DEBUG = BaseMonitor.configured;

    private static DNSMonitorService dnsMonitorService;

    /**
     * The throttle window is 300000 ms (five minutes), and the flush delay below is 60000 ms (one
     * minute).
     */
    private final static int DEFUALT_TIME = 1000*60*5;
    private final static int DEFUALT_SEND_TIME = 1000*60*1;

    private Context context;
    private int appid;

    private boolean isSend;

    /**
     * The delayed flush runs on the main thread but only hands the batch to the executor, so the
     * network work stays off that thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private int duration = DEFUALT_TIME;
    /**
     * Time of the last accepted report for each host name, checked against duration before a new
     * entry is queued.
     */
    private HashMap<String,Long> hashMap = new HashMap<String,Long>();

    private List<String> cacheInfo = new LinkedList<String>();

    private final Object sync = new Object();

    /**
     * Because the queue is unbounded, the pool never grows past its single core thread, so uploads
     * run one after another.
     */
    private static Executor executor = new ThreadPoolExecutor(
            1, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()
    );

    private DNSMonitorService(Context context,String appName,int appid) {
        this.context = context;
        this.appid = appid;
    }

    /**
     * Synchronized so that only one instance is created; arguments passed on later calls are
     * ignored.
     */
    public static synchronized  DNSMonitorService newInstance(final Context context,final int appId,String dnsUrl) {
        if (dnsMonitorService == null) {
            dnsMonitorService = new DNSMonitorService(context, dnsUrl, appId);
        }

        return dnsMonitorService;
    }

    /**
     * Zero or negative values are ignored and the previous window is kept. The new value also
     * applies to hosts that are already recorded.
     */
    public void setDuration(int duration){
        if(duration>0){
            this.duration = duration;
        }
    }

    public void uploadDNS(String hostName,List<String> list){
        synchronized (sync){
            if(!TextUtils.isEmpty(hostName)
                    &&list!=null&&!list.isEmpty()) {
                // each host is reported at most once per duration
                if(!hashMap.containsKey(hostName)
                        || hashMap.get(hostName)+duration<=System.currentTimeMillis()){
                    // With the default window, a host accepted at t=1000 is dropped at t=200000
                    // because 1000+300000 > 200000, and accepted again at t=301000.
                    hashMap.put(hostName,System.currentTimeMillis());
                }else {
                    return;
                }
                // A host h with addresses [a, b] becomes the line "h\ta,b".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(hostName).append("\t");
                for(int i=0;i<list.size();i++){
                    stringBuilder.append(list.get(i));
                    if(i<list.size()-1){
                        stringBuilder.append(",");
                    }
                }
                String temp = stringBuilder.toString();
                cacheInfo.add(temp);
                // Called while sync is held, which is what keeps the check-and-set of isSend in
                // send free of races.
                send();
            }
        }
    }

    // schedules one delayed flush of the cached entries unless one is already pending
    private void send() {
        // Only the first upload after a flush schedules a task; later ones within the minute join
        // the pending batch.
        if(isSend == false) {
            isSend = true;
        }else {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (sync) {
                    if(!cacheInfo.isEmpty()){
                        // The entries are copied before the cache is cleared, so lines added while
                        // this batch uploads collect into the next one.
                        List<String> item = new LinkedList<String>();
                        item.addAll(cacheInfo);
                        cacheInfo.clear();
                        SendThread sendThread = new SendThread(item);
                        executor.execute(sendThread);
                        // Resetting here lets the next uploadDNS schedule another flush.
                        isSend = false;
                    }
                }
            }
        },DEFUALT_SEND_TIME);
    }

    private class SendThread implements Runnable {

        private List<String> list;

        public SendThread(List<String> list){
            this.list = list;
        }

        @Override
        public void run() {
            // Each line ends with "\n", so the server receives one host per line.
            StringBuilder stringBuilder = new StringBuilder();
            if(list!=null&&!list.isEmpty()){
                for(String item :list){
                    stringBuilder.append(item).append("\n");
                }
            }
            String content = stringBuilder.toString();
            v2(content);
        }
    }

    private void v2(String content){
        StringBuilder stringBuilder = new StringBuilder(CatConfig.getDnsUrl());
        stringBuilder.append("v=2");
        String tempUrl = stringBuilder.toString();

        boolean flag = false;
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream in = null;

        try {
            URL url = new URL(tempUrl);
            if(DEBUG) {
                Log.d(TAG, "DNS URL : " + url);
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setReadTimeout(1000 * 10);
            urlConnection.setConnectTimeout(1000 * 10);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            out = urlConnection.getOutputStream();
            // The one-argument encode uses the platform default charset.
            content = URLEncoder.encode(content);
            StringBuilder sb = new StringBuilder("&content=").append(content);
            // Nothing is written when the encoded content is empty.
            if(!TextUtils.isEmpty(content)) {
                out.write(sb.toString().getBytes());
            }

            in = urlConnection.getInputStream();

            // A 2xx status such as 204 gives 204/100 == 2 and counts as success. A 4xx or 5xx
            // status makes getInputStream throw first, so the request ends in the catch block.
            int status = urlConnection.getResponseCode();
            flag = (status / 100 == 2);
            if (flag) {
                if(DEBUG) {
                    Log.d(TAG, "DNS report send success");
                }
            } else {
                if(DEBUG) {
                    Log.e(TAG, "Failed to send DNS report");
                }
            }
        } catch (Exception e) {
            if(DEBUG) {
                Log.e(TAG, "Failed to send DNS report " + e);
            }
        }catch (Error e){
            if(DEBUG) {
                Log.e(TAG, "Failed to send DNS report " + e);
            }
        } finally {

            // Runs on every path, closing both streams and disconnecting even after a failure.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
