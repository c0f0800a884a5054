package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 信息收集Jar包下载器
 */

public class CollectorJarDownloader {

    /**
     * 收集插件Jar包的名字
     */
    public final static String COLLECT_JAR_NAME = "collectReport";

    /**
     * 下载jar出错
     */
    public final static int downloadFail = 6;

    public static boolean needUpdateJar(Context context) {

        SharedPreferences sp = ConfigCenter.getConfigSharePreference(context);
        long updateData = sp.getLong("update_time", 0);
        long lastJarUpdateTime = sp.getLong("last_update_time", 0);

        if (getCollectorFile(context).length() == 0 || lastJarUpdateTime < updateData) {

            LogUtils.d("CollectorJarDownloader " + getCollectorFile(context).length()
                    + " lastJarUpdateTime: " + lastJarUpdateTime + " updateTime: " + updateData);

            return true;
        } else {

            return false;
        }

    }

    public static boolean fetchNewJar(Context context) {

        if (context == null) {

            return false;
        }
        LogUtils.d("CollectorJarDownloader start fetchNewJar");
        if (null == LocationInfoReporter.getThreadSafeClient()) {
            LogUtils.d("CollectorJarDownloader start by HttpUrlConnection");
            return downloadNewJarByConnection(context);
        } else {
            LogUtils.d("CollectorJarDownloader start by HttpClient");
            return downloadNewJarByClient(context);
        }
    }

    private static boolean downloadNewJarByConnection(Context context) {
        boolean jarOK = true;
        HttpURLConnection conn = null;
        try {
            URL url = createDownloadUrl(context);
            conn = (HttpURLConnection) url.openConnection();
            LogUtils.d("CollectorJarDownloader fetch new Jar from " + url.toString());

            conn.setConnectTimeout(15000);
            InputStream ins = conn.getInputStream();

            writeJarToFile(context, ins);

        } catch (Throwable e) {
            jarOK = false;
            LogUtils.log(CollectorJarDownloader.class, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            return jarOK;
        }
    }

    private static boolean downloadNewJarByClient(Context context) {
        boolean jarOK = false;

        HttpClient httpClient = LocationInfoReporter.getThreadSafeClient();

        try {

            URL url = createDownloadUrl(context);
            LogUtils.d("CollectorJarDownloader fetch new Jar from " + url.toString());
            HttpGet httpGet = new HttpGet(url.toString());
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine sl = httpResponse.getStatusLine();

            if (sl.getStatusCode() == 200) {
                InputStream ins = httpResponse.getEntity().getContent();
                writeJarToFile(context, ins);
                jarOK = true;
            } else {
                jarOK = false;
                LogUtils.d("CollectorJarDownloader HttpClient return status code is: "
                        + sl.getStatusCode());
            }
        } catch (Throwable e) {
            jarOK = false;
            LogUtils.log(CollectorJarDownloader.class, e);
        } finally {

            return jarOK;
        }
    }

    private static URL createDownloadUrl(Context context) {
        SharedPreferences sharedPreferences = ConfigCenter
                .getConfigSharePreference(context);

        String collectJarURLStr = sharedPreferences.getString("repo_url_new", "");

        Uri collectRepoUrl = Uri.parse(collectJarURLStr);
        Uri.Builder ub = collectRepoUrl.buildUpon();

        LocationSDKInfos locationSDKInfos = new LocationSDKInfos(context);

        ub.appendQueryParameter("appPackageName", locationSDKInfos.getAppPackageName());
        ub.appendQueryParameter("locationSDKVersion", locationSDKInfos.getSdkVersion());
        ub.appendQueryParameter("appVersion", locationSDKInfos.getAppVersion());

        URL url = null;
        try {
            url = new URL(ub.build().toString());
        } catch (Exception e) {
            LogUtils.d("Create download URL error");

        }
        return url;
    }

    private static void writeJarToFile(Context context, InputStream ins) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getCollectorFile(context));
            byte[] temp = new byte[1024 * 4];
            int length;
            while ((length = ins.read(temp, 0, temp.length)) != -1) {
                fos.write(temp, 0, length);
            }
            fos.close();
            ins.close();
        } catch (Exception e) {

            LogUtils.d("Write Jar to file error");
            getCollectorFile(context).delete();
            throw new RuntimeException(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
            try {
                ins.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static File getCollectorFile(Context context) {
        File dir = new File(context.getFilesDir(), "repo");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File reportDir = new File(dir, "report");
        if (!reportDir.exists()) {
            reportDir.mkdir();
        }
        File file = new File(reportDir, COLLECT_JAR_NAME + ".jar");
        return file;
    }

    public static class LocationSDKInfos {

        String appPackageName;

        String sdkVersion;

        String appVersion;

        public String getAppVersion() {
            return appVersion;
        }

        public LocationSDKInfos(Context context) {

            if (context != null) {

                ApplicationInfos applicationInfos = ApplicationInfos.getInstance(context);
                if (applicationInfos != null) {

                    appPackageName = applicationInfos.platformName;
                    appVersion = applicationInfos.platformVersion;
                    sdkVersion = "0.2.6_8.8";
                }
            }

        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public String getSdkVersion() {
            LogUtils.d("sdkVersion :" + sdkVersion);
            return sdkVersion;
        }
    }
}
