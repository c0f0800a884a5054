package com.sankuai.titans.protocol.webcompat.elements;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 弹出element
 */
public interface PopupElement 
{
    /**
     * 描述是否cancelable
     */
    boolean isCancelable();

    /**
     * 描述element展示时长
     */
    long getDuration();

    /**
     * 创建view
     */
    View createView(boolean cancelable, @Nullable LayoutInflater layoutInflater);

    /**
     * element消失事件
     */
    void onDismiss();
}
