/*
 * Carries one video player state change to JavaScript as a React Native event. create builds the
 * event and passes the view tag to j, f names the event from its state, and dispatch hands that
 * name and the optional params map to receiveEvent.
 */
package com.meituan.android.mrn.component.video;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PlayerStateEvent extends Event<PlayerStateEvent> {
    private VideoPlayerState state;
    private WritableMap params;

    public PlayerStateEvent(VideoPlayerState state, WritableMap params) {
        // A null state falls back to STATE_ERROR, so f never reads a null state.
        this.state = state == null ? VideoPlayerState.STATE_ERROR : state;
        this.params = params;
    }

    public static PlayerStateEvent create(int viewTag, VideoPlayerState state, @Nullable WritableMap event) {
        PlayerStateEvent pse = new PlayerStateEvent(state, event);
        pse.j(viewTag);
        return pse;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(i(), f(), params);
    }

    @Override
    public String f() {
        return state.getEventName();
    }
}
