/*
 * Keeps a lab id and key parsed from one storage entry and reloads them when that entry changes.
 * The constructor registers this object as a listener and loads at once; onStorageChanged reloads
 * only for its key, and onStorageCleared resets. Both fields are volatile, so a write made in a
 * listener callback is seen by readers on other threads.
 */
package com.sankuai.meituan.kernel.net.base;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageChangeListener;
import com.meituan.android.cipstorage.StorageType;
import com.sankuai.meituan.kernel.net.utils.NetUtils;

public class NetLabStorage implements StorageChangeListener {

    private static final String KEY_VALUE = "netlab_key_value";
    private static final int INVALID_ID = -1;
    private static final String EMPTY_STRING = "";
    private static final int EXPECTED_CODE = 8;

    /**
     * Reads NetConfigHolder's application, so NetConfigHolder.init must run first. Passes itself
     * to storage.registerListener before the first load.
     */
    public NetLabStorage() {
        CIPStorageCenter storage = NetUtils.getStorage(NetConfigHolder.getApplication());
        storage.registerListener(this);
        load(storage);
    }

    private volatile int labId;

    public int getLabId() {
        return labId;
    }

    public String getLabKey() {
        return labKey;
    }

    private volatile String labKey;

    private void reset() {
        labId = INVALID_ID;
        labKey = EMPTY_STRING;
    }

    /**
     * Parses id_key: "12_abc" gives id 12 and key abc, but "12_a_b" splits into three parts, "12_"
     * into one, and "_abc" fails Integer.valueOf, so each of these, like a missing or empty entry,
     * ends in reset. The id is assigned only after parsing succeeds, so a failure leaves no
     * half-written pair.
     */
    private void load(CIPStorageCenter storage) {
        String keyValue = storage.getString(KEY_VALUE, null);

        if (!TextUtils.isEmpty(keyValue)) {
            String[] split = keyValue.split("_");

            if (split.length == 2) {
                try {
                    labId = Integer.valueOf(split[0]);
                    labKey = split[1];
                    return;

                } catch (NumberFormatException ignored) {

                }
            }
        }

        reset();
    }

    @Override
    public void onStorageChanged(String name, StorageType type, String key) {
        // Reopens storage by the changed storage's name; a change to any other key is ignored.
        CIPStorageCenter storage = CIPStorageCenter.instance(NetConfigHolder.getApplication(), name);

        if (KEY_VALUE.equals(key)) {
            load(storage);
        }
    }

    @Override
    public void onStorageCleared(String s, StorageType storageType) {
        // Resets no matter which storage was cleared.
        reset();
    }

    public boolean isExpectedCode(int code) {
        return code == EXPECTED_CODE;
    }

    /**
     * True only for a non-null, non-empty key and an id other than -1, which are the values that
     * reset writes.
     */
    public boolean isValid(int id, String key) {
        return key != null && id != INVALID_ID && !TextUtils.equals(key, "");
    }
}
