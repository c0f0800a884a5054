/*
 * Bridge module, exposed to JavaScript as "RNNNavigator", that turns navigation calls into Android
 * activity starts and finishes and into navigation-bar updates on the containers of an
 * RnMainActivity. Every activity start or finish and every bar change is posted to a main-thread
 * Handler. Containers are found through ContainerRegistry from the current RnMainActivity's
 * context id plus the screenId sent from JavaScript. Bar updates therefore only reach a screen
 * hosted in the activity that is current when the lookup runs.
 */
package com.meituan.rn.navigation.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.rn.navigation.ContainerRegistry;
import com.meituan.rn.navigation.NavigationHost;
import com.meituan.rn.navigation.RnMainActivity;
import com.meituan.rn.navigation.util.ActivityUtils;

public class NavigatorModule extends ReactContextBaseJavaModule {

    /**
     * Main-looper handler: bridge methods do not run on the UI thread, so activity and view
     * changes are posted here.
     */
    private final Handler mHandler;

    private static final String P_KEY_SCREEN_ID = "screenId";
    private static final String P_KEY_TITLE = "title";
    private static final String P_KEY_HIDDEN = "hidden";
    private static final String P_KEY_ANIMATED = "animated";
    private static final String P_KEY_LEFT_BUTTONS = "leftButtons";
    private static final String P_KEY_RIGHT_BUTTONS = "rightButtons";
    private static final String P_KEY_SCREEN = "screen";
    private static final String P_KEY_URL = "url";
    private static final String P_KEY_PROPS = "props";

    public NavigatorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return "RNNNavigator";
    }

    /**
     * 优先按 url 跳转；没有 url 时，在 RnMainActivity 中以 moduleName 打开 RN 页面
     */
    @ReactMethod
    public void push(ReadableMap params) {
        //depends on params, either push the native module or the RnContainer
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A "url" param wins over "screen". Either may be absent, and TextUtils.isEmpty treats an
        // empty string the same as an absent one.
        String moduleName = null, uri = null;
        if (params.hasKey(P_KEY_SCREEN)) {
            moduleName = params.getString(P_KEY_SCREEN);
        }
        if (params.hasKey(P_KEY_URL)) {
            uri = params.getString(P_KEY_URL);
        }
        Intent intent = new Intent();
        // Outside an RnMainActivity, a screen name alone sets no data on the intent.
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        } else if (!TextUtils.isEmpty(moduleName) && activity instanceof RnMainActivity) {
            uri = "ossmer://rn?reuse=1&reuseid=" + ((RnMainActivity) activity).getContextId() + "&modulename=" + moduleName;
            intent.setData(Uri.parse(uri));
        }
        // Props are turned into a Bundle and added as extras, so the started activity reads them
        // from its intent.
        if (params.hasKey(P_KEY_PROPS)) {
            ReadableMap nodeProps = params.getMap(P_KEY_PROPS);
            Bundle bundle = Arguments.toBundle(nodeProps);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        // The start itself happens later, in a task posted to the main thread.
        startActivity(activity, intent);
    }

    @ReactMethod
    public void pop(ReadableMap params) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    @ReactMethod
    public void popToRoot(ReadableMap params) {
    }

    /**
     * present and dismiss reuse push and pop unchanged; no separate modal style is applied.
     */
    @ReactMethod
    public void present(ReadableMap params) {
        push(params);
    }

    @ReactMethod
    public void dismiss(ReadableMap params) {
        pop(params);
    }

    @ReactMethod
    public void setTitle(final ReadableMap params) {
        // Both keys are read inside the posted task. A missing one raises NoSuchKeyException,
        // which is caught and logged, so the title stays as it was. The container is looked up at
        // run time, against whatever activity is current then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = params.getString(P_KEY_TITLE);
                    String screenId = params.getString(P_KEY_SCREEN_ID);
                    if (getContainer(screenId) != null) {
                        getContainer(screenId).setRnNavigatorTitle(title);
                    }
                } catch (NoSuchKeyException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void toggleNavBar(final ReadableMap params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "hidden" or "screenId" key is caught and logged the same way,
                    // leaving the bar as it is.
                    final boolean hide = params.getBoolean(P_KEY_HIDDEN);
                    String screenId = params.getString(P_KEY_SCREEN_ID);
                    if (getContainer(screenId) != null) {
                        getContainer(screenId).toggleNavigator(hide);
                    }
                } catch (NoSuchKeyException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void setProperties(final ReadableMap params) {
        // Unlike setTitle, screenId and the container are resolved on the calling thread before
        // posting. Only screenId is required; title and each button array are applied only when
        // their key is present.
        try {
            final String screenId = params.getString(P_KEY_SCREEN_ID);
            final NavigationHost container = getContainer(screenId);
            if (container != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (params.hasKey(P_KEY_TITLE)) {
                            String title = params.getString(P_KEY_TITLE);
                            container.setRnNavigatorTitle(title);
                        }
                        if (params.hasKey(P_KEY_LEFT_BUTTONS)) {
                            container.setLeftButtons(screenId, params.getArray(P_KEY_LEFT_BUTTONS));
                        }
                        if (params.hasKey(P_KEY_RIGHT_BUTTONS)) {
                            container.setRightButtons(screenId, params.getArray(P_KEY_RIGHT_BUTTONS));
                        }
                    }
                });
            }
        } catch (NoSuchKeyException e) {
            e.printStackTrace();
        }
    }

    private void startActivity(final Activity activity, final Intent intent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity may have been destroyed between the bridge call and this task, so
                // validity is checked again here. An intent that no activity can handle is caught
                // and logged.
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void finishActivity(final Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same late validity check as startActivity, so finish is skipped for an
                // activity already gone.
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Returns null when there is no current activity or the current activity is not an
     * RnMainActivity.
     */
    private NavigationHost getContainer(String screenId) {
        // The activity's context id selects the registry entry, and screenId selects the container
        // inside it.
        NavigationHost container = null;
        Activity activity = getCurrentActivity();
        if (activity instanceof RnMainActivity) {
            int contextId = ((RnMainActivity) activity).getContextId();
            container = ContainerRegistry.Registry.get().get(contextId).findContainer(screenId);
        }
        return container;
    }

}
