/*
 * Intercepts activity starts and activity creation to rewrite intents by route configuration, and
 * can send a start through ArbiterLoadingActivity instead. Each execStartActivity overload stamps
 * the intent with the inner_jump and cold_launch extras. Then, under the instance lock, it
 * resolves a RouteConfig, lets processIntent rewrite the data, action and package, and asks
 * redirectIntent whether a registered LoadingPageHandler takes over the start. When one does, the
 * intent actually started is a wrapper that holds the route and the original intent. The
 * three-argument newActivity repeats this work only for intents that lack the inner_jump mark.
 * Both newActivity overloads clear coldLaunch once they have processed the intent. Handlers live
 * in a static route map that is filled lazily, once, from ServiceLoader.
 */
package com.sankuai.meituan.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.arbiter.hook.Utils;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 重写Instrumentation, 可以重定向.
 **/
public final class RouteInstrumentation extends MTInstrumentation {

    /**
     * Marker extra that makes processIntent a toggle. The first pass over an intent rewrites it
     * and sets the marker. The next pass removes the marker without rewriting. The same intent can
     * pass through both execStartActivity and newActivity, and this keeps the rewrite to once per
     * start.
     */
    private static final String PROCESSED_INTENT_KEY = RouteInstrumentation.class.getSimpleName() + "_intent_processed";
    private static HashMap<String, LoadingPageHandler> routeHandlers = new HashMap<>();
    /**
     * Set to true before loading starts, so the ServiceLoader lookup runs at most once per
     * process, even when it returns null.
     */
    private static boolean handlersLoaded = false;

    /**
     * Assigned in callApplicationOnCreate and used as the context by the three-argument
     * newActivity, which receives none. It is null until that call.
     */
    private volatile Context appContext;
    /**
     * Stays true until the first newActivity call has processed its intent. It is copied into the
     * cold_launch extra of each intercepted intent.
     */
    private volatile boolean coldLaunch = true;
    private volatile RouteConfigProvider routeConfigProvider;
    /**
     * When non-null, this handler is called for every intent that has data, but its return value
     * never decides whether the start is redirected.
     */
    private volatile LoadingPageHandler fallbackHandler;

    /**
     * Nulls the source component only when it equals the target's, so a later resolution works
     * from data and action instead of the old explicit class. A source with no component is left
     * unchanged.
     */
    private void clearSameComponent(Intent source, Intent target) {
        if (source.getComponent() != null && source.getComponent().equals(target.getComponent())) {
            source.setComponent(null);
        }
    }

    /**
     * @desc: 返回不null时, 表示重定向
     */
    private Intent redirectIntent(Context context, Intent intent, int requestCode, Bundle options) {
        // With no data there is no route, so neither the route handler nor the fallback handler is
        // consulted.
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        loadHandlers();

        //router://host/path
        String route = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        LoadingPageHandler handler = findHandler(route);
        // With no route handler and no fallback, the intent passes through untouched.
        if (handler == null && fallbackHandler == null) {
            return null;
        }

        boolean ret = false;
        if (handler != null) {
            // Only the route handler's result decides redirection. The fallback is still notified
            // afterwards and its result is discarded.
            ret = handler.interceptStart(context, intent, requestCode, options);
            if (fallbackHandler != null) {
                fallbackHandler.interceptStart(context, intent, requestCode, options);
            }
        } else if (fallbackHandler != null) {
            fallbackHandler.interceptStart(context, intent, requestCode, options);
        }

        // The wrapper carries the route under ":k:i:r:" and the intent under ":k:i:e:o:i:", the
        // same keys the three-argument newActivity writes. With a null context the wrapper has no
        // component, and that newActivity then skips the handler branch.
        if (ret) {
            Intent actualIntent = new Intent();
            if (context != null) {
                actualIntent.setComponent(new ComponentName(context, ArbiterLoadingActivity.class));
            }
            actualIntent.putExtra(":k:i:r:", route);
            actualIntent.putExtra(":k:i:e:o:i:", intent);
            return actualIntent;
        }

        return null;
    }

    /**
     * Logs only in debug builds. It prints the activity's src, target and targetActivity, plus
     * every param.
     */
    private void logRouteConfig( String originalClassName, RouteConfig config) {
        if(ArbiterHook.isDebug()) {
            DebugLogUtil.d("getConfig(); originalClassName : " + originalClassName);
            String conDescriotion;
            if(config != null) {
                StringBuffer activityDescription = new StringBuffer();
                if(config.activity != null) {
                    activityDescription.append("config.activity.src : " );
                    activityDescription.append(config.activity.src);
                    activityDescription.append(", config.activity.target : " + config.activity.target);
                    activityDescription.append(", config.activity.targetActivity : " + config.activity.targetActivity);
                }
                StringBuffer paramsDescription = new StringBuffer();
                Map<String, String>  params = config.params;
                if(params != null) {
                    // Each entry is written as "key : value," with a trailing comma, so {id=5}
                    // becomes "id : 5,".
                    for(Map.Entry<String, String> entry : params.entrySet()) {
                        paramsDescription.append(entry.getKey() + " : " + entry.getValue());
                        paramsDescription.append(",");
                    }
                }
                conDescriotion = "getConfig(); config.activity = " + activityDescription.toString() +
                        "; config.params = " + paramsDescription.toString();
            } else {
                conDescriotion = "getConfig(); no config";
            }
            DebugLogUtil.d(conDescriotion);
        }

    }

    /**
     * Uses an exact string match on the full route, with no prefix or pattern matching.
     */
    static LoadingPageHandler findHandler(String route) {
        return routeHandlers.get(route);
    }

    /**
     * isCopyIntent only picks the label in the message. processIntent calls this once before its
     * rewrite and once after it.
     */
    private void logProcessIntent(boolean isCopyIntent, Intent intent) {
        if(ArbiterHook.isDebug()) {
            String name = isCopyIntent ? "new Intent" : "originalIntent";
            String description;
            if(intent == null) {
                description =  "processIntent();" + name + ", " + name + " == null ";
            } else {
                if (intent.getData() != null) {
                    description = "processIntent(); " + name + ", " + name + ".getData() = " + intent.getData().toString();
                } else {
                    description = "processIntent(); " + name + ", " + name + ".getData() == null ";
                }
            }
            DebugLogUtil.d(description);
        }
    }

    /**
     * Registers the handler under every string returned by getRequiredPermissions, each used as a
     * route key.
     */
    public static boolean registerHandler(LoadingPageHandler handler) {
        if (handler == null) {
            return false;
        }

        String[] routes = handler.getRequiredPermissions();
        // A handler with no routes is rejected and nothing is registered.
        if (routes == null || routes.length < 1) {
            return false;
        }

        for (String route : routes) {
            // A later handler with the same route replaces the earlier one in the shared map.
            routeHandlers.put(route, handler);
        }

        return true;
    }

    /**
     * Called lazily from redirectIntent the first time an intent with data arrives. Handlers
     * registered by hand before that call stay in the map unless a loaded handler claims the same
     * route.
     */
    static void loadHandlers() {
        if (handlersLoaded) {
            return;
        }

        handlersLoaded = true;

        List<LoadingPageHandler> handlers = ServiceLoader.createServices(LoadingPageHandler.class, null);
        if (handlers == null) {
            return;
        }

        for (LoadingPageHandler handler : handlers) {
            registerHandler(handler);
        }
    }

    /**
     * Takes the class name from the explicit component, or else has RouteResolver resolve one from
     * the intent, then looks up the route config with routeConfigProvider.
     */
    protected RouteConfig resolveRouteConfig(Context context, Intent intent) {
        Utils.debugExecTimeBegin("HookedInstrumentation.getConfig");
        // A null intent gives no config, so processIntent skips it.
        if (intent == null) {
            return null;
        }
        String originalClassName = null;
        if(intent.getComponent() != null) {
            originalClassName = intent.getComponent().getClassName();
        } else {
            originalClassName = RouteResolver.resolveActivityName(context, intent);
        }
        RouteConfig config = RouteResolver.resolveRoute(context, originalClassName, intent, routeConfigProvider);
        Utils.debugExecTimeEnd("HookedInstrumentation.getConfig");
        logRouteConfig(originalClassName, config);
        return config;
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // Stored before delegating, so appContext is already set if an activity is created while
        // the application's onCreate runs.
        appContext = app;
        super.callApplicationOnCreate(app);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // Null-checked because the framework may pass a null intent here.
        if (intent != null) {
            // A marker left from the execStartActivity pass would otherwise reach the running
            // activity's new intent. It would also invert the toggle on the next processIntent
            // call.
            intent.removeExtra(PROCESSED_INTENT_KEY);
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * The flags are set on the caller's intent before any redirect, so the copy nested inside a
     * redirect wrapper carries them too.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        // Serialises config resolution, rewriting and handler interception across threads that
        // start activities through this instrumentation.
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, null);
        }

        // The wrapper is marked as an inner jump as well, so the three-argument newActivity does
        // not route it again.
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
        } else {
            actualIntent = intent;
        }

        // Delegates to the seven-argument super with null options, since this overload has no
        // options parameter.
        ActivityResult result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Same flow as the overload above, except that options are forwarded both to the handlers and
     * to the framework.
     */
    @Override
    //API 16, 4.1
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle bundle)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, options);
        }

        ActivityResult result;
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
            result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, options);
        } else {
            result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    @Override
    //API 17, 4.2
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  Activity target, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, options);
        }

        ActivityResult result;
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
            result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, options, user);
        } else {
            result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    @Override
    //API 14, 4.0
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, null);
        }

        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
        } else {
            actualIntent = intent;
        }

        ActivityResult result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    @Override
    //API 16, 4.1
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, options);
        }

        ActivityResult result;
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
            result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, options);
        } else {
            result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    @Override
    //API 23, 6.0
    @TargetApi(Build.VERSION_CODES.M)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, options);
        }

        ActivityResult result;
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
            result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, options);
        } else {
            result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    @Override
    //API 17, 4.2
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("JELLY_BEAN_MR1.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  String target, Intent intent, int requestCode)");
        IntentFlags.setInnerJump(intent, true);
        IntentFlags.setColdLaunch(intent, coldLaunch);

        Intent actualIntent = null;
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(who, intent);
            processIntent(who, intent, config);
            actualIntent = redirectIntent(who, intent, requestCode, options);
        }

        ActivityResult result;
        if (actualIntent != null) {
            IntentFlags.setInnerJump(actualIntent, true);
            result = super.execStartActivity(who, contextThread, token, target, actualIntent, requestCode, options, user);
        } else {
            result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        }
        Utils.debugExecTimeEnd("JELLY_BEAN_MR1.execStartActivity");
        return result;
    }

    /**
     * Returns true only when the config has an activity and no exception was thrown. Both the
     * rewriting pass and the marker-stripping pass return true.
     */
    protected boolean processIntent(Context who, Intent intent, RouteConfig config) {
        boolean hadInitJumpDat = false;
        logProcessIntent(false, intent);
        Utils.debugExecTimeBegin("HookedInstrumentation.processIntent");
        if (config != null && config.activity != null) {
            //注意:此方法可能会被多次执行
            try {
                if (!intent.hasExtra(PROCESSED_INTENT_KEY)) {
                    Map<String, String> queryParameters = null;
                    // Every extra becomes a string query parameter through String.valueOf. For
                    // example, an int 5 becomes "5" and a null value becomes "null". The
                    // inner_jump and cold_launch extras set earlier are included.
                    Bundle extras = intent.getExtras();
                    if(extras != null) {
                        Set<String> keys = extras.keySet();
                        // The map's capacity equals the key count.
                        queryParameters = new HashMap<>(keys.size());
                        for(String key : keys) {
                            queryParameters.put(key, String.valueOf(extras.get(key)));
                        }
                    } else {
                        queryParameters = Collections.emptyMap();
                    }
                    Uri transformedUri = config.transformURIIfNeed(intent.getData(), queryParameters,true);
                    // A null result leaves the data, action and package untouched, but the intent
                    // is still marked as processed.
                    if (transformedUri != null) {
                        intent.setData(transformedUri);
                        String activityTarget = config.activity.target;
                        // For an http or https target, the intent is turned into a VIEW intent
                        // limited to the caller's own package.
                        if (!TextUtils.isEmpty(activityTarget) && activityTarget.startsWith("http")) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage(who.getPackageName());
                        }
                    }
                    //标识是否已处理过
                    intent.putExtra(PROCESSED_INTENT_KEY, true);
                } else {
                    // Leaves the data alone on the second pass over the same intent.
                    intent.removeExtra(PROCESSED_INTENT_KEY);
                }
                hadInitJumpDat = true;

                logProcessIntent(true, intent);
            } catch (final Throwable throwable) {
                DebugLogUtil.e("processIntent error", throwable);
                String routUri = null;
                Uri data = intent.getData();
                routUri = "default";
                if (data != null) {
                    routUri = data.getScheme() + "://" + data.getAuthority() + data.getPath();
                }
                ArbiterHook.reportError(throwable.getClass().getSimpleName() + "-" + routUri, new RuntimeException("processIntent error", throwable), null);
            }
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.processIntent");
        return hadInitJumpDat;
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)");

        //标识冷启动
        IntentFlags.setColdLaunch(intent, coldLaunch);
        synchronized (this) {
            RouteConfig config = resolveRouteConfig(context, intent);
            processIntent(context, intent, config);
        }

        // Cleared only after this intent has been stamped and processed, so the first activity
        // keeps cold_launch=true.
        coldLaunch = false;
        Activity activity = super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(ClassLoader cl, String className, Intent intent)");

        //标识冷启动
        IntentFlags.setColdLaunch(intent, coldLaunch);
        //备份一份intent
        Intent oriIntent = new Intent(intent);

        Activity redirectedActivity = null;
        if (!IntentFlags.isInnerJump(intent)) {
            Intent mergedIntent = null;
            synchronized (this) {
                // appContext stands in for the context, which this overload does not receive.
                RouteConfig config = resolveRouteConfig(appContext, intent);
                processIntent(appContext, intent, config);
                mergedIntent = redirectIntent(appContext, intent, -1, null);
            }

            coldLaunch = false;

            if (mergedIntent != null) {
                // The nested copy is taken after processIntent, so it holds the rewritten data.
                Intent actualIntent = new Intent(intent);
                ComponentName component = mergedIntent.getComponent();
                if (component != null) {
                    // The nested copy loses its explicit component when it still equals the
                    // original one, leaving its resolution to data and action.
                    clearSameComponent(actualIntent, oriIntent);
                    // The same intent object is retargeted and className is replaced, so super
                    // instantiates the handler's component. The extra keys match redirectIntent's
                    // wrapper.
                    intent.setComponent(component);
                    intent.putExtra(":k:i:e:o:i:", actualIntent);
                    intent.putExtra(":k:i:r:", mergedIntent.getStringExtra(":k:i:r:"));
                    className = component.getClassName();
                    return super.newActivity(cl, className, intent);
                }
            }

            // filterEquals ignores extras. This branch runs only when processIntent changed the
            // data, action, package, type or categories.
            if (!oriIntent.filterEquals(intent)) {
                //重定向activity
                ComponentName oriCName = oriIntent.getComponent();
                // The component is dropped if unchanged, so resolveComponentName resolves from the
                // rewritten intent.
                clearSameComponent(intent, oriIntent);
                ComponentName cName = RouteResolver.resolveComponentName(appContext, intent);
                // A redirect happens only when resolution yields a component different from the
                // original. The loading activity then gets "componentChanged" and a component-less
                // "originIntent", which are different keys from the handler path.
                if (cName != null && !oriCName.equals(cName)) {
                    //重定向
                    ComponentName loadingComponent = new ComponentName(appContext.getPackageName(), ArbiterLoadingActivity.class.getName());
                    intent.setComponent(loadingComponent);
                    Intent originIntent = new Intent(intent);
                    originIntent.setComponent(null);
                    intent.putExtra("componentChanged", true);
                    intent.putExtra("originIntent", originIntent);
                    redirectedActivity = super.newActivity(cl, loadingComponent.getClassName(), intent);
                } else {
                    // Restores the original component, which clearSameComponent may have removed,
                    // so the declared class is built with the rewritten intent.
                    intent.setComponent(oriCName);
                    redirectedActivity = super.newActivity(cl, className, intent);
                }
            }
        }

        // Also clears the flag for inner jumps, which skip the branch above.
        coldLaunch = false;
        // Used when nothing was rewritten or redirected, including every inner jump.
        Activity activity = redirectedActivity == null ? super.newActivity(cl, className, intent) : redirectedActivity;
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }
}
