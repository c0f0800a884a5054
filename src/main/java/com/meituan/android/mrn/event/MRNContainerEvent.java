/*
 * Carries the data of one container event: component name, bundle, router info, container, React
 * context and an index. Each setter returns the same event so that calls can be chained. The
 * container and React context are held only through weak references, so the event does not keep
 * them alive.
 */
package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.utils.event.Event;

import java.lang.ref.WeakReference;

public class MRNContainerEvent extends Event {

    protected String componentName;
    protected MRNBundle bundle;
    protected ComponentInfo router;
    protected WeakReference<MRNContainer> containerRef;
    protected WeakReference<ReactContext> reactContextRef;
    /**
     * Stays -1 until setIndex is called.
     */
    protected int index = -1;

    public String getComponentName() {
        return componentName;
    }

    public MRNContainer getContainer() {
        // Returns null both when no container was set and when the referenced container has
        // already been garbage-collected.
        return containerRef == null ? null : containerRef.get();
    }

    public ReactContext getReactContext() {
        return reactContextRef == null ? null : reactContextRef.get();
    }

    public ComponentInfo getRouter() {
        return router;
    }

    public MRNContainerEvent setBundle(MRNBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public MRNContainerEvent setComponentName(String componentName) {
        this.componentName = componentName;
        return this;
    }

    public MRNContainerEvent setContainer(MRNContainer container) {
        // Each call wraps the argument in a new weak reference, so passing null yields a reference
        // whose get() returns null.
        containerRef = new WeakReference<>(container);
        return this;
    }

    public MRNContainerEvent setReactContext(ReactContext reactContext) {
        reactContextRef = new WeakReference<>(reactContext);
        return this;
    }

    public MRNContainerEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public MRNContainerEvent setRouter(ComponentInfo router) {
        this.router = router;
        return this;
    }
}
