/*
 * Loads one page for the list. The first loadData call fetches the next page from the pager and
 * merges the last known location into it, and later calls return the pager's accumulated data
 * merged again. Location updates delivered to locationListener replace lastLocation when the
 * distance passes 100 and call onContentChanged so the loader reloads. Each update and each stop
 * cancels the pending stop runnable and unregisters from locationLoader.
 */
package com.sankuai.android.spawn.task;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.android.spawn.SpawnServices;
import com.sankuai.android.spawn.utils.GeoUtils;
import com.sankuai.model.Request.Source;
import com.sankuai.model.pager.Pager;

import java.io.IOException;
import java.util.concurrent.Executor;

@Deprecated
public class LocationPagerLoader<D> extends ResultLoader<D> {

    public interface LocationMerger<D> {

        D merge(D d, Location location);
    }
    /**
     * Set before the network call, so every later loadData returns cached pager data, or null if
     * the previous load recorded an exception.
     */
    private boolean fetched;
    private Location lastLocation;
    private final boolean useLocation;
    private final LocationMerger<D> merger;
    private final Pager<D> pager;
    /**
     * 位置相关信息
     */
    LocationLoaderFactory locator;
    private final Handler handler = new Handler();
    Loader<Location> locationLoader;
    /**
     * Unregisters the listener and drops locationLoader when run from the handler.
     */
    private Runnable stopLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (locationLoader != null) {
                locationLoader.unregisterListener(locationListener);
                locationLoader = null;
            }
        }
    };
    Loader.OnLoadCompleteListener locationListener = new Loader.OnLoadCompleteListener<Location>() {
        @Override
        public void onLoadComplete(Loader<Location> loader, Location location) {
            onLocationChanged(location);
        }
    };

    public LocationPagerLoader(Context context, LocationMerger<D> merger, Location lastLocation, boolean useLocation,
            Pager<D> pager) {
        this(context, merger, lastLocation, useLocation, pager, null);
    }

    public LocationPagerLoader(Context context, LocationMerger<D> merger, Location lastLocation, boolean useLocation,
            Pager<D> pager, String href) {
        super(context);
        this.merger = merger;
        this.pager = pager;
        locator = SpawnServices.getLocator();
        this.lastLocation = lastLocation;
        this.useLocation = useLocation;
    }

    private void onLocationChanged(Location location) {
        // The first fix is always accepted; later fixes count only when GeoUtils reports a
        // distance above 100.0 from the stored one.
        if (lastLocation == null ||
                GeoUtils.distance(location.getLatitude(), location.getLongitude(), lastLocation) > 100.0f) {
            lastLocation = location;
            onContentChanged();
        }
        handler.removeCallbacks(stopLocationRunnable);
        if (locationLoader != null) {
            locationLoader.unregisterListener(locationListener);
            locationLoader = null;
        }
    }

    /**
     * Local-source pagers get the serial executor, and all other sources get the thread pool.
     */
    protected Executor getExecutor() {
        if (pager.getSource() == Source.LOCAL) {
            return android.os.AsyncTask.SERIAL_EXECUTOR;
        } else {
            return android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        }
    }

    @Override
    protected D loadData() throws IOException {
        if (fetched) {
            if (getException() == null && pager.getData() != null) {
                // Repeated loads merge with lastLocation, which may still be null, whenever a
                // merger is set.
                return merger != null ? merger.merge(pager.getData(), lastLocation) : pager.getData();
            }
            return null;
        }

        fetched = true;

        D response = pager.loadNext();
        // The first fetch merges only when a location is known, and the value returned is
        // pager.getData(), not response.
        if (merger != null && lastLocation != null) {
            merger.merge(response, lastLocation);
        }
        return pager.getData();
    }

    public Pager<D> getPager() {
        return pager;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels the pending stop runnable and unregisters, like a location update does.
        handler.removeCallbacks(stopLocationRunnable);
        if (locationLoader != null) {
            locationLoader.unregisterListener(locationListener);
            locationLoader = null;
        }
        super.onStopLoading();
    }

}
