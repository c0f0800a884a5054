/*
 * Sets title text and its click listener; TitleBarEvent is an empty nested marker.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.View;

public interface TitleBar 
{
    interface TitleBarEvent 
    {}

    void setTitleText(String text);
    void setOnTitleClickListener(View.OnClickListener onClickListener);
}
