/*
 * Contract for trigger sources that can be started and stopped.
 */
package com.meituan.android.common.locate.locator.trigger;

public interface LocationTrigger {
    public void stop();

    public void onStart();

    public interface TriggerCallback {
        void onTrigger();
    }
}
