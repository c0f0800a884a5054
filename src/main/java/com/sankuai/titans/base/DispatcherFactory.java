/*
 * Null-safe entry points for building the lifecycle and plugin dispatchers and forwarding
 * lifecycle, adaptor and URL-load events to them. Each create method returns null when any
 * argument is null, and every forwarding method does nothing for a null dispatcher. A failed
 * creation therefore turns later calls into silent no-ops instead of exceptions.
 */
package com.sankuai.titans.base;

import com.sankuai.titans.protocol.adaptor.AdaptorMarker;
import com.sankuai.titans.protocol.context.HostContext;
import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.lifecycle.LifecycleCallback;
import com.sankuai.titans.protocol.lifecycle.WebUrlLoadEvent;
import com.sankuai.titans.protocol.services.ServiceManager;

import java.util.List;

class DispatcherFactory {

    static LifecycleDispatcher createDispatcher(List<LifecycleCallback> callbacks, HostContext context) {
        if (callbacks == null || context == null) {
            return null;
        }
        return new LifecycleDispatcher(callbacks, context);
    }

    /**
     * Unlike createDispatcher, this also needs a ServiceManager. The PluginDispatcher constructor
     * reads the host service, the service provider and the analytics service through the page
     * context, so those must already be available.
     */
    static PluginDispatcher createPluginDispatcher(List<LifecycleCallback> callbacks, PageContext context, ServiceManager services) {
        if (callbacks == null || context == null || services == null) {
            return null;
        }
        return new PluginDispatcher(callbacks, context, services);
    }

    static void startLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.start();
    }

    static void resumeLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.resume();
    }

    static void pauseLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.pause();
    }

    static void stopLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.stop();
    }

    static void destroyLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.destroy();
    }

    static void releaseLifecycle(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.release();
    }

    static void handleAdaptorEvent(LifecycleDispatcher dispatcher, AdaptorMarker event) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.handleAdaptor(event);
    }

    /**
     * URL-load events go to the plugin dispatcher, not the lifecycle one. See
     * PluginDispatcher.dispatchWebUrlLoad for how a plugin can stop the chain.
     */
    static void dispatchUrlLoad(PluginDispatcher dispatcher, WebUrlLoadEvent event) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.dispatchWebUrlLoad(event);
    }

}
