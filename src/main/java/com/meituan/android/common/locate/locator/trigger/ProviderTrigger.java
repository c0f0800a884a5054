/*
 * Forwards location-provider updates to the trigger listener by adding it to the shared
 * LocationProvider2 instance in onStart and removing it in stop.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.provider.LocationProvider2;

public class ProviderTrigger implements LocationTrigger {
    private TriggerManager.TriggerListener listener;
    private LocationProvider2 provider;

    public ProviderTrigger(@NonNull TriggerManager.TriggerListener tCallback, Context context) {
        listener = tCallback;
        // The provider is resolved once here and reused by both onStart and stop.
        provider = LocationProvider2.getInstance(context);
    }

    @Override
    public void stop() {
        provider.removeListener(listener);
    }

    @Override
    public void onStart() {
        provider.addListener(listener);
    }
}
