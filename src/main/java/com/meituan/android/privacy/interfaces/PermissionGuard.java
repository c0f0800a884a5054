package com.meituan.android.privacy.interfaces;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.LazyInstance;
import com.meituan.android.privacy.interfaces.def.permission.MultiPermission;
import com.meituan.android.privacy.interfaces.def.permission.NoOpPermission;
import com.meituan.android.privacy.interfaces.def.permission.Sys;
import com.meituan.android.privacy.system.impl.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy permissions by name ("Camera", "Storage" ...), the system permissions already seen
 * granted, the activity on top, and the listeners told when a permission is granted.
 */
public class PermissionGuard {
    public static class InstanceHolder {
        public static final PermissionGuard instance = new PermissionGuard();
    }

    /** System permissions known to be granted. */
    public final Set<String> hasSysPermissions = ConcurrentHashMap.newKeySet();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final LazyInstance<Sys> sys = new LazyInstance<>(Sys.class);
    private final Map<String, List<PermissionResultListener>> grantListeners = new ConcurrentHashMap<>();
    private volatile Map<String, AbstractPermission> permissions;
    private volatile Context context;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private volatile PrivacyConfig initConfig;

    /** Keeps the application context of {@code ctx} (when given) and returns the one kept. */
    public Context getContext(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        return context;
    }

    public PrivacyConfig getInitConfig() {
        return initConfig;
    }

    public Sys getSys() {
        return sys.getOrCreate(context, this);
    }

    /** The permission named {@code name}, or null for a name the guard does not know. */
    public AbstractPermission getPermission(String name) {
        if (permissions == null) {
            synchronized (this) {
                if (permissions == null) {
                    permissions = buildPermissions();
                }
            }
        }
        return name == null ? null : permissions.get(name);
    }

    private Map<String, AbstractPermission> buildPermissions() {
        Map<String, AbstractPermission> map = new HashMap<>();
        put(map, "Camera", "camera", R.string.privacy_rationale_camera, Manifest.permission.CAMERA);
        put(map, "Storage", "storage", R.string.privacy_rationale_storage,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        put(map, "Storage.read", "storage", R.string.privacy_rationale_storage, Manifest.permission.READ_EXTERNAL_STORAGE);
        put(map, "Storage.write", "storage", R.string.privacy_rationale_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        put(map, "Locate.once", "location", R.string.privacy_rationale_location,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        put(map, "Locate.continuous", "location", R.string.privacy_rationale_location,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        put(map, "Phone.read", "phone", R.string.privacy_rationale_phone, Manifest.permission.READ_PHONE_STATE);
        put(map, "Calendar", "calendar", R.string.privacy_rationale_calendar,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        map.put("Pasteboard", new NoOpPermission(this, "Pasteboard", "pasteboard"));
        return map;
    }

    private void put(Map<String, AbstractPermission> map, String name, String group, int rationale, String... sysPermissions) {
        AbstractPermission p = new MultiPermission(this, name, group, Arrays.asList(sysPermissions));
        if (context != null) {
            p.setRationale(context.getString(rationale));
        }
        map.put(name, p);
    }

    public void registerGrantListener(String permission, PermissionResultListener listener) {
        List<PermissionResultListener> list = grantListeners.computeIfAbsent(permission, k -> new CopyOnWriteArrayList<>());
        list.add(listener);
    }

    /** Tells the listeners of {@code permission} that it was granted with {@code status}. */
    public void dispatchGrant(String permission, int status) {
        List<PermissionResultListener> list = grantListeners.get(permission);
        if (list != null) {
            for (PermissionResultListener l : list) {
                l.onResult(permission, status);
            }
        }
    }

    public void putTaskTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public void removeTaskTopActivity(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    public boolean topActivityIsCurrent(Activity activity) {
        return activity != null && topActivity.get() == activity;
    }
}
