/*
 * Deprecated loader that receives LocationResult callbacks, screens them through its adopter, then
 * caches them and runs drift filtering and heading appending. onStartLoading2 checks that the
 * location service is on and that coarse and fine permissions are granted, unless a Horn
 * preference turns this check off. When either is missing it posts a null delivery to the main
 * thread; otherwise it records the start time used by the first-fix wait. onLocationGot asks the
 * adopter whether to accept each result, caches valid coordinates, and holds back non-"mars" fixes
 * while the first-fix wait is still running. onStopLoading2 gives the last valid location to the
 * offline seek holder and unregisters this loader from the location manager, GPS strategy and
 * drift filter on a background task.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationManager2;
import com.meituan.android.common.locate.LocationResult;
import com.meituan.android.common.locate.platform.logs.LocationLogger;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.platform.sniffer.SnifferCenter;
import com.meituan.android.common.locate.platform.sniffer.SnifferLocationHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferStats;
import com.meituan.android.common.locate.provider.DriftFilterProvider;
import com.meituan.android.common.locate.provider.HeadingForceAppender;
import com.meituan.android.common.locate.provider.OfflineSeekHolder;
import com.meituan.android.common.locate.reporter.DriftFilterSwitch;
import com.meituan.android.common.locate.reporter.HornConfigProvider;
import com.meituan.android.common.locate.reporter.HornConfigReporter;
import com.meituan.android.common.locate.strategy.GpsUpdateStrategy;
import com.meituan.android.common.locate.statusmanager.StatusManager;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.MainThreadHelper;
import com.meituan.android.common.locate.util.TaskExecutor;

@Deprecated
public class LocationLoader extends BaseLoader<Location> implements LocationResult.Listener {

    /**
     * Only takes effect together with DriftFilterSwitch for this bizName; both must be on before
     * locations are filtered or the loader is unregistered on stop.
     */
    private boolean driftFilterEnabled;
    /**
     * When set, deliverLocation adds heading through HeadingForceAppender and onStopLoading2
     * resets that appender.
     */
    private boolean offlineSeekEnabled;
    /**
     * On stop, message 2 is always removed from it; message 4 is removed only when the adopter's
     * first-fix wait is non-zero.
     */
    private Handler timeoutHandler;
    private long lastStopTime;
    private Handler retryHandler;
    private Context context;
    /**
     * Checked for null in onLocationGot; while it is null, the first-fix wait can hold back
     * non-"mars" locations.
     */
    private Location firstFixLocation;
    /**
     * The latest location that passed LocationUtils.locCorrect; handed to the offline seek holder
     * as its start location on stop, and may be null.
     */
    private Location lastValidLocation;
    /**
     * Set to correct non-"mars" locations or to any result with valid coordinates; on stop it is
     * reported under a gps or gears event name depending on its provider.
     */
    private Location cachedLocation;
    private boolean loading;
    /**
     * Set false when the service or permission check fails in onStartLoading2, and true again once
     * a correct location reaches deliverLocation.
     */
    private boolean hasPermission;
    private boolean finished;
    private LocationManager2 locationManager;

    /**
     * Caches correct non-"mars" locations and records the last correct one. It then runs the drift
     * filter, which may replace the location or drop it to null, and finally appends heading when
     * offline seek is on. A null input skips caching and filtering.
     */
    private void deliverLocation(Location location) {
        LogUtils.d("LocationLoader  enter sendOutResult ");
        if(location == null){
            LogUtils.d("LocationLoader deliverResult location is null");

        }else if (LocationUtils.locCorrect(location) && !"mars".equalsIgnoreCase(location.getProvider())) {
            //不能将禁用的GPS定位缓存
            cachedLocation = location;
            if (LocationUtils.locCorrect(cachedLocation)) {
                lastValidLocation = cachedLocation;
            }
            }
            // Unlike the caching above, this also applies to "mars" locations, so a correct GPS
            // fix still updates lastValidLocation and restores hasPermission.
            if (LocationUtils.locCorrect(location)) {
                lastValidLocation = location;
                hasPermission = true;
            }

        if(location != null && driftFilterEnabled && DriftFilterSwitch.getInstance(context).isEnabled(bizName)){
            LogUtils.d("shaking_zjd:原数" + formatLocation(location));
            LocationLogger.logLocation(location, LocationLoader.class.getSimpleName() + "_posDrift_0" ,bizName+"-"+adopter.getName());
            // The filter is given this loader, which onStopLoading2 unregisters later; a null
            // return means the point was discarded.
            location = DriftFilterProvider.getInstance().filter(this, location);
            if(location == null){
                LogUtils.d("shaking_zjd:丢弃-------------------V2");
            }else {
                LogUtils.d("shaking_zjd:调准" + formatLocation(location));
                LocationLogger.logLocation(location, LocationLoader.class.getSimpleName()+ "_posDrift_1",bizName+"-"+adopter.getName());
            }
            LogUtils.d("shaking_zjd:-------------------------");
        }

        // Any Throwable from adding heading is logged here rather than propagated.
        try {
            if (offlineSeekEnabled) {
                HeadingForceAppender.getInstance().addHeadingToLocation(location);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        // always throws NullPointerException
        throw null;
    }

    /**
     * Builds a debug string with latitude, longitude, accuracy and provider for the drift-filter
     * logs; the location must be non-null.
     */
    private String formatLocation(Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append("(")
            .append("纬度=").append(location.getLatitude()).append(",")
            .append("纬度=").append(location.getLongitude()).append(",")
            .append("精度=").append(location.getAccuracy())
            .append("),来源=")
            .append(location.getProvider()).append(")");
        return sb.toString();
    }
    /**
     * Logs the location tagged with bizName and the adopter name, and logs a plain message instead
     * when either is null.
     */
    private void logLocationInfo(Location location) {
        if(location == null) {
            LocationLogger.log("locatesdk: locationloader, location is null");
            return;
        }
        if(adopter == null) {
            LocationLogger.log("locatesdk: locationloader, adopter is null");
            return;
        }
        LocationLogger.logLocation(location, "locationloader:bizName:" + bizName, adopter.getName());
    }

    /**
     * Returns early when isWaitingGps or isNoUseDb reports true for the location, logging the
     * matching Horn config value. For a non-null first argument, "mars" and "gears" providers are
     * reported under user_receive event names.
     */
    private void handleLocation(Location tmpLocation, Location location){
        if(isWaitingGps(location)) {
            LocationLogger.log("LocationLoader::isWaitingGps::true horn:" + HornConfigReporter.getInstance(getContext()).getWaitingGpsConfig()
                    + " bizName:"
                    + bizName);
            return;
        }
        if(isNoUseDb(location)) {
            LocationLogger.log("LocationLoader::isNoUseDb::true horn:" + HornConfigReporter.getInstance(context).getNoUseDbConfig() + " bizName:"
                    + bizName);
            return;
        }
        if (tmpLocation != null) {
            if ("mars".equals(tmpLocation.getProvider())) {
                LogReporter.getInstance().reportLocation("user_receive_gps", bizName, tmpLocation, 0);
            } else if ("gears".equals(tmpLocation.getProvider())) {
                LogReporter.getInstance().reportLocation("user_receive_gears", bizName, tmpLocation, 0);
            }
            // always throws NullPointerException
            throw null;
        }
        reportToSniffer(location);
        logLocationInfo(location);
        deliverLocation(location);
    }

    private void reportToSniffer(Location location) {
        SnifferLocationHelper.report(location, adopter);
    }

    @Override
    public void deliverResult(Location location) {
        // Results that arrive while the loader is not started are dropped before any logging.
        if (!isStarted()) {
            // The Loader is not started; ignore the result.
            return;
        }

        // Any Throwable from the base delivery is counted as an error sniffer event instead of
        // reaching the caller.
        try {
            LogUtils.showLocation("LocationLoader deliver result: ", location, context);
            super.deliverResult(location);
            // Counted only when the base delivery returns normally.
            SnifferCenter.reportNormal(new SnifferLocationHelper.SnifferEvent("_sniffer_module_location_count", bizName + "_type_loader_count"));
        } catch (Throwable e) {
            SnifferCenter.reportError(new SnifferLocationHelper.SnifferEvent("MODULE_DELIVER_RESULT", bizName + "_error"));
            LogUtils.log(getClass(), e);
        }
    }

    public LocationAdopter getAdopter() {
        return adopter;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean onLocationGot(LocationResult result) {
        LogUtils.d("LocationLoader onLocationGot");
        if (result == null) {
            LogUtils.d("LocationLoader location is null and ts :" + SystemClock.elapsedRealtime());
            return true;
        }
        LogUtils.d(result.location == null ? "LocationLoader onLocationGot location is null" : "LocationLoader  locationInfo from = " + (result.location.getExtras() == null ? null : result.location.getExtras().get("from")));
        if(result.location != null) {
            if ("mars".equals(result.location.getProvider())) {
                LogReporter.getInstance().reportLocation("loader_receive_gps", bizName, result.location, 0);
            } else if ("gears".equals(result.location.getProvider())) {
                LogReporter.getInstance().reportLocation("loader_receive_gears", bizName, result.location, 0);
            }
            // always throws NullPointerException
            throw null;
        }

        LocationLogger.log("LocationLoader::onLocationGot point gap="
                + (SystemClock.elapsedRealtime() - result.timestamp));

        // The adopter decides before any caching, so a rejected result leaves cachedLocation
        // unchanged.
        if (!adopter.shouldAcceptLocation(result)) {
            LocationLogger.log("locationloader:pointer not pass adptor");
            return true;
        }

        long gpsFixFirstWait = adopter.getGpsFixFirstWait();
        Location loc = null;
        // Invalid coordinates skip the cache and go straight to handleLocation, where they still
        // pass through the waiting-GPS and no-db checks.
        if (LocationUtils.isValidLatLon(result.location)) {
            LogUtils.d("LocationLoader onLocationGot update cache");
            cachedLocation = result.location;

        }else{
            LogUtils.d("LocationLoader onLocationGot update error");
            loc = result.location;
            handleLocation(loc, loc);

        }

        // Example: with gpsFixFirstWait 3000 and a start at elapsed 10000, a gears fix at 11500
        // has a gap of 1500, below 3000, so it is held and true is returned. A "mars" fix, or one
        // arriving at 13500, goes on. Null locations never wait.
        if (firstFixLocation == null &&
                SystemClock.elapsedRealtime() - lastStartTime < gpsFixFirstWait && result.location != null && !"mars".equals(result.location.getProvider())) {
            LogUtils.d("wait for first gps fix");
            LocationLogger.log(" locationloader::return because wait gps gpsFixFirstWait=" + gpsFixFirstWait);
            return true;
        } else {
            LogUtils.d("no wait");
            if (LocationUtils.isValidLatLon(result.location)) {
                LogUtils.d("LocationLoader no wait");
                loc = result.location;
                handleLocation(loc, loc);
            }
        }
        return false;
    }


    @Override
    protected void onStartLoading2() {
        super.onStartLoading2();
        SnifferCenter.reportNormal(new SnifferLocationHelper.SnifferEvent("_sniffer_module_loader_biz", bizName + "_type_loader_start"));
        LogUtils.d("LocationLoader onStartLoading");
        loading = true;
        try {
            // Defaults to true, so the check runs unless the preference explicitly turns it off;
            // any Throwable inside is logged and loading continues.
            if (HornConfigProvider.getPreferences().getBoolean("enable_permcheck_inload", true)) {
                String[] permissions = {
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                };
                if (!LocationUtils.isLocationServiceStart(context) || !LocationUtils.checkPermissions(context, permissions)) {
                    //no permission, deliver null
                    hasPermission = false;
                    LocationLogger.log("locatesdk no permision of coarse and fine_location");
                    SnifferStats.record("location service close no perm", 1);

                    // The null delivery is posted to the main thread, and the method returns
                    // before lastStartTime is set or the start-time task is queued.
                    MainThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            deliverLocation(null);
                            reportToSniffer(null);
                            LocationUtils.recordHolderHasSignal(null);
                        }
                    });
                    LogUtils.d("LocationLoader Location service close no perm");
                    return;
                }
                hasPermission = true;
                LocationLogger.log("LocationLoader::isHasPermission");
            } else {
                LocationLogger.log("LocationLoader::!enablePermCheck");
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }


        // Elapsed-realtime start mark read by the first-fix wait in onLocationGot; reset to 0 on
        // stop.
        lastStartTime = SystemClock.elapsedRealtime();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogReporter.getInstance().recordStartTime(System.currentTimeMillis(), bizName);
                // always throws NullPointerException
                throw null;
            }
        });

    }

    @Override
    protected void onStopLoading2() {
        super.onStopLoading2();
        // Cleanup runs on the executor, so it may finish after retryHandler and lastStartTime
        // below have already been cleared.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("onStopLoading");
                StatusManager.getInstance().remove(adopter.getBizId());
                if (OfflineSeekHolder.getOfflineSeek() != null) {

                    // Passes null if no correct location was ever seen.
                    OfflineSeekHolder.getOfflineSeek().setStartLocation(lastValidLocation);

                    LogUtils.d("LocationLoader onStopLoading()时：OfflineSeekProvider.getOfflineSeek()！=null & offlineStartLocation="+String.valueOf(lastValidLocation));

                } else {
                    LogUtils.d("LocationLoader onStopLoading()时：OfflineSeekProvider.getOfflineSeek()=null ");

                }
                LocationLogger.log("LocationLoader::onStopLoading::adopter=" + adopter.getName());
                if (locationManager != null) {
                    locationManager.removeListener(LocationLoader.this);
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(2);
                }

                if (cachedLocation != null) {
                    if ("mars".equals(cachedLocation.getProvider())) {
                        LogReporter.getInstance().reportLocation("loader_stopped_cached_gps", bizName, cachedLocation, 0);
                    } else if ("gears".equals(cachedLocation.getProvider())) {
                        LogReporter.getInstance().reportLocation("loader_stopped_cached_gears", bizName, cachedLocation, 0);
                    }
                }

                if (adopter.getGpsFixFirstWait() != 0 && timeoutHandler != null) {
                    timeoutHandler.removeMessages(4);
                }
                if (offlineSeekEnabled) {
                    HeadingForceAppender.getInstance().reset();
                }
                GpsUpdateStrategy.getInstance().removeListener(LocationLoader.this);
                lastStopTime = 0;

                if (driftFilterEnabled && DriftFilterSwitch.getInstance(context).isEnabled(bizName)) {
                    DriftFilterProvider.getInstance().unregister(LocationLoader.this);
                }

                // always throws NullPointerException
                throw null;
            }
        });
        retryHandler = null;
        // Cleared right away, unlike the queued cleanup above; with a start of 0, the elapsed gap
        // exceeds any wait, so no later fix is held back.
        lastStartTime = 0;


    }
}
