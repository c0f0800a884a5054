/*
 * Gathers device signals (sensor readings, battery state, cell signal strength, Wi-Fi and an
 * environment string) and uploads them compressed, encrypted and Base64-encoded through a
 * DFPManager, at most once per 24 hours unless the debug flag is set. initDPFV3 runs a Looper on
 * the calling thread: a message after 2 seconds registers the sensor, battery and phone-state
 * listeners, which fill static fields, and a message after 5 seconds stores the arguments in
 * static fields, runs collectData and quits the loop. The finally block then unregisters the
 * listeners, and collectData clears the shared inputs through resetGS.
 */
package com.meituan.android.common.dfingerprint.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.dfingerprint.DFPManager;
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.dfingerprint.collection.workers.EnvInfoWorker;
import com.meituan.android.common.dfingerprint.interfaces.ICypher;
import com.meituan.android.common.dfingerprint.raptor.RaptorMonitorService;
import com.meituan.android.common.dfingerprint.store.DfpSharedPref;
import com.meituan.android.common.dfingerprint.store.SyncStoreManager;
import com.meituan.android.common.dfingerprint.utils.CommonUtils;
import com.meituan.android.common.dfingerprint.utils.ZipUtil;
import com.meituan.android.common.dfingerprint.utils.log.DFPLog;
import com.meituan.android.common.mtguard.BuildConfig;
import com.meituan.uuid.d_2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//获取本地设备数据的管理类
public class DFPCollector {

    /**
     * sCypher, sDFPManager, sAdditionalDeviceInfo and sEnvCheckData are filled by the START
     * message just before collectData reads them; resetGS nulls them, with sEglData, after each
     * collection.
     */
    private static ICypher sCypher = null;
    private static DFPManager sDFPManager = null;
    private static byte[] sAdditionalDeviceInfo = null;
    /**
     * Set by initEGL and passed on by collectData; it is null in a run if initEGL was not called
     * since the last reset.
     */
    private static String sEglData = null;
    private static String sEnvCheckData = null;

    //获取EGL硬件指纹
    private static String getEGLInfo() {
        // Always yields an empty string, so initEGL stores "" rather than any hardware data.
        String egl = "";
        return egl;
    }


    /**
     * Keeps the latest battery broadcast in a static BatteryStatus: initBattery reads the sticky
     * battery intent at once, then registers a receiver that refreshes the fields on later
     * changes.
     */
    private static class BatteryListener {
        private static BatteryStatus batteryStatus = null;
        private static BatteryBroadcastReceiver sBatteryReceiver = null;

        private static class BatteryBroadcastReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Power connect and disconnect actions are subscribed to but ignored; only
                        // battery-changed intents carry the extras recordStatus reads.
                        if (action == null || action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

                        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                            recordStatus(intent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        // 电池属性
        private static class BatteryStatus {
            public int level = 0;
            public int plugged = 0;
            public boolean present;
            public int health;
            public int scale = 100;
            public int status = 0;
            public String technology = "";
            public float temperature = 0f;
            public int voltage = 0;

            /**
             * Technology is written under the key "telephony"; the payload uses these exact keys,
             * so renaming one changes what is sent.
             */
            @Override
            public String toString() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("health", health);
                    obj.put("level", level);
                    obj.put("plugged", plugged);
                    obj.put("present", present);
                    obj.put("scale", scale);
                    obj.put("status", status);
                    obj.put("telephony", technology);
                    obj.put("temperature", temperature);
                    obj.put("voltage", voltage);
                } catch (Exception e) {

                }
                // Always returns a JSON object string; a failed put only leaves later keys out.
                return obj.toString();
            }
        }

        // 电量获取
        public static String getBatteryStatus() {
            // Returns "" when initBattery never ran, so the payload still gets a string in that
            // slot.
            String batteryStatusStr = "";
            if (batteryStatus != null) {
                batteryStatusStr = batteryStatus.toString();
            }
            return batteryStatusStr;
        }

        public static void initBattery(Context context) {
            try {
                batteryStatus = new BatteryStatus();
                try {
                    // A null receiver returns the current sticky battery intent without
                    // registering anything, so the status is filled immediately instead of waiting
                    // for the next change.
                    Intent batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    recordStatus(batteryStatusIntent);
                } catch (Exception e) {
                }

                sBatteryReceiver = new BatteryBroadcastReceiver();
                if (sBatteryReceiver != null) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    CommonUtils.registerBroadCast(context, sBatteryReceiver,intentFilter);
                }
            } catch (Exception e) {
            }
        }

        private static void unregisterReceiver(Context context)
        {
            try {
                if (sBatteryReceiver != null) {
                    CommonUtils.unregisterBroadCast(context, sBatteryReceiver);
                    // Nulling the field makes a repeated call a no-op, which matters because
                    // initDPFV3 calls this on both its early-return and finally paths.
                    sBatteryReceiver = null;
                }
            }catch (Exception e)
            {

            }

        }

        private static void recordStatus(Intent batteryStatusIntent) {
            // The intent is null when no sticky broadcast exists, and the record is null if
            // initBattery has not run yet.
            if (batteryStatusIntent == null || batteryStatus == null) {
                return;
            }
            try {
                batteryStatus.health = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                batteryStatus.level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryStatus.plugged = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                batteryStatus.present = batteryStatusIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                batteryStatus.scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // A missing status extra gives -1 here, while a fresh record holds 0.
                batteryStatus.status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // If the extra is missing this becomes null, and JSONObject.put with a null value
                // leaves the "telephony" key out of toString.
                batteryStatus.technology = batteryStatusIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                // The extra is in tenths of a degree Celsius; for example 315 becomes 31.5f.
                batteryStatus.temperature = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                batteryStatus.voltage = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Registers light, orientation and gyroscope listeners at the fastest rate and keeps the last
     * values array from each in a static SensorInfo, which getSensorInfo turns into JSON.
     */
    private static class SensorListener {

        private static SensorInfo sensorInfo = null;

        //sensor相关类
        private static class SensorInfo {
            public float[] gyroscopeData;
            public float[] orientationData;
            public float[] ligthData;

            @Override
            public String toString() {
                JSONObject obj = new JSONObject();
                // Each key is added only once its sensor has reported; with no events at all this
                // returns "{}".
                JSONArray array = boxFloat(ligthData);
                if (array != null) {
                    try {
                        obj.put("light", array);
                    } catch (Exception e) {
                    }
                }

                array = boxFloat(orientationData);
                if (array != null) {
                    try {
                        obj.put("orien", array);
                    } catch (Exception e) {
                    }
                }

                array = boxFloat(gyroscopeData);
                if (array != null) {
                    try {
                        obj.put("gyro", array);
                    } catch (Exception e) {
                    }
                }
                return obj.toString();
            }
        }

        /**
         * Depends on initSensor having created sensorInfo; in initDPFV3 the 2-second message runs
         * it before the 5-second collection.
         */
        public static String getSensorInfo() {
            return sensorInfo.toString();
        }

        // 初始化Sensor
        public static void initSensor(Context context) {
            try {
                // Created before any listener is registered so every callback finds a record to
                // write into.
                sensorInfo = new SensorInfo();
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    sLightSensorListener = new LightSensorListener();
                    if (lightSensor != null && sLightSensorListener != null) {
                        // SENSOR_DELAY_FASTEST requests the highest event rate, so values can
                        // arrive soon after registration.
                        sensorManager.registerListener(sLightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }
                    Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                    sOrientationSensorListener = new OrientationSensorListener();
                    if (orientationSensor != null && sOrientationSensorListener != null) {
                        sensorManager.registerListener(sOrientationSensorListener, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }
                    Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    sGyroscopeSensorListener = new GyroscopeSensorListener();
                    if (gyroscopeSensor != null && sGyroscopeSensorListener != null) {
                        sensorManager.registerListener(sGyroscopeSensorListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }
                }
            } catch (Exception e) {

            }
        }

        // 反注册Sensor
        public static void unregisterSensor(Context context) {
            // A null context skips unregistering entirely, leaving any registered listeners in
            // place.
            if (context != null) {
                try {
                    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    if (sensorManager != null) {
                        if (sLightSensorListener != null) {
                            sensorManager.unregisterListener(sLightSensorListener);
                            sLightSensorListener = null;
                        }
                        if (sGyroscopeSensorListener != null) {
                            sensorManager.unregisterListener(sGyroscopeSensorListener);
                            sGyroscopeSensorListener = null;
                        }
                        if (sOrientationSensorListener != null) {
                            sensorManager.unregisterListener(sOrientationSensorListener);
                            sOrientationSensorListener = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Returns null for null or empty arrays so the caller omits the key; each value is stored
         * as a string, for example 12.5f becomes "12.5".
         */
        private static JSONArray boxFloat(float[] data) {
            if (data == null || data.length < 1) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (float item : data) {
                array.put(String.valueOf(item));
            }
            return array;
        }

        private static LightSensorListener sLightSensorListener = null;
        private static OrientationSensorListener sOrientationSensorListener = null;
        private static GyroscopeSensorListener sGyroscopeSensorListener = null;

        // 关于Sensor的获取
        private static class LightSensorListener implements SensorEventListener {

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                try {
                    if (sensorInfo != null) {
                        // Stores the event's array reference as it is; only the latest event's
                        // values are kept.
                        sensorInfo.ligthData = sensorEvent.values;
                    }
                } catch (Exception e) {
                }
            }
        }

        private static class OrientationSensorListener implements SensorEventListener {

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                try {
                    if (sensorInfo != null) {
                        sensorInfo.orientationData = sensorEvent.values;
                    }
                } catch (Exception e) {
                }
            }
        }

        private static class GyroscopeSensorListener implements SensorEventListener {

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                try {
                    if (sensorInfo != null) {
                        sensorInfo.gyroscopeData = sensorEvent.values;
                    }
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Listens for signal-strength changes and rewrites sSignalStrength as JSON on each callback;
     * it stays "" until the first one arrives.
     */
    private static class MyPhoneStateListener {
        private static PhoneStateListener sMyPhoneStateListener;
        private static String sSignalStrength = "";

        public static void register(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    sMyPhoneStateListener = new PhoneStateListener() {

                        @Override
                        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                            super.onSignalStrengthsChanged(signalStrength);
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("gsmSignalStrength", signalStrength.getGsmSignalStrength());
                                obj.put("gsmBitErrorRate", signalStrength.getGsmBitErrorRate());
                                obj.put("cdmadbm", signalStrength.getCdmaDbm());
                                obj.put("cdmaecio", signalStrength.getCdmaEcio());
                                obj.put("evdoDbm", signalStrength.getEvdoDbm());
                                obj.put("evdoEcio", signalStrength.getEvdoEcio());
                                obj.put("evdoSnr", signalStrength.getEvdoSnr());
                                try {
                                    // Each LTE and WCDMA getter is looked up by reflection in its
                                    // own try, so a getter absent on a given platform drops only
                                    // its own key.
                                    Method m = SignalStrength.class.getDeclaredMethod("getLteSignalStrength");
                                    if (m != null) {
                                        // invoke returns an Integer, which the cast unboxes; a
                                        // null result would throw and skip this key only.
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("lteSignalStrength", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    Method m = SignalStrength.class.getDeclaredMethod("getLteRsrp");
                                    if (m != null) {
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("lteRsrp", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    Method m = SignalStrength.class.getDeclaredMethod("getLteRsrq");
                                    if (m != null) {
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("lteRsrq", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    Method m = SignalStrength.class.getDeclaredMethod("getLteRssnr");
                                    if (m != null) {
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("lteRssnr", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    Method m = SignalStrength.class.getDeclaredMethod("getLteCqi");
                                    if (m != null) {
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("lteCqi", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    Method m = SignalStrength.class.getDeclaredMethod("getWcdmaRscp");
                                    if (m != null) {
                                        int dbm = (int) m.invoke(signalStrength);
                                        obj.put("wcdmaRscp", dbm);
                                    }
                                } catch (Exception e) {

                                }
                                sSignalStrength = obj.toString();
                            } catch (Exception e) {

                            }
                        }
                    };
                    // The listener is created on the initDPFV3 thread, which has a Looper, so its
                    // callbacks are delivered on that loop between registration and the START
                    // message.
                    tm.listen(sMyPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } catch (Exception e) {
            }

        }

        public static void unregister(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && sMyPhoneStateListener != null) {
                    // LISTEN_NONE stops all callbacks for this listener; nothing happens if
                    // register never created one.
                    tm.listen(sMyPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills sEglData only while it is null; resetGS nulls it after each collection, so it has to
     * be called again before a run that should carry it.
     */
    public static void initEGL() {
        if (sEglData == null) {
            sEglData = getEGLInfo();
        }
    }

    /**
     * Drops the cypher, manager and payload inputs after each collection so the next initDPFV3
     * call supplies fresh ones.
     */
    private static void resetGS() {
        sCypher = null;
        sDFPManager = null;
        sAdditionalDeviceInfo = null;
        sEglData = null;
        sEnvCheckData = null;
    }

    private static class MSG {
        //最开始的Msg，时间长度会稍微比下面多一些
        public static final int START = 10010;
        //传感器、电池、信号的注册
        public static final int SENSOR_AND_BATTERY = 10020;
    }

    /**
     * Blocks the calling thread in Looper.loop for about five seconds until collection quits the
     * loop. A null context, cypher or manager skips collection and only unregisters any leftover
     * listeners.
     */
    public static void initDPFV3(Context context, ICypher cypher, DFPManager dfpManager, byte[] additionalDeviceInfo, String envCheckData) {
        if (context == null || cypher == null || dfpManager == null) {
            BatteryListener.unregisterReceiver(context);
            SensorListener.unregisterSensor(context);
            MyPhoneStateListener.unregister(context);
            return;
        }
        try {
            // Preparing a Looper when none exists lets this run on a plain worker thread; both the
            // Handler and the PhoneStateListener need one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Handler mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // START returns after quitting, SENSOR_AND_BATTERY breaks out to the
                        // registration calls below the switch, and any other code returns without
                        // action.
                        switch (msg.what) {
                            case MSG.START:
                                sCypher = cypher;
                                sDFPManager = dfpManager;
                                sAdditionalDeviceInfo = additionalDeviceInfo;
                                sEnvCheckData = envCheckData;
                                collectData(context);
                                // Quitting ends Looper.loop below, so initDPFV3 returns and its
                                // finally block unregisters the listeners.
                                Looper.myLooper().quit();
                                return;
                            case MSG.SENSOR_AND_BATTERY:
                                break;
                            default:
                                return;
                        }
                        SensorListener.initSensor(context);
                        BatteryListener.initBattery(context);
                        MyPhoneStateListener.register(context);
                    } catch (Throwable e) {
                    }
                }
            };

            // Registration at 2 s and collection at 5 s give the listeners about 3 s to gather
            // values; both messages run in that order on this thread.
            mHandler.sendEmptyMessageDelayed(MSG.SENSOR_AND_BATTERY, 2000);
            mHandler.sendEmptyMessageDelayed(MSG.START, 5000);


            // Processes the two delayed messages and returns only after START quits the looper.
            Looper.loop();
        } catch (Throwable e) {
            DFPLog.error(e);
        } finally {
            // Runs after collection or any error, so sensors, the battery receiver and the phone
            // listener never outlive the call.
            BatteryListener.unregisterReceiver(context);
            SensorListener.unregisterSensor(context);
            MyPhoneStateListener.unregister(context);
        }
    }


    /**
     * Rate-limited by the stored "dfp_last_report_v2" time. The steps are: write the timestamp,
     * attach pdd data and refresh the DFP id if needed, add ids to the fama JSON, run the Collect
     * call on the gathered values, then compress, encrypt, Base64-encode and post the result.
     */
    public  static void collectData(Context context) {
        try {
            DfpSharedPref pref = DfpSharedPref.getInstance(sDFPManager);
            long last = pref.readLong("dfp_last_report_v2");
            // A stored -1 means no earlier report; otherwise a report younger than 86,400,000 ms
            // (24 h) returns early unless debug is on. For example, a report 10 h ago gives
            // 36,000,000, which is below the limit, so nothing is sent.
            if (last != -1 && System.currentTimeMillis() - last < 86400000 && !BuildConfig.MTG_DFP_DEBUG) {
                return;
            }
            // The time is written before collecting, so a failure later in this method still
            // blocks another attempt for 24 hours.
            pref.writeLong("dfp_last_report_v2", System.currentTimeMillis());
            String unionID = d_2.a().a(context);
            String localDfpId = "";
            RaptorMonitorService.setUnionID(unionID);

            try{
                if(sAdditionalDeviceInfo != null){
                    // Base64.DEFAULT inserts line breaks; removing "\n" yields one line for the
                    // map value.
                    String pddData = Base64.encodeToString(sAdditionalDeviceInfo ,Base64.DEFAULT).replace("\n", "");
                    Map<String, String> addition = new HashMap<>(1);
                    addition.put("pdd", pddData);
                    sDFPManager.setAdditionalDfpInfo(addition);
                    // Records when pdd data was last attached; needUpdatePkl compares against this
                    // time.
                    DfpSharedPref.getInstance(sDFPManager).setPDDTime(System.currentTimeMillis());
                }
                SyncStoreManager storeManager = sDFPManager.getIdStore();
                localDfpId = storeManager.getLocalDFPId();
                // Requests a new DFP id when none is stored or the manager reports it out of date,
                // then rereads the store; a failure here leaves localDfpId as last read and
                // collection continues.
                if (TextUtils.isEmpty(localDfpId)||sDFPManager.isOutDate()) {
                    sDFPManager.postDFPID(sDFPManager.encDfpDataForId());
                    localDfpId = storeManager.getLocalDFPId();
                }
            }catch (Exception e){
            }
            String fama = sDFPManager.getDfpInfoFama(true);
            try {
                // If fama is not valid JSON, it is sent as it is, without df_uuid and localdfpid.
                JSONObject jsonObject = new JSONObject(fama);
                jsonObject.put("df_uuid", unionID);
                jsonObject.put("localdfpid", localDfpId);
                fama = jsonObject.toString();
            } catch (Exception e) {
            }
            // Entries are passed by position in this array, so reordering changes what the
            // receiver finds at each index.
            Object[] objects = new Object[]{
                    context.getApplicationContext(),
                    sEglData,
                    SensorListener.getSensorInfo(),
                    BatteryListener.getBatteryStatus(),
                    sEnvCheckData,
                    MyPhoneStateListener.sSignalStrength,
                    EnvInfoWorker.currentWifi2(context),
                    fama,
            };
            String ret = DFPTest.interface0(DFPTest.DfpWhich.Collect, objects);
            if (ret != null && ret.length() > 0) {
                byte[] bytes = ZipUtil.compress(ret.getBytes());
                // Substituting "ret_null" keeps the upload non-empty when compression or, below,
                // encryption yields nothing.
                if (bytes == null || bytes.length <= 0) {
                    bytes = "ret_null".getBytes();
                }
                byte[] encrypted = sCypher.encrypt(bytes);
                if (encrypted == null || encrypted.length <= 0) {
                    encrypted = "ret_null".getBytes();
                }
                // Base64 output is stripped of line breaks so the posted value is a single line.
                String urlData = StringUtils.returnEmptyIfNull(Base64.encodeToString(encrypted, Base64.DEFAULT)).replace("\n", "");
                sDFPManager.postDeviceInfo(urlData);
            }
        } catch (Throwable e) {
            DFPLog.error(e);
        } finally {
            // Runs on every path, including the early return of the 24-hour check, so the shared
            // inputs are always cleared.
            resetGS();
        }
    }


    /**
     * Returns true when the last pdd time is at least 14 * 24 * 60 * 60 * 1000 / 2 = 604,800,000
     * ms (seven days) old. The int product 1,209,600,000 stays below 2,147,483,647, so it does not
     * overflow. Any failure reports false.
     */
    public static boolean needUpdatePkl(DFPManager mDFPManager) {
        try {
            DfpSharedPref pref = DfpSharedPref.getInstance(mDFPManager);
            if (System.currentTimeMillis() - pref.getLastPDDTime() >= 14 * 24 * 60 * 60 * 1000 / 2) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

}
