/*
 * Keeps one process-wide offset between network time and the device clock, which currentTimeMillis
 * adds to System.currentTimeMillis. syncTime records the context, loads any offset saved in the
 * "status" preferences, then starts two SyncTimeThread workers; each queries its share of
 * NTP_SERVERS through SntpClient and posts the offsets it got to a main-looper Handler. Once both
 * have reported, the handler merges them with calculateOffset and saves the result, or, if it is
 * zero or beyond an hour, starts TimeThreadFromMeituan, which reads a millisecond timestamp over
 * HTTP. The context must be set before any preference access.
 */
package com.meituan.android.time;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meituan.android.time.retrofit.SntpNetWorkResult;
import com.meituan.android.time.retrofit.SntpRetrofit;
import com.meituan.android.time.utils.SharedPrefsUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class SntpClock {

    /**
     * The workers split this array by index: with nine entries each takes a block of 9/2+1 = 5, so
     * thread 0 covers indexes 0 to 4 and thread 1 covers 5 to 8.
     */
    public final static String[] NTP_SERVERS = new String[]{"hk.pool.ntp.org", "tw.pool.ntp.org","time.asia.apple.com","jp.pool.ntp.org", "pool.ntp.org", "asia.pool.ntp.org", "ntp.nasa.gov", "sg.pool.ntp.org","cn.pool.ntp.org"};

    /**
     * Fallback endpoint whose JSON body is read for a currentMs field.
     */
    public final static String MEITUAN_NTP_SERVER_URL = "http://api.site-a.example/group/v1/timestamp/milliseconds";

    private static SntpClock instance;

    /**
     * Network time minus device time in milliseconds; it stays 0 until a stored value is loaded or
     * a sync succeeds, and is written by the main-thread handler and by the fallback path.
     */
    private long offset;

    public final static int THREAD_NUMBER = 2;

    /**
     * Set by each syncTime call and used both as the SNTP request timeout and as the HTTP connect
     * and read timeout.
     */
    public int TIMEOUTLIMIT = 10000;
    //网络状况比较差 min网络10s
    public final static int TIMEOUTLIMIT_Mobile = 10000;
    //wifi环境 min网络5s
    public final static int TIMEOUTLIMIT_WIFI = 5000;

    // 设定最大的时间矫正间隔。超过此范围我们认为SNTP 服务事实不可用
    public final static int MAXTIMEACCURACY = 3600 * 1000;

    //相邻offset差值的下限，以及与最佳offset偏差的上限
    public final static long MINACCURENCY = 1;
    /**
     * A value joins the average only if it lies less than this many milliseconds from the best
     * offset; MINACCURENCY makes neighbour differences of 0 or 1 ineligible when picking that best
     * offset.
     */
    public final static long MAXACCURENCY = 1000;
    public static final String OFFSET_FLAG = "offset";

    /**
     * 实时毫秒数
     */
    public static long currentTimeMillis() {
        // getInstance is synchronized, so each read takes the class lock.
        return System.currentTimeMillis() + getInstance().offset;
    }

    public static synchronized void syncTime(Context context) {
        syncTime(context, TIMEOUTLIMIT_Mobile);
    }

    /**
     * 同步NTP时间，若失败的话，最后同步服务器
     */
    public static synchronized void syncTime(Context context, int timeoutlimit) {
        syncTime(context, timeoutlimit, null);
    }

    /**
     * 同步NTP时间，若失败的话，最后同步服务器
     *
     * @param factory retrofit2的Call.Factory工厂实现， 注意，不是Retrofit2的Factory工厂
     */
    public static synchronized void syncTime(Context context, RawCall.Factory factory) {
        // The factory only affects the HTTP fallback, which then uses Retrofit instead of
        // URLConnection.
        getInstance().callFactory = factory;
        syncTime(context, TIMEOUTLIMIT_Mobile);
    }
    public void setCallFactory(final RawCall.Factory factory) {
      callFactory = factory;
    }
    public void setContext(final Context context) {
      this.context = context;
    }
    private Context context;

    private SntpClock() {
    }


    private SharedPreferences statusPrefs;

    private SharedPreferences getStatusPrefs() {
        if (statusPrefs == null) {
            // context must already be set by syncTime or setContext, because the preferences are
            // fetched lazily from it on first use.
            statusPrefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        }
        return statusPrefs;
    }

    public static final String PREF_KEY_TIME_OFFSET = "time_offset";

    /**
     * With no executor each worker gets its own Thread; otherwise both are submitted to the given
     * pool.
     */
    private void executeThread(ExecutorService threadsExector) {
        //创建线程执行
        if (null == threadsExector) {
            for (int i = 0; i < THREAD_NUMBER; i++) {
                new SyncTimeThread(i).start();
            }
        } else {
            for (int i = 0; i < THREAD_NUMBER; i++) {
                threadsExector.execute(new SyncTimeThread(i));
            }
        }
    }

    /**
     * 同步NTP时间，若失败的话，最后同步服务器
     *
     * @param threadsExector 线程池
     */
    public static synchronized void syncTime(Context context, int timeoutlimit, ExecutorService threadsExector) {
        //本地已保存offset时，优先使用该offset
        getInstance().context = context;
        // Applying the stored offset first means currentTimeMillis is corrected right away, before
        // any network answer arrives.
        if (getInstance().getStatusPrefs().contains(PREF_KEY_TIME_OFFSET)) {
            getInstance().offset = getInstance().getStatusPrefs().getLong(PREF_KEY_TIME_OFFSET, 0l);
        }
        getInstance().TIMEOUTLIMIT = timeoutlimit;
        getInstance().executeThread(threadsExector);
    }

    public static synchronized SntpClock getInstance() {
        if (null == instance) {
            instance = new SntpClock();
        }
        return instance;
    }

    /**
     * Returns the response body with its line breaks removed, or an empty string when any step
     * fails.
     */
    private String connectMeiTuanServer(String address) {
        String line;
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(address);
            URLConnection connection = realUrl.openConnection();
            connection.setConnectTimeout(TIMEOUTLIMIT);
            connection.setReadTimeout(TIMEOUTLIMIT);
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");


            // 建立实际的连接
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private void getNetworkTime(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        String reponse = connectMeiTuanServer(MEITUAN_NTP_SERVER_URL);
        JSONObject jo = null;
        try {
            jo = new JSONObject(reponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //服务端时间戳-发送前的时间，没有抹平一半延迟
        long serverMs = jo.optLong("currentMs");
        if (serverMs <= 0) {
            return;
        }
        // For example, serverMs 1,000,500 against a local 1,000,000 gives an offset of 500.
        long offset = serverMs - currentTimeMillis;
        this.offset = offset;
        SharedPrefsUtils.applyEditor(getStatusPrefs().edit().putLong(key, offset));
    }

    private RawCall.Factory callFactory;

    private void useRetrofitGetNetworkTime(final String key) {
        final long startTime = System.currentTimeMillis();
        // enqueue returns at once, so the calling fallback thread ends and clears its field before
        // this callback runs.
        Call<SntpNetWorkResult> call = SntpRetrofit.getInstance(callFactory).getStandardNetTime();
        call.enqueue(new Callback<SntpNetWorkResult>() {
          @Override
          public void onResponse(final Call<SntpNetWorkResult> call, final Response<SntpNetWorkResult> response) {
            SntpNetWorkResult result = response.body();
            // A missing body or a non-positive currentMs leaves the offset as it was.
            if (result != null && result.currentMs > 0) {
              //服务端时间戳-发送前的时间，没有抹平一半延迟
              final long offset = result.currentMs - startTime;
              SntpClock.this.offset = offset;
              SharedPrefsUtils.applyEditor(getStatusPrefs().edit().putLong(key, offset));
            }
          }

          @Override
          public void onFailure(final Call<SntpNetWorkResult> call, final Throwable throwable) {
            Log.e("sntp", "onFailure: ");
            throwable.printStackTrace();
          }
        });
    }

    class SyncTimeThread extends Thread {
        private int id;

        public SyncTimeThread(int tid) {
            this.id = tid;
        }

        @Override
        public void run() {

            ArrayList<Long> oArrayList = new ArrayList<>();
            SntpClient mSntpClient = new SntpClient();
            // The end bound is clamped to the array length so the last block can be shorter.
            for (int i = id * (NTP_SERVERS.length / 2 + 1); i < Math.min((id + 1) * (NTP_SERVERS.length / 2 + 1), NTP_SERVERS.length); i++) {
                String hostName = NTP_SERVERS[i];
                //TIMEOUTLIMIT 为超时时间
                if (mSntpClient.requestTime(hostName, TIMEOUTLIMIT)) {
                    long sntpoffset = mSntpClient.getClockOffset();
                    oArrayList.add(sntpoffset);
                }
            }

            // Offsets travel as a long[] in the Bundle, and arg1 carries the worker id.
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            long[] nos = new long[oArrayList.size()];

            for (int j = 0; j < nos.length; j++) {
                nos[j] = oArrayList.get(j);
            }
            bundle.putLongArray(OFFSET_FLAG, nos);
            msg.setData(bundle);
            msg.arg1 = id;
            msg.sendToTarget();
        }
    }

    /**
     * Running on the main looper makes every update to count and arrayList happen on one thread,
     * one message at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        //需要两个线程返回数据来它们计算Offset
        //被调用的次数
        private int count = 0;
        List<Long> arrayList = new ArrayList<Long>();

        @Override
        public void handleMessage(Message msg) {
            // Every report counts, even one carrying an empty array, so a round closes after both
            // workers finish.
            count++;
            Bundle orgin = msg.getData();
            long[] bufferOffset = orgin.getLongArray(OFFSET_FLAG);
            for (int i = 0; i < bufferOffset.length; i++) {
                arrayList.add(bufferOffset[i]);
            }
            //两个线程都返回后计算offset，结果无效时改为同步服务器时间
            if (count >= THREAD_NUMBER) {
                offset = calculateOffset(arrayList);
                // Zero means too few samples or none near the best one; anything beyond an hour is
                // rejected as well.
                if (0 != offset && Math.abs(offset) <= MAXTIMEACCURACY) {
                    SharedPrefsUtils.applyEditor(getStatusPrefs().edit().putLong(PREF_KEY_TIME_OFFSET, offset));
                } else {
                    syncTimeWithMeituanServer();
                }
                //用完请清空Buffer
                arrayList = new ArrayList<>();
                count = 0;
            }
        }
    };


    private TimeThreadFromMeituan timeThreadFromMeituan = null;

    //同步服务器时间
    public void syncTimeWithMeituanServer() {
        // At most one fallback thread runs at a time; its finally block clears this field so a
        // later round can start another.
        if (timeThreadFromMeituan == null) {
            timeThreadFromMeituan = new TimeThreadFromMeituan(PREF_KEY_TIME_OFFSET);
            timeThreadFromMeituan.start();
        }
    }

    class TimeThreadFromMeituan extends Thread {
        public TimeThreadFromMeituan(String type) {
            this.type = type;
        }

        private String type;

        @Override
        public void run() {
            try {
              if (callFactory == null) {
                getNetworkTime(type);
              } else {
                useRetrofitGetNetworkTime(type);
              }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                timeThreadFromMeituan = null;
            }
        }
    }

    /**
     * 从各ntp服务器同步的offset中计算 offset 值：不超过3个时取最大值，
     * 否则取与最佳值相差小于 MAXACCURENCY 的数据的平均值
     */
    public long calculateOffset(List<Long> offsetList) {

        // Zero or one sample yields 0, which the handler treats as a failed round.
        if (offsetList.size() <= 1) {
            return 0;
        }
        // Sorting happens in place, so the caller's list is reordered.
        Collections.sort(offsetList);
        // With two or three samples the largest wins, so [-20, 5, 40] gives 40.
        if (offsetList.size() <= 3) {
            return offsetList.get(offsetList.size() - 1);
        }

        int bestAccuratePostion = findBestAccurateIndex(offsetList);


        List<Long> normalOffsetList = new ArrayList<>();

        for (long i : offsetList) {
            // For sorted [100, 103, 110, 500] the best index is 0, all four lie within 1000 of
            // 100, and the average is 813 / 4 = 203.
            if (Math.abs(i - offsetList.get(bestAccuratePostion)) < MAXACCURENCY) {
                normalOffsetList.add(i);
            }
        }

        long sumOfNormlaOffsetList = 0;

        for (long i : normalOffsetList) {
            sumOfNormlaOffsetList += i;
        }

        if (normalOffsetList.size() < 1) {
            return 0;
        }
        // Integer division truncates toward zero.
        return sumOfNormlaOffsetList / normalOffsetList.size();
    }

    /**
     * Takes the differences between sorted neighbours and returns the index of the smaller element
     * of the closest pair whose difference exceeds MINACCURENCY; if no pair qualifies, it returns
     * 0.
     */
    private int findBestAccurateIndex(List<Long> offsetList) {

        ArrayList<Long> differenceList = new ArrayList<Long>();
        for (int i = 0; i < offsetList.size() - 1; i++) {
            differenceList.add(Math.abs(offsetList.get(i) - offsetList.get(i + 1)));
        }

        long smallLeast = Long.MAX_VALUE;
        int bestMinusValueIndex = 0;

        for (int m = 0; m < differenceList.size(); m++) {
            if (smallLeast > differenceList.get(m) && differenceList.get(m) > MINACCURENCY) {
                smallLeast = differenceList.get(m);
                bestMinusValueIndex = m;
            }
        }
        return bestMinusValueIndex;
    }
}
