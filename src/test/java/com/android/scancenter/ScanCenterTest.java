package com.android.scancenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.chain.BluetoothEnabledCheck;
import com.android.scancenter.scan.chain.BluetoothPermissionCheck;
import com.android.scancenter.scan.chain.DefaultChainContext;
import com.android.scancenter.scan.chain.ScanCheck;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.exception.LocationPermissionException;
import com.android.scancenter.scan.setting.ScanConfig;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scan passes the chain of checks, hands on each device once and stops by its tag; a failed check stops the chain. */
@RunWith(RobolectricTestRunner.class)
public class ScanCenterTest {

    static class Recorder implements ScanListener {
        final List<Object> events = new CopyOnWriteArrayList<>();
        final CountDownLatch scanned = new CountDownLatch(1);

        @Override public void onDevicesBatch(List<BleDevice> devices) { events.add("batch" + devices.size()); }
        @Override public void onScanStateChanged(boolean state) { events.add(state); }
        @Override public void onDeviceScanned(@NonNull BleDevice device) { events.add(device.getAddress()); scanned.countDown(); }
        @Override public void onError(Exception e) { events.add(e); }
        @Override public void onDeviceFound(@NonNull BleDevice device) { }
    }

    @Test
    public void scanRunsThroughTheChecksAndStopsByTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        Recorder denied = new Recorder();
        ScanCenter.startScan(app, setting("beacon"), denied);
        assertTrue(denied.events.get(denied.events.size() - 1) instanceof LocationPermissionException);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Recorder listener = new Recorder();
        ScanCenter.startScan(app, setting("beacon"), listener);
        assertEquals(true, listener.events.get(0));

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ScanCallback callback = shadowOf(scanner).getScanCallbacks().iterator().next();
        ScanRecord record = ScanRecord.parseFromBytes(new byte[] {0x02, 0x01, 0x06});
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 1L);
        // A device that advertises LE beside BR/EDR (flags 0x1A) is handed on too.
        ScanRecord dualMode = ScanRecord.parseFromBytes(new byte[] {0x02, 0x01, 0x1A});
        ScanResult phone = new ScanResult(adapter.getRemoteDevice("66:77:88:99:AA:BB"), dualMode, -70, 2L);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, phone);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        assertTrue(listener.scanned.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(1, countOf(listener.events, "00:11:22:33:44:55"));
        assertEquals(1, countOf(listener.events, "66:77:88:99:AA:BB"));

        ScanCenter.stopScanByTag("beacon");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.contains("batch2"));
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void chainReportsALaterFailedCheckAfterThePermissionCheck() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        List<ScanCheck> chain = Arrays.<ScanCheck>asList(new BluetoothPermissionCheck(), new BluetoothEnabledCheck());
        Recorder listener = new Recorder();
        assertFalse(new DefaultChainContext(0, chain, RuntimeEnvironment.getApplication(), listener, setting("beacon")).proceed());
        assertEquals(false, listener.events.get(0));
    }

    private static ScanSetting setting(String tag) {
        return new ScanSetting.Builder(new ScanConfig.Builder().build()).setTag(tag).build();
    }

    private static int countOf(List<Object> events, Object value) {
        int n = 0;
        for (Object e : new ArrayList<>(events)) {
            if (value.equals(e)) {
                n++;
            }
        }
        return n;
    }
}
