/*
 * Runs periodic Bluetooth LE scans through the scancenter library and turns iBeacon records into a
 * bounded beacon list for BeaconCollector. Settings come from a JSON string stored under
 * "ble_scan_config_new", read at construction and read again when a collect-config change is
 * reported; each apply rebuilds the scan setting and adjusts the TaskTimer. startScan arms the
 * timer, and on each foreground tick the timer's task hands the setting and BleScanCallback to the
 * library. The callback parses each device's record, merges it into scanResults and passes the
 * list on, while stopScan halts the timer and, if a scan is running, ends it by its tag.
 */
package com.meituan.android.common.locate.provider;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;
import com.meituan.android.common.locate.ble.BeaconCollector;
import com.meituan.android.common.locate.lifecycle.BeaconLifecycleManager;
import com.meituan.android.common.locate.platform.sniffer.SnifferCenter;
import com.meituan.android.common.locate.platform.sniffer.SnifferLocationHelper;
import com.meituan.android.common.locate.reporter.HornConfigProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ScanRecordParser;
import com.meituan.android.common.locate.util.TaskTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BleInfoProvider implements HornConfigProvider.ConfigChangeListener {
    private static volatile BleInfoProvider instance;
    /**
     * Oldest entries sit first, and after each insert the list holds at most callbackListCapacity
     * entries, one per uuid, major and minor.
     */
    private final LinkedList<BeaconInfo> scanResults = new LinkedList<>();
    private TaskTimer timer;
    private Context appContext;
    private boolean bleScanEnabled = false;
    /**
     * Written by the library callbacks and read by startScan, stopScan and updateScanTimer.
     */
    private volatile boolean bleScanStarted;
    private long lastScanTime = 0;
    private boolean firstScanStarted = false;
    private long scanTimeout = 59000;
    private long scanInterval = 60000;
    private long scanOutputInterval = 1000;
    private int callbackListCapacity = 10;
    private int scanResultListSize = 50;
    private int scanFirstDelay = 5 * 1000;
    /**
     * The default of 7 is not one of the accepted strategies 1 to 3, and buildScanSetting maps it
     * to the default mode 3.
     */
    private int scanStrategy = 3 | 4;

    private ScanSetting scanSetting;
    private com.android.scancenter.scan.callback.c scanCallback;
    private String configJson;
    private SharedPreferences preferences;

    /**
     * The order matters: applyConfig sets the values that buildScanSetting and createTimer read,
     * and updateScanTimer needs the timer to exist. An empty stored config leaves scanning
     * disabled.
     */
    private BleInfoProvider(Context context) {
        appContext = context.getApplicationContext();
        preferences = HornConfigProvider.getSharedPreferences();
        configJson = preferences.getString("ble_scan_config_new", "");
        scanCallback = new BleScanCallback();
        applyConfig(configJson);
        buildScanSetting();
        createTimer();
        updateScanTimer();
        HornConfigProvider.registerConfigChangeListener(this);
        LogUtils.d("BLEInfoProvider ble scan config is : " + configJson);
    }

    private void addScanResult(String address, String uuid, int major, int minor,
                               int power, int rssi, String deviceId, String bdName,
                               String payload, String beaconInfo, String scanData, String manufacturer) {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // An existing entry refreshes only its time, RSSI and tx power; its other fields keep
        // their first values.
        synchronized (scanResults) {
            for (BeaconInfo info : scanResults) {
                if (info.matches(uuid, major, minor)) {
                    flag = true;
                    info.timestamp = currentTime;
                    info.rssi = rssi;
                    info.txPower = power;
                    break;
                }
            }
            if (!flag) {
                BeaconInfo info = new BeaconInfo(currentTime, address, uuid,
                        major, minor, power, rssi, deviceId, bdName, payload, beaconInfo, scanData,
                        manufacturer);
                scanResults.add(info);
            }
            // Trims the oldest entries from the head; with capacity 10 and size 12, the loop
            // removes two.
            int size = scanResults.size();
            while (size-- > callbackListCapacity) {
                if (scanResults.size() > 0) {
                    scanResults.removeFirst();
                }
            }
        }
    }

    /**
     * Every key is required. A missing or malformed one throws and disables scanning, and the
     * fields read before the failure keep their new values.
     */
    private void applyConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            bleScanEnabled = false;
            return;
        }
        try {
            JSONObject configJson = new JSONObject(configStr);
            // 扫描时间间隔
            scanInterval = configJson.getLong("scan_interval");
            // 扫描结果输出时间间隔 默认1s
            scanOutputInterval = configJson.getLong("scan_output_interval");
            // 单次扫描超时时间
            scanTimeout = configJson.getLong("scan_timeout");
            // 扫描模式
            scanStrategy = configJson.getInt("scan_strategy");
            // 保存蓝牙信标列表最大值，默认10
            callbackListCapacity = configJson.getInt("callback_list_capacity");

            scanResultListSize = configJson.getInt("scan_result_list_size");
            scanFirstDelay = configJson.getInt("scan_fist_delay");

            // Scanning is enabled only for strategy 1, 2 or 3.
            bleScanEnabled = isValidStrategy(scanStrategy);
            long scanReportTimeInterval = configJson.getLong("report_timeout");
            // The BeaconCollector statics are set only when every key parsed.
            BeaconCollector.callbackListCapacity = callbackListCapacity;
            BeaconCollector.reportTimeout = scanReportTimeInterval;
            BeaconCollector.scanStrategy = scanStrategy;
        } catch (Exception e) {
            LogUtils.d("configBleScan error:" + e.toString());
            bleScanEnabled = false;
        }
    }

    /**
     * Starts nothing. When scanning is disabled it stops a running scan (stopScan also stops the
     * timer) or an idle timer; otherwise it only updates the timer interval for the next
     * startScan.
     */
    private void updateScanTimer() {
        if (!bleScanEnabled && bleScanStarted) {
            LogUtils.d("BLEInfoProvider  ble scan stop");
            stopScan();
            return;
        }
        if (!bleScanEnabled && timer != null) {
            timer.stop();
            return;
        }
        if (timer != null) {
            timer.setInterval(scanInterval);
        }
    }

    /**
     * Returns null for a null context. Otherwise it creates the single instance once under a class
     * lock, and the volatile field makes the fully built instance visible to other threads.
     */
    public static BleInfoProvider getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (BleInfoProvider.class) {
                if (instance == null) {
                    instance = new BleInfoProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads scanTimeout, scanResultListSize and scanStrategy, so it must run after applyConfig.
     * The tag "marslocate" is the same string stopScan passes.
     */
    private void buildScanSetting() {
        com.android.scancenter.scan.setting.a config = new com.android.scancenter.scan.setting.a.b()
                .d(scanTimeout)
                .c(false)
                .b(5_000L)
                .a();
        ScanSetting.c scanOptions = ScanSetting.c.b(true, scanResultListSize);
        ScanSetting.b scanSettingsBuilder = new ScanSetting.b(config);
        scanSettingsBuilder.c(scanOptions);
        scanSettingsBuilder.d("marslocate");
        scanSettingsBuilder.b(3);
        // Strategies outside 1 to 3 keep the mode 3 set just above.
        switch (scanStrategy) {
            case 1:
                scanSettingsBuilder.b(1);
                break;
            case 2:
                scanSettingsBuilder.b(2);
                break;
            case 3:
                scanSettingsBuilder.b(3);
                break;
        }
        scanSetting = scanSettingsBuilder.a();
    }

    private void createTimer() {
        timer = new TaskTimer().setInterval(scanInterval).setTask(new Runnable() {

            @Override
            public void run() {
                // The task stops its own timer while the app is in the background, so scanning
                // resumes only through another startScan call.
                if (BeaconLifecycleManager.getInstance().isInBackground()) {
                    timer.stop();
                } else {
                    // Rebuilds a missing setting lazily before handing it to the library; a thrown
                    // exception is reported as "type_scan_error".
                    if (scanSetting == null) {
                        buildScanSetting();
                    }
                    if (scanSetting != null && appContext != null) {
                        try {
                            com.android.scancenter.a.b(appContext, scanSetting, scanCallback);
                        } catch (Exception e) {
                            SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("ble_scan_module",
                                    "type_scan_error", "", ""));
                        }
                    }
                }
            }
        });
    }

    private boolean isValidStrategy(int strategy) {
        return strategy == 1 || strategy == 2
                || strategy == 3;
    }

    /**
     * g processes device lists, a and b update bleScanStarted, and d reports a failure and stops
     * scanning.
     */
    private class BleScanCallback extends com.android.scancenter.scan.callback.a {

        @Override
        public void g(@NonNull List<BleDevice> bleDevices) {
            if (!bleScanEnabled) {
                return;
            }
            if (bleDevices != null && bleDevices.size() != 0) {
                LogUtils.d("Beacon scan result: size:" + bleDevices.size());
                // A batch arriving within scanOutputInterval of the last accepted one (1000 ms by
                // default) is dropped whole, not queued.
                if (System.currentTimeMillis() - lastScanTime > scanOutputInterval) {
                    lastScanTime = System.currentTimeMillis();
                    // The class lock serializes batches, while addScanResult separately locks
                    // scanResults for its own updates.
                    synchronized (BleInfoProvider.class) {

                        for (BleDevice device : bleDevices) {
                            // The three values fill parseBeacon's device, RSSI and record-bytes
                            // parameters.
                            parseBeacon(device.b(), device.e(), device.f());
                        }

                        // Passes the shared list itself, which later batches keep modifying.
                        BeaconCollector.getInstance().onBeaconsScanned(scanResults);
                    }
                }
            } else {
                LogUtils.d("Beacon scan result: bleDevices == null || bleDevices.size() == 0");
            }
        }

        @Override
        public void a(List<BleDevice> bleDevices) {
            bleScanStarted = false;
        }

        @Override
        public void d(Exception exception) {
            SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("ble_scan_module",
                    "type_scan_failed", "", ""));
            bleScanStarted = false;
            // The flag is cleared first, so stopScan stops the timer but returns false without
            // calling the library's stop.
            stopScan();
        }

        @Override
        public void b(boolean scanning) {
            bleScanStarted = scanning;
        }
    }

    /**
     * Looks for the iBeacon marker bytes 0x02 0x15 at offsets start+2 and start+3, for start
     * values 2 to 5; for example, a match at bytes[6] and bytes[7] gives start 4. Records too
     * short to hold the marker, or without it, are ignored, and any exception is logged and the
     * record dropped.
     */
    private void parseBeacon(BluetoothDevice device, int rssi, byte[] bytes) {
        boolean patternFound = false;
        int startByte = 2;
        try {
            while (startByte <= 5) {
                if (startByte + 3 >= bytes.length) {
                    break;
                }
                if (((int) bytes[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                        ((int) bytes[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                    patternFound = true;
                    break;
                }
                startByte++;
            }
            if (patternFound) {
                parseBeaconPayload(device, rssi, bytes, startByte);
            }
        } catch (Throwable throwable) {
            LogUtils.log(throwable);
        }
    }

    private void parseBeaconPayload(BluetoothDevice device, int rssi, byte[] bytes, int beaconStartPosition) {
        // Because the start is at most 5, this branch only sees records of at most 29 bytes, so
        // the 31-byte copy always fits.
        if (beaconStartPosition + 24 >= bytes.length) { // copies short records into a zero-padded 31-byte buffer
            byte[] bytes2 = new byte[31];
            System.arraycopy(bytes, 0, bytes2, 0, bytes.length);
            for (int i = bytes.length; i < 31; i++) {
                bytes2[i] = 0x00;
            }
            bytes = bytes2;
        }
        // Short records are read from the zero-padded copy, so bytes past the record end read as zero.
        byte[] proximityUuidBytes = new byte[16];
        // The 16 UUID bytes follow the marker and become 32 hex characters grouped 8-4-4-4-12.
        System.arraycopy(bytes, beaconStartPosition + 4, proximityUuidBytes, 0, 16);
        String hexString = ScanRecordParser.bytesToHex(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        String uuid = sb.toString();

        // Major and minor are the two 2-byte fields after the UUID, at offsets +20 and +22.
        int major = ScanRecordParser.bytesToInt(bytes[beaconStartPosition + 20], bytes[beaconStartPosition + 21]);
        int minor = ScanRecordParser.bytesToInt(bytes[beaconStartPosition + 22], bytes[beaconStartPosition + 23]);

        String address = device.getAddress();
        String name = "";
        // Java bytes are signed, so a tx power byte of 0xC5 becomes -59.
        int txPower = bytes[beaconStartPosition + 24];
        String beaconInfo = "";
        String manufacturer = "";
        String payload = "";
        String scanData = "";
        String txPowerLevel = "";
        // parse runs outside the inner try, so its exceptions reach parseBeacon's catch and drop
        // the record. A failure inside the try leaves the later strings empty and the beacon is
        // still stored.
        ScanRecordParser parserInstance = ScanRecordParser.parse(bytes);
        try {
            beaconInfo = parserInstance.getBeaconInfo();
            manufacturer = parserInstance.getManufacturer();
            StringBuilder builder = new StringBuilder();
            //get payload map info as string
            if (parserInstance.getPayloadMap() != null) {
                // Only byte-array values are kept. They are written as key'value and joined by ':'
                // with the trailing separator removed, so two entries give "k1'v1:k2'v2".
                for (Map.Entry entry : parserInstance.getPayloadMap().entrySet()) {
                    Object object = entry.getValue();
                    if (object instanceof byte[]) {
                        builder.append(entry.getKey() + "'" +
                                ScanRecordParser.payloadToString((byte[]) object) + ":");
                    }
                }
                if (builder.toString().endsWith(":")) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            payload = builder.toString();
            LogUtils.d("BLEInfoProvider parseBeaconInfo is " + payload);
            name = device.getName();
            //get full scan data as string
            scanData = ScanRecordParser.bytesToString(bytes, 0, bytes.length);
            //get tx power level from the parsed record
            txPowerLevel = "" + parserInstance.getTxPower();
        } catch (Throwable throwable) {
            LogUtils.log(throwable);
        }
        addScanResult(address, uuid, major, minor, txPower, rssi, beaconInfo,
                name, manufacturer, payload, scanData, txPowerLevel);
    }

    @Override
    public void onCollectConfigChange() {
        // An empty or unchanged config is ignored, so clearing the stored value does not disable
        // the current setup.
        String tempConfig = preferences.getString("ble_scan_config_new", "");
        if (!TextUtils.isEmpty(tempConfig) && !tempConfig.equals(configJson)) {
            LogUtils.d("BLEInfoProvider ble config changed is : " + tempConfig);
            configJson = tempConfig;
            applyConfig(tempConfig);
            buildScanSetting();
            updateScanTimer();
        }
    }

    @Override
    public void onLocateConfigChange() {
    }

    @Override
    public void onTrackConfigChange() {
    }

    /**
     * The start event is reported on every call, even when nothing is armed. The timer is armed
     * only when no scan is running, scanning is enabled and the timer exists.
     */
    public boolean startScan() {
        SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("ble_scan_module",
                "type_scan_start", "", ""));

        LogUtils.d("Beacon BLEInfoProvider start...");
        if (!bleScanStarted && bleScanEnabled && timer != null) {
            long delay;
            // The first armed start waits scanFirstDelay (5000 ms by default), and later ones wait
            // 2000 ms.
            if (!firstScanStarted) {
                delay = scanFirstDelay;
                firstScanStarted = true;
            } else {
                // 非首次扫描延迟2s
                delay = 2 * 1000;
            }
            timer.start(delay);
            return true;
        }
        LogUtils.d("Beacon ble start failed : bleScanStarted is " + bleScanStarted + " bleScanEnabled is " + bleScanEnabled);
        return false;
    }

    public boolean stopScan() {
        LogUtils.d("Beacon BLEInfoProvider stop...");
        // The timer is always stopped. The library stop runs only when bleScanStarted is true,
        // which also decides the return value.
        if (timer != null) {
            timer.stop();
        }
        if (!bleScanStarted) {
            return false;
        }
        SnifferCenter.report(new SnifferLocationHelper.SnifferEvent("ble_scan_module",
                "type_scan_stop", "", ""));
        com.android.scancenter.a.d("marslocate");
        return true;
    }
}
