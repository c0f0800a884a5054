/*
 * Single-method callback that is passed the ready View as its argument.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.View;

/**
 * view和子view就绪回调
 */
public interface ViewReadyListener 
{
    void onViewReady(View view);
}
