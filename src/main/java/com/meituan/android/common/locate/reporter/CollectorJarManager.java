package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.Reflect;
import com.meituan.android.common.locate.util.SimpleAsyncTask;
import com.meituan.android.common.locate.util.VerifyUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.http.client.HttpClient;

/**
 * CollectorJarManager的功能:
 * 1.提供获取CollectorJarManager的唯一实例的方法
 * 2.startCollectorJar方法包含下载、加载并启动收集jar包的一系列操作
 * 3.提供获取当前加载的CollectorJar版本方法
 * 4.clearCollectorJar停止已加载的jar包并删除jar文件
 * <p/>
 * Jar包需提供的方法：
 * 1.startReportNew —— 由startCollectorJar(context)调用
 * 2.stopCollector —— 由clearCollectorJar()调用，调完后会删除jar
 */

public class CollectorJarManager {

    private static final String COLLECT_JAR_CLASS = "com.sankuai.meituan.location.collector.LocationCollector";

    /**
     * 加载收集jar包的ClassLoader
     */
    private DexClassLoader classLoader = null;

    private Context myContext = null;

    /**
     * CollectorJarManager的唯一实例
     */
    private static CollectorJarManager instance = null;

    /**
     * 标志当前是否在下载jar包
     */
    private volatile boolean isDownloading = false;

    private CollectorJarManager(Context contex) {

        myContext = contex.getApplicationContext();
    }

    public static synchronized CollectorJarManager getInstance(Context context) {

        if (instance == null) {
            instance = new CollectorJarManager(context);
        }
        return instance;
    }

    /**
     * 删除实例，只需要操作private的instance变量
     */
    public static synchronized void destoryInstance() {

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * @return 是否已经加载jar包
     */
    public synchronized boolean hasLoadedJar() {
        return classLoader != null;
    }


    private static String mCollectVersion = "";

    public static String getCollectVersion() {
        return mCollectVersion;
    }

    /**
     * @return 加载的jar包版本号，取CollectorDataBuilder类下的collectver字符串，取不到时返回空串
     */
    public static String getCurrentCollectVersion(ClassLoader classLoader) {

        try {
            Object result = Reflect.getStaticProp(classLoader, "com.sankuai.meituan.location.collector.provider.CollectorDataBuilder", "collectver");
            if (result instanceof String) {
                String collectver = (String) result;
                return collectver;
            }
            return "";

        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 停止并卸载已加载的jar包，释放classLoader，并删除jar文件
     */
    public synchronized void clearCollectorJar() {

        try {
            unloadOldJar(myContext);
            dealInvaildJar(myContext, true);
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
    }

    /**
     * 允许上报时，jar包需要更新则下载后启动，否则直接启动已有jar包
     */
    public synchronized void startCollectorJar(Context context) {

        if (context != null) {

            SharedPreferences sp = ConfigCenter.getConfigSharePreference(context.getApplicationContext());
            if (!sp.getBoolean("enable_report", false)) {
                LogUtils.d("CollectorJarManager need report" + sp.getBoolean("enable_report", false));

                return;
            }

            if (CollectorJarDownloader.needUpdateJar(context)) {

                updateAndStartCollectJar(context);
            } else {

                try {
                    entryCollectorJar(context);
                } catch (Throwable e) {
                    LogUtils.log(CollectorJarManager.class, e);
                }
            }
        }
    }

    private boolean updateAndStartCollectJar(final Context context) {
        boolean jarOK = true;
        LogUtils.d("CollectorJarManager startCollectorJar need new jar downloading " + isDownloading);

        if (isDownloading) {

            jarOK = false;
        } else {

            isDownloading = true;

            SimpleAsyncTask<Boolean> updateAndStartTask = new SimpleAsyncTask<Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean ok = CollectorJarDownloader.fetchNewJar(context);
                    return ok;
                }

                @Override
                protected void onPostExecute(Boolean downloadOK) {

                    // 下载成功后记录本次jar包的更新时间
                    if (downloadOK) {
                        try {
                            SharedPreferences sp = ConfigCenter.getConfigSharePreference(context.getApplicationContext());
                            sp.edit().putLong("last_update_time", sp.getLong("update_time", 0))
                                    .apply();
                        } catch (Exception e) {
                            LogUtils.log(getClass(), e);
                        }
                    }

                    // 下载了新包则先卸载旧包
                    if (downloadOK) {
                        CollectorJarManager.this.unloadOldJar(context);
                    }
                    isDownloading = false;
                    try {
                        entryCollectorJar(context);
                    } catch (Throwable e) {
                        LogUtils.log(CollectorJarManager.class, e);
                    }
                }
            };
            updateAndStartTask.execute();
        }

        return jarOK;
    }

    /**
     * 加载collectJar包，签名校验失败时不加载；创建ClassLoader失败时删除jar包，避免下次继续从非法jar加载
     *
     * @param context
     */
    private synchronized void loadCollectorJar(Context context) {

        if (classLoader == null) {

            if (context == null) {

                LogUtils.d("CollectorJarManager classLoader null and context null");
            } else {

                String jarPath = CollectorJarDownloader.getCollectorFile(context)
                        .getAbsolutePath();

                // 开启签名校验时，要求jar包签名与自身apk签名一致
                if (VerifyUtils.isSignatureVerifyEnable()) {
                    try {
                        byte[] apkSign = VerifyUtils.getSelfCert(context);
                        byte[] jarSign = VerifyUtils.getApkSignInfo(jarPath);
                        if (!Arrays.equals(apkSign, jarSign)) {
                            LogUtils.d("check jar Sign failed!");
                            LogUtils.d("apkSign :" + apkSign);
                            LogUtils.d("jarSign :" + jarSign);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.d("Check jar Sign exception :" + e.getMessage());
                        return;
                    }
                }


                //创建DexClassLoader前,清空dexout
                try {
                    String odexPath = jarPath.replace(".jar", ".odex");
                    File f = new File(odexPath);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    LogUtils.d("delete odex exception :" + e.getMessage());
                }

                try {
                    classLoader = new DexClassLoader(jarPath,
                            context.getCacheDir().getAbsolutePath(), null, CollectorJarManager.class.getClassLoader());
                } catch (Exception e) {
                    dealInvaildJar(context, true);
                    LogUtils.log(getClass(), e);
                }
            }
        }
    }

    /**
     * 1. 用户不允许上报，则不启动
     * 2. 如果jar包未加载，先加载jar包
     * 3. jar包未能加载，则不去调用jar包代码
     * 4. 版本兼容时调用jar包的startReportNew启动收集
     */
    private synchronized boolean entryCollectorJar(Context context) {

        boolean result = false;
        Boolean invokeOK = false;

        if (!LocationInfoReporter.getReportEnable(context)) {
            LogUtils.d("CollectorJarManager user not allow report");
        } else {
            loadCollectorJar(context);

            if (classLoader == null) {
                LogUtils.d("CollectorJarManager can not load jar");
            } else {

                Class reportClass = null;
                try {

                    reportClass = classLoader.loadClass(COLLECT_JAR_CLASS);
                } catch (Exception e) {

                    //删除有问题的jar包
                    dealInvaildJar(context, true);
                    LogUtils.log(CollectorJarManager.class, e);
                }

                if (reportClass == null) {
                    LogUtils.d("CollectorJarManager can not find the reportClass");
                } else {

                    // 启动收集的方法是startReportNew，参数是LocationInfoReporter提供的httpClient
                    Method startReportMethod = null;
                    try {
                        startReportMethod = reportClass.getMethod("startReportNew", Context.class,
                                HttpClient.class);

                    } catch (NoSuchMethodException e) {

                        LogUtils.d("CollectorJarManager not found start Method.it maybe a old jar");
                    }

                    if (startReportMethod == null) {
                        dealInvaildJar(context, true);
                        LogUtils.d("CollectorJarManager can not start collect, startReportMethod null");
                    } else {
                        try {
                            mCollectVersion = getCurrentCollectVersion(classLoader);
                            LogUtils.d("colver:" + mCollectVersion);

                            if (isCollectJarCompatibleWithSDK(mCollectVersion)) {
                                invokeOK = (Boolean) startReportMethod.invoke(null, context, LocationInfoReporter.getThreadSafeClient());
                            } else {
                                invokeOK = false;
                                LogUtils.d("old jar not compatible,delete it and redownload");
                                dealInvaildJar(context, true);
                                mCollectVersion = "";
                            }


                        } catch (Exception e) {
                            //要删掉坏的jar包
                            dealInvaildJar(context, true);
                            mCollectVersion = "";
                            LogUtils.log(CollectorJarManager.class, e);
                        }
                        LogUtils.d("CollectorJarManager invoke success " + invokeOK);
                    }
                }
            }
        }

        if (!invokeOK) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    //根据jar包版本号，校验是否和当前sdk版本兼容
    private boolean isCollectJarCompatibleWithSDK(String collectVersion) {
        boolean result = false;
        if (!TextUtils.isEmpty(collectVersion)) {
            try {
                String codeNumber = collectVersion.substring(7);

                int v = Integer.parseInt(codeNumber);
                LogUtils.d("collector code number:" + v);
                // 要求collector包的版本号不小于11
                if (v >= 11) {
                    result = true;
                }
            } catch (Throwable t) {
                LogUtils.log(CollectorJarManager.class, t);
            }
        }

        return result;
    }

    /**
     * 释放DexClassLoader，删除dex缓存文件，按需删除jar包
     *
     * @param context
     */
    private synchronized void dealInvaildJar(Context context, boolean deleteJar) {
        classLoader = null;
        deleteDexCacheFile(context);

        if (deleteJar) {
            File jarPath = CollectorJarDownloader.getCollectorFile(context);
            if (jarPath != null) {
                if (jarPath.exists()) {
                    jarPath.delete();
                }
            }
        }

    }

    /**
     * 调用已加载jar包的stopCollector停止收集，然后删除dex缓存并释放classLoader
     */
    private synchronized void unloadOldJar(Context context) {

        if (classLoader != null) {
            Class<?> reportClass = null;

            try {

                reportClass = classLoader.loadClass(COLLECT_JAR_CLASS);
            } catch (ClassNotFoundException e) {

                dealInvaildJar(context, false);
                LogUtils.log(CollectorJarManager.class, e);
            }

            Method[] reflectMethods = reportClass.getDeclaredMethods();

            Method destoryMethod = null;
            if (reflectMethods != null && reflectMethods.length > 0) {
                int length = reflectMethods.length;

                Method method;
                for (int i = 0; i < length; ++i) {
                    method = reflectMethods[i];
                    if ("stopCollector".equals(method.getName())) {
                        destoryMethod = method;
                    }
                }
            }

            if (destoryMethod == null) {
                LogUtils.d("CollectorJarManager can not destory collector jar, destoryMethod null");
            } else {

                try {
                    destoryMethod.invoke(null);
                } catch (IllegalAccessException e) {

                    dealInvaildJar(context, false);
                    LogUtils.log(CollectorJarManager.class, e);
                } catch (InvocationTargetException e) {

                    dealInvaildJar(context, false);
                    LogUtils.log(CollectorJarManager.class, e);
                }

                deleteDexCacheFile(context);
                classLoader = null;
            }
        }
    }

    /**
     * 删除缓存目录中优化后的jar包文件
     */
    private synchronized void deleteDexCacheFile(Context context) {

        String cachePath = context.getCacheDir().getAbsolutePath();
        File cacheFile = new File(cachePath);
        File[] fs = cacheFile.listFiles();

        LogUtils.d("CollectorJarManager deleteDexCacheFile");
        for (File f : fs) {
            if (!f.isDirectory()) {
                if (f.getName().contains(CollectorJarDownloader.COLLECT_JAR_NAME)) {
                    LogUtils.d("CollectorJarManager deleteDexCacheFile OK " + f.getName());
                    f.delete();
                }
            }
        }
    }
}
