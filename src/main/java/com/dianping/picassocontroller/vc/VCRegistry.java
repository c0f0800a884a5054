/*
 * Static registry of controller hosts by key, plus a weak reference to the current controller and
 * a set of keys that PicassoVCInput adds when restoring a dp-scaled model.
 */
package com.dianping.picassocontroller.vc;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VCRegistry {

    private static Map<String, ControllerHost> controllers = new ConcurrentHashMap<>();
    public static WeakReference<PicassoController> currentRef;
    public static Set<String> registeredKeys = new HashSet<>();

    public static void register(ControllerHost controller, String key) {
        controllers.put(key, controller);
    }

    public static Collection<ControllerHost> getControllers() {
        return controllers.values();
    }

    public static ControllerHost getController(String key) {
        // Null or empty keys return null without touching the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return controllers.get(key);
    }

    public static void unregister(ControllerHost controller) {
        // Removal uses the host's getKey, so it only matches an entry registered under that same
        // key.
        controllers.remove(controller.getKey());
    }
}
