/*
 * Handles two remote config JSON payloads. deploy reads the "direct" object and writes its values
 * into static settings of LogProcessor and LostRatioStatistics. flush reads the "pick" object.
 * When pickup is on and either net is nonzero or Wi-Fi is connected, it copies daily log files
 * from the cache dir's kitefly_pickup folder to "_tobe.txt" copies. It then hands each copy to an
 * uploader loaded by reflection. On success the callback posts a task that logs the returned URL,
 * and deletes the copy once that log is processed. Upload failures are cached with
 * justcachingInDB, while parsing and file errors only print stack traces.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.fileuploader.PickupUploadCallback;
import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.kitefly.utils.Logw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PickupCacher{

    /**
     * Appended to the cache dir's path string, so it must keep its leading slash.
     */
    private static final String PARENT_DIR="/kitefly_pickup";
    private final Context mContext;
    private final LogProcessor mLogProcessor;

    PickupCacher(Context context,LogProcessor logProcessor) {
        this.mContext=context;
        this.mLogProcessor = logProcessor;
    }

    /**
     * Runs in two phases: parse into a FlushConfig, then act on it; a parse error after config is
     * created leaves the fields read so far in place.
     */
    void flush(String configJson){
        FlushConfig config=null;
        try {
            if(TextUtils.isEmpty(configJson)){
                return;
            }
            JSONObject object = new JSONObject(configJson);
            JSONObject pickObj = object.optJSONObject("pick");
            config=new FlushConfig();
            // Missing keys read as 0 or false, so a payload without "pickup" uploads nothing.
            config.net=pickObj.optInt("net");
            config.id=pickObj.optInt("id");
            config.pickup=pickObj.optBoolean("pickup");
            //解析本地缓存的补报时间
            config.dates.clear();
            JSONArray datesArr = pickObj.optJSONArray("dates");
            if (datesArr != null) {
                int length = datesArr.length();
                for (int i = 0; i < length; i++) {
                    String dateStr = datesArr.getString(i);
                    // Dates use the yyyy_MM_dd form that also names the cached files; an
                    // unparsable entry stops parsing, keeping only the dates before it.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
                    Calendar tg = Calendar.getInstance(Locale.CHINA);
                    tg.setTime(f.parse(dateStr));
                    config.dates.add(tg);
                }
            }
        } catch (Throwable e) {
            Throwable throwable=e;
            throwable.printStackTrace();
        }
        try {
            if(config.pickup){//开始预案上报
                // A nonzero net allows upload on any network; zero requires Wi-Fi.
                if((config.net!=0 || CommonUtils.isWifiConnected(mContext))){
                    //检查有没有补报时间
                    if(config.dates.size()==0){//补报时间不存在，从默认路径中读取
                        File dir = new File(mContext.getCacheDir() + PARENT_DIR);
                        if (dir.exists()) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
                            String timeSuffix = df.format(new Date());
                            Logw.i("FLY_DEBUG","current time "+timeSuffix);
                            //过滤出系统默认的文件名
                            File file = new File(dir, timeSuffix+".txt");
                            if (file.exists()) {//日志文件存在
                                //将原始日志文件copy一份为特定后缀的文件_tobe.txt
                                File out_file = new File(dir, timeSuffix+"_tobe.txt");
                                // The upload reads the copy, and any earlier copy with the same
                                // name is replaced.
                                copyToFileOrThrow(file, out_file);
                                //实现文件上传
                                uploadFile(out_file,config);
                            }
                        }


                    }else {//补报时间存在，依次上报
                        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
                        // A listed date with no source file makes copyToFileOrThrow throw; the
                        // outer catch then ends the loop, so later dates are not tried.
                        for (Calendar it : config.dates) {
                            Date tm = it.getTime();
                            String timeSuffix = null;
                            if (tm == null) {
                                timeSuffix = df.format(new Date());
                            } else {
                                timeSuffix = df.format(tm);
                            }
                            File file = new File(mContext.getCacheDir() + PARENT_DIR, timeSuffix+".txt");
                            File out_file = new File(mContext.getCacheDir() + PARENT_DIR, timeSuffix+"_tobe.txt");
                            copyToFileOrThrow(file, out_file);
                            uploadFile(out_file,config);
                        }

                    }
                }

            }
        } catch (Throwable e) {
            Throwable throwable=e;
            throwable.printStackTrace();
        }
    }

    /**
     * Deletes any existing destination, then copies in 4 KB chunks; flush and getFD().sync() push
     * the data to disk before close, and a sync failure is ignored.
     */
    private void copyToFileOrThrow(File srcFile, File destFile) throws IOException {
        if (destFile.exists()) {
            destFile.delete();
        }
        FileOutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            InputStream in = new FileInputStream(srcFile);
            try {
                // read returns -1 only at end of stream, so >= 0 keeps looping on every chunk
                // read.
                while ((bytesRead = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                in.close();
            }
        } finally {
            out.flush();
            try {
                out.getFD().sync();
            } catch (IOException e) {
            }
            out.close();
        }
    }

    /**
     * bulkfly的配置，直接生效
     */
    void deploy(String configJson){
        // Each missing key is written through as 0 or false, so a "direct" object without
        // report_threshold sets REQUEST_THRESHOLD to 0; if "direct" is absent, the call throws and
        // nothing changes.
        try {
            if(!TextUtils.isEmpty(configJson)){
                JSONObject object = new JSONObject(configJson);
                JSONObject direct = object.optJSONObject("direct");
                KiteflyConfig config=new KiteflyConfig();
                config.threshold=direct.optInt("report_threshold");
                LogProcessor.REQUEST_THRESHOLD=config.threshold;
                config.gap=direct.optInt("report_gap");
                LogProcessor.REQUEST_GAP=config.gap;
                config.calculate_index=direct.optBoolean("calculate_index");
                LogProcessor.CALCULATE_INDEX=config.calculate_index;
                config.calculate_loss=direct.optBoolean("calculate_loss");
                LostRatioStatistics.ISNEED=config.calculate_loss;
            }
        } catch (Throwable e) {
            Throwable throwable=e;
            throwable.printStackTrace();
        }
    }

    /**
     * The uploader class and its static fileUpload method are looked up at runtime; if either is
     * absent, the error is printed and the file is not uploaded.
     */
    private void uploadFile(File f,FlushConfig config){
        try {
            Class<?> pickupUploaderClazz = Class.forName("com.meituan.android.common.fileuploader.PickupUploader");
            Method method = pickupUploaderClazz.getMethod("fileUpload", File.class, Class.forName("com.meituan.android.common.fileuploader.PickupUploadCallback"));
            CustomerPickupUploadCallback callback=new CustomerPickupUploadCallback(f,mLogProcessor,config);
            method.invoke(null,f,callback);
        } catch (Throwable e) {
            Throwable throwable=e;
            throwable.printStackTrace();
        }
    }

    /**
     * @see com.meituan.android.common.fileuploader.PickupUploadCallback
     */
    private static class CustomerPickupUploadCallback implements PickupUploadCallback{

        /**
         * The copied file, deleted only after its URL has been logged successfully.
         */
        private final File mFile;
        private final LogProcessor mLogProcessor;
        private final FlushConfig mConfig;

        CustomerPickupUploadCallback(File file,LogProcessor logProcessor,FlushConfig config) {
            this.mFile=file;
            this.mLogProcessor = logProcessor;
            this.mConfig=config;
        }

        @Override
        public void onSuccess(final URL url) {
            try {
                // Errors while posting the URL report are stored via justcachingInDB instead of
                // being sent.
                reportFileUrl(mFile,url.toString());
            } catch (Throwable e) {
                mLogProcessor.justcachingInDB(LogUtils.reportLocalCrash(e));
            }
        }

        @Override
        public void onFailed(Throwable e) {
            mLogProcessor.justcachingInDB(LogUtils.reportLocalCrash(e));
        }

        private void reportFileUrl(final File file,final String url){
            // Runs on the LogProcessor.processor thread, not on the uploader's callback thread.
            LogProcessor.processor.postTask(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(url)){
                        return;
                    }
                    Map<String,Object> optional=new HashMap<String,Object>();
                    // The id and net from the pick config travel with the URL so the upload can be
                    // matched to its config.
                    optional.put("babelUploaderId",mConfig.id);
                    optional.put("net",mConfig.net);
                    Log log = new Log.Builder(url).status(0).tag("babelUploader")
                            .optional(optional).build();
                    // If processing fails, the _tobe copy stays, and the next flush of that date
                    // overwrites it.
                    boolean status = mLogProcessor.process(log);
                    if(status){
                        //删除上报文件
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * Parsed "pick" settings; an empty dates list means upload today's file only.
     */
    private static class FlushConfig{
        int net;
        int id;
        boolean pickup;//开始补报
        List<Calendar> dates=new ArrayList<Calendar>();
    }

    /**
     * Staging holder only: deploy copies each parsed value into the static setting it controls.
     */
    private static class KiteflyConfig{
        int threshold;//每次网络请求的阈值
        int gap;//请求间隔
        boolean calculate_index;
        boolean calculate_loss;//丢失率统计
    }
}
