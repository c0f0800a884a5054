/*
 * Keeps one pending result callback per Activity and delivers that Activity's onActivityResult
 * data to it, either as a map resolved on a React Native Promise or as a JSON string passed to a
 * bridge Callback. The static weak map and lifecycle listener are shared by every instance. The
 * listener is registered on the Application the first time a callback is stored, and it drops an
 * Activity's entry when that Activity is destroyed. Each instance must be given its Activity
 * through attachActivity before onActivityResult can find the matching entry, and delivery leaves
 * the entry in place.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.services.callback.ResultCallbackInfo;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class MRNBaseDelegate {

    /**
     * Keys are weak, so a garbage-collected Activity loses its entry even without a destroyed
     * event; each Activity holds at most one callback.
     */
    private static WeakHashMap<Activity, Object> pendingCallbacks;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Ensures the listener is added to the Application only once, however many Activities store
     * callbacks.
     */
    private static boolean lifecycleRegistered = false;

    static {
        // Both statics are built when the class loads; putCallback rebuilds either one if it is
        // found null.
        initCallbackMap();
        initLifecycleCallbacks();
    }


    @Deprecated
    private static void initCallbackMap() {
        pendingCallbacks = new WeakHashMap<>();
    }

    @Deprecated
    private static void initLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the destroyed event does anything: it removes the entry so a finished
                // Activity's callback is no longer reachable.
                if (activity == null) {
                    return;
                }
                if (pendingCallbacks != null && pendingCallbacks.containsKey(activity)) {
                    pendingCallbacks.remove(activity);
                }
            }
        };
    }

    /**
     * Held weakly so the delegate does not keep its Activity alive; stays null until
     * attachActivity is called.
     */
    protected WeakReference<Activity> activityRef;

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * @param activity the activity awaiting a result; activity.getApplication must not be null
     * @param callback the callback invoked with the result
     */
    @Deprecated
    public static void registerCallback(Activity activity, ResultCallbackInfo callback) {
        putCallback(activity, callback);
    }

    @Deprecated
    private static void putCallback(Activity activity, Object callback) {
        // A null activity or callback is ignored, so nothing is stored and no listener is
        // registered.
        if (activity == null || callback == null) {
            return;
        }

        if (pendingCallbacks == null) {
            initCallbackMap();
        }
        if (lifecycleCallbacks == null) {
            initLifecycleCallbacks();
        }
        // Registration uses the Application of whichever Activity first stores a callback, which
        // is why getApplication must not be null there.
        if (lifecycleRegistered == false) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleRegistered = true;
        }

        // A later put for the same Activity replaces the earlier callback.
        pendingCallbacks.put(activity, callback);
    }

    @Deprecated
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The lookup keys on the attached Activity, so nothing is delivered if attachActivity
            // was never called or the Activity was collected.
            Activity activity = getActivity();
            if (activity != null &&
                    pendingCallbacks != null &&
                    pendingCallbacks.containsKey(activity)) {
                Object callbackObject = pendingCallbacks.get(activity);

                if (callbackObject instanceof Promise) {
                    // 使用promise回调
                    WritableMap map = Arguments.createMap();
                    if (null != data) {
                        // A non-empty "resultData" string extra wins; otherwise the whole extras
                        // Bundle becomes a nested map under that key. For example, extras
                        // {resultData:"ok", x:1} give "ok", and extras {x:1} give {x:1}.
                        if (data.hasExtra("resultData")
                                && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            map.putString("resultData", data.getStringExtra("resultData"));
                        } else if (data.getExtras() != null) {
                            map.putMap("resultData", Arguments.fromBundle(data.getExtras()));
                        }
                    }
                    // The map starts empty and never gets these keys above, so resultCode and
                    // requestCode are always added.
                    if (!map.hasKey("resultCode")) {
                        map.putInt("resultCode", resultCode);
                    }
                    if (!map.hasKey("requestCode")) {
                        map.putInt("requestCode", requestCode);
                    }
                    ((Promise) callbackObject).resolve(map);
                } else if (callbackObject instanceof ResultCallbackInfo){
                    // 使用callback回调
                    JSONObject jsonObject = new JSONObject();
                    if (null != data) {
                        if (data.hasExtra("resultData")
                                && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            String resultData = data.getStringExtra("resultData");
                            jsonObject.put("resultData", resultData);
                        } else if (data.getExtras() != null) {
                            // The fallback uses Bundle.toString, so the callback receives the
                            // Bundle's text form rather than structured JSON.
                            String resultData = data.getExtras().toString();
                            jsonObject.put("resultData", resultData);
                        }
                    }
                    if (!jsonObject.has("resultCode")) {
                        jsonObject.put("resultCode", resultCode);
                    }
                    if (!jsonObject.has("requestCode")) {
                        jsonObject.put("requestCode", requestCode);
                    }

                    ResultCallbackInfo callbackInfo =
                            (ResultCallbackInfo) callbackObject;
                    Callback callback = callbackInfo.callback;
                    if (callback != null) {
                        // The callbackId is the first argument and the JSON text is the second.
                        callback.invoke(callbackInfo.callbackId, jsonObject.toString());
                    }
                }
            }
        } catch (Throwable t) {
            // Any throwable, including a JSONException from put, is caught here so it never leaves
            // onActivityResult.
            FLog.b("MRNBaseDelegate", null, t);
        }
    }

    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

}
