/*
 * Carries a WritableMap payload for a view and delivers it to JavaScript under the event name
 * "topLoadingError".
 */
package com.meituan.android.mrn.component.mrnwebview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class LoadingErrorEvent(viewId: Int, private val mEventData: WritableMap) : Event<LoadingErrorEvent?>(viewId) {

    companion object

    override fun getEventName(): String {
        return "topLoadingError"
    }

    /**
     * Coalescing is off, so every error event is delivered separately and the coalescing key of 0
     * has no effect.
     */
    override fun canCoalesce(): Boolean {
        return false
    }

    override fun getCoalescingKey(): Short {
        return 0
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, mEventData)
    }
}
