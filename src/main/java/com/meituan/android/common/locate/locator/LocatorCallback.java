/*
 * The contract a locator uses to report to its owner: start, each Location it gets, provider
 * status updates, and stop.
 */
package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.meituan.android.common.locate.provider.LocatorProviderStatusBean;

public interface LocatorCallback {

    void start();

    void onLocation(Location location);

    void onStatus(LocatorProviderStatusBean locatorProviderStatusBean);

    void stop();
}
