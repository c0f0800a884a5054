/*
 * Wraps another dispatcher to tag events with one view's pageId and viewId and to force the
 * VIEW_EVENT type before passing them on; raw publish calls go through untouched.
 */
package com.meituan.msi.dispather;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

public class ViewEventDispatcher implements EventDispatcher {
    private EventDispatcher delegate;
    private String viewId;
    private String pageId;

    public ViewEventDispatcher(EventDispatcher dispatcher, JsonObject view) {
        this.delegate = dispatcher;
        // A null view leaves both ids null, which dispatch treats the same as empty.
        if (view != null) {
            this.pageId = getStringField(view, "pageId");
            this.viewId = getStringField(view, "viewId");
        }
    }

    private String getStringField(JsonObject view, String key) {
        // A missing key gives an empty string, so dispatch then skips that id.
        return view.has(key) ? view.get(key).getAsString() : "";
    }

    @Override
    public void publish(String eventName, String data) {
        if (delegate != null) {
            delegate.publish(eventName, data);
        }
    }

    @Override
    public void publishData(String eventName, Object data) {
        publishEvent(null, eventName, data);
    }

    @Override
    public void publishEvent(String scope, String eventName, Object data) {
        dispatch(new BroadcastEvent(eventName, scope, data));
    }

    @Override
    public void dispatch(BroadcastEvent event) {
        // Null events are dropped before they reach the delegate.
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(viewId)) {
            event.addUiData("viewId", viewId);
        }
        if (!TextUtils.isEmpty(pageId)) {
            event.addUiData("pageId", pageId);
        }
        // This overwrites any existing type, so a ContainerEventDispatcher delegate skips its own
        // type lookup.
        event.setEventType(EventType.VIEW_EVENT);
        if (delegate != null) {
            delegate.dispatch(event);
        }
    }
}
