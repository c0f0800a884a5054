/*
 * Decides whether a located result is still fresh enough to reuse. The two methods apply the same
 * rules: isFresh checks a LocateResult holding an MtLocation, and isFreshLocation checks a
 * LocationResult holding an android Location. A result marked as coming from offline data is never
 * fresh, and a result not flagged fromCache is always fresh. A cached result is fresh only while
 * its age is below the inherited markFreshTimeout (provider "mark") or freshTimeout (any other
 * provider).
 */
package com.meituan.android.common.locate.loader.strategy;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocateResult;
import com.meituan.android.common.locate.LocateType;
import com.meituan.android.common.locate.LocationResult;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.BaseLocateStrategy;

public class LocateStrategy extends BaseLocateStrategy {

    public LocateStrategy(LocateType.Mode locateType) {
        super(locateType);
    }

    @Override
    public boolean isFresh(LocateResult locateResult) {
        // The offline test here needs the "from" extra to equal "offline" exactly, while
        // isFreshLocation accepts any value that starts with "offline".
        MtLocation mtLocation = locateResult.location;
        if (mtLocation != null) {
            Bundle bundle = mtLocation.getExtraData();
            if (bundle != null && "offline".equals(bundle.getString("from"))) {
                return false;
            }
        }

        // Only flagged results are checked against the freshness window
        boolean resultFresh = true;
        if (locateResult.fromCache) {
            resultFresh = false;
            // A null location becomes an empty provider name, so it falls through to the general
            // freshTimeout window.
            if ("mark".equals(locateResult.location != null ? locateResult.location.getProviderName() : "")) {
                // Age is measured on the same boot-relative clock as elapsedTime. Example: stored
                // at 10000 ms, now 25000 ms, age 15000 ms, so the result is fresh only if
                // markFreshTimeout exceeds 15000.
                if (SystemClock.elapsedRealtime() - locateResult.elapsedTime < markFreshTimeout) {
                    resultFresh = true;
                }
            } else {
                if (SystemClock.elapsedRealtime() - locateResult.elapsedTime < freshTimeout) {
                    resultFresh = true;
                }
            }
        }
        return resultFresh;
    }

    @Override
    public boolean isFreshLocation(LocationResult locationResult) {
        Location location = locationResult.location;
        if (location != null) {
            Bundle bundle = location.getExtras();
            if (bundle != null && bundle.getString("from") != null && bundle.getString("from").startsWith("offline")) {
                return false;
            }
        }

        // Only flagged results are checked against the freshness window
        boolean resultFresh = true;
        if (locationResult.fromCache) {
            resultFresh = false;
            // Results from the "mark" provider get their own window, markFreshTimeout; every other
            // provider uses freshTimeout.
            if ("mark".equals(locationResult.location.getProvider())) {
                if (SystemClock.elapsedRealtime() - locationResult.elapsedTime < markFreshTimeout) {
                    resultFresh = true;
                }
            } else {
                if (SystemClock.elapsedRealtime() - locationResult.elapsedTime < freshTimeout) {
                    resultFresh = true;
                }
            }
        }
        return resultFresh;
    }
}
