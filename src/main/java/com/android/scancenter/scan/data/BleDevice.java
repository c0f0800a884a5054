package com.android.scancenter.scan.data;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.List;

/**
 * One advertisement of a device. Two results of the same device (same address) are equal, which
 * is what de-duplication relies on.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampNanos;
    private List<ParcelUuid> serviceUuids;
    private int advertiseFlags = -1;
    private boolean legacy = true;
    private int secondaryPhy;
    private boolean connectable = true;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public void setServiceUuids(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    public void setAdvertiseFlags(int advertiseFlags) {
        this.advertiseFlags = advertiseFlags;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    public int getSecondaryPhy() {
        return secondaryPhy;
    }

    public void setSecondaryPhy(int secondaryPhy) {
        this.secondaryPhy = secondaryPhy;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BleDevice)) {
            return false;
        }
        String address = getAddress();
        return address != null && address.equals(((BleDevice) o).getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        return address == null ? 0 : address.hashCode();
    }
}
