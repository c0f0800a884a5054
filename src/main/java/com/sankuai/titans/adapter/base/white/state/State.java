/*
 * Contract for each check state: enter does its work and may advance, nextState picks the
 * successor, and getState returns its StateMachine code.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public interface State {
    @NonNull
    State nextState(@NonNull WhiteScreenMonitor monitor);

    void enter(@NonNull WhiteScreenMonitor monitor);

    int getState();
}
