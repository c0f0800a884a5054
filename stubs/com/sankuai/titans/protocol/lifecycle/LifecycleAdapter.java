// Stand-in for the web container's plugin protocol: an activity listener that ignores every event,
// for plugins that override only some.
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.HostContext;

public class LifecycleAdapter implements ActivityListener {
    @Override
    public void onActivityCreated(HostContext context) {
    }

    @Override
    public void onActivityResumed(HostContext context) {
    }

    @Override
    public void onActivityPaused(HostContext context) {
    }

    @Override
    public void onActivityDestroyed(HostContext context) {
    }
}
