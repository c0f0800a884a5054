/*
 * Persists each business's permission decisions in the permission channel of CIPStorageCenter.
 * forBusiness creates a BusinessRecord and loads it synchronously, parsing the stored JSON object
 * into a concurrent map. That object holds one entry per key with state and lastTs. updateState
 * changes one entry and writes the whole map back under businessId:<id>, while isAllowed and
 * needsRecheck only read the in-memory map. Records are not cached, so each forBusiness call sees
 * what was last saved.
 */
package com.meituan.android.privacy.impl.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageSerializer;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PermissionRecordStore {
    private static volatile PermissionRecordStore instance;
    @NonNull
    private final CIPStorageCenter store;
    /**
     * Boxed so they can be compared with equals against stored ints and passed where a state may
     * be null.
     */
    public static final Integer STATE_DENIED;
    public static final Integer STATE_ALLOWED;

    public PermissionRecordStore(@NonNull final Context context, @NonNull final PermissionGuard permissionGuard) {
        this.store = CIPStorageCenter.instance(context, "permission", 2);
        // Any stored version other than 1 wipes the whole channel; a missing version reads as 1
        // and keeps it.
        final int version = this.store.getInteger("version", 1);
        if (version != 1) {
            this.store.clearAll();
        }
        this.store.getInteger("version", 1);
    }

    public static PermissionRecordStore getInstance(@NonNull final Context context) {
        // Double-checked on a volatile field; the context of the first call builds the instance
        // and later contexts are ignored.
        if (PermissionRecordStore.instance == null) {
            synchronized (PermissionRecordStore.class) {
                if (PermissionRecordStore.instance == null) {
                    PermissionRecordStore.instance = new PermissionRecordStore(context, PermissionGuard.InstanceHolder.instance);
                }
            }
        }
        return PermissionRecordStore.instance;
    }

    @WorkerThread
    public BusinessRecord forBusiness(final String businessId) {
        // Two records for the same business do not share state; whichever saves last overwrites
        // the stored JSON.
        final BusinessRecord record = new BusinessRecord(businessId);
        record.load();
        return record;
    }

    static {
        STATE_DENIED = 1;
        STATE_ALLOWED = 2;
    }

    public class BusinessRecord {
        private final String businessId;
        private final Map<String, StateEntry> states;
        private final StorageSerializer<BusinessRecord> persister;

        public BusinessRecord(final String businessId) {
            this.states = new ConcurrentHashMap<String, StateEntry>();
            this.persister = new StorageSerializer<BusinessRecord>() {
                // Fills the enclosing record's states instead of building a new object.
                @Override
                public BusinessRecord deserialize(final String persisted) {
                    // Malformed JSON or a missing field is printed and stops parsing; entries read
                    // before the failure stay in states.
                    try {
                        if (!TextUtils.isEmpty((CharSequence) persisted)) {
                            final JSONObject jsonObject = new JSONObject(persisted);
                            final Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                final String key = keys.next();
                                final JSONObject entryJson = jsonObject.getJSONObject(key);
                                final StateEntry entry = new StateEntry();
                                entry.state = entryJson.getInt("state");
                                entry.lastTs = entryJson.getLong("lastTs");
                                BusinessRecord.this.states.put(key, entry);
                            }
                        }
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String serialize(final BusinessRecord record) {
                    // Writes this record's own states, whatever record is passed in, as {key:
                    // {state, lastTs}}; a failure returns null.
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        for (final Map.Entry<String, StateEntry> entry : BusinessRecord.this.states.entrySet()) {
                            final StateEntry stateEntry = entry.getValue();
                            final String key = entry.getKey();
                            final JSONObject entryJson = new JSONObject();
                            entryJson.put("state", stateEntry.state);
                            entryJson.put("lastTs", stateEntry.lastTs);
                            jsonObject.put(key, (Object) entryJson);
                        }
                        return jsonObject.toString();
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                        return null;
                    }
                }
            };
            this.businessId = businessId;
        }

        @WorkerThread
        private void load() {
            // getObject's return value is not used since the persister fills states directly; a
            // null business id gives the key businessId:null.
            PermissionRecordStore.this.store.getObject("businessId:" + this.businessId, this.persister);
        }

        public boolean isAllowed(final AbstractPermission permission) {
            // The label is checked before the rationale, and null or empty keys are skipped; if
            // only the rationale entry holds STATE_ALLOWED, the result is still true.
            final String[] keys = {permission.getLabel(), permission.getRationale()};
            for (final String key : keys) {
                if (!TextUtils.isEmpty((CharSequence) key)) {
                    final StateEntry entry = this.states.get(key);
                    if (entry != null && PermissionRecordStore.STATE_ALLOWED.equals(entry.state)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void updateState(final String permissionRationale, final Integer state) {
            final StateEntry entry = new StateEntry();
            // A null state keeps the previous state, or 0 when there is none, but lastTs is always
            // refreshed.
            if (state != null) {
                entry.state = state;
            } else {
                final StateEntry previous = this.states.get(permissionRationale);
                if (previous != null) {
                    final StateEntry stateEntry = entry;
                    final int state2 = previous.state;
                    stateEntry.state = state2;
                }
            }
            entry.lastTs = System.currentTimeMillis();
            this.states.put(permissionRationale, entry);
            // The whole map is saved on every update.
            PermissionRecordStore.this.store.setObject("businessId:" + this.businessId, this, this.persister);
        }

        // True when the configured interval (in hours) has passed since the last recorded state.
        public boolean needsRecheck(final ConfigItem config, final AbstractPermission permission) {
            // A null permission never needs a recheck, a non-positive interval always does, and so
            // does a label with no entry.
            if (permission == null) {
                return false;
            }
            if (config.getRecheckIntervalHours() <= 0) {
                return true;
            }
            final StateEntry entry = this.states.get(permission.getLabel());
            if (entry != null) {
                // Hours become milliseconds: with 24 that is 86,400,000 ms, so an entry saved 25
                // hours ago returns true and one saved 23 hours ago false.
                return System.currentTimeMillis() - entry.lastTs > config.getRecheckIntervalHours() * 3600000L;
            }
            return true;
        }

        /**
         * state holds STATE_DENIED or STATE_ALLOWED, or 0 when updateState had nothing to copy;
         * lastTs is in epoch milliseconds.
         */
        private class StateEntry {
            private int state;
            private long lastTs;

        }
    }
}
