/*
 * Extends the NavBar contract with what the web layer needs from the bar: whether it shows, trying
 * an icon bitmap, posting a task to run in the title, and an image cache for loading icons.
 */
package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

public interface WebTitleBar extends com.dianping.titans.widget.NavBarListener.NavBar {


    /**
     * 判断titlebar是否展示
     */
    boolean isTitleBarVisible();

    /**
     * 尝试设置icon，返回值表示是否设置成功
     * @param icon
     * @return 成功返回true
     */
    boolean tryApplyIcon(Bitmap icon);


    /**
     * 在title中执行一个任务
     * @param task
     */
    void postTitleTask(Runnable task);

    /**
     * 用于加载图片的接口
     */
    ImageCache getImageCache();

    void setOnTitleClickListener(View.OnClickListener onTitleClickListener);

    public interface ImageCache {
        Bitmap loadImage(String url);

        Bitmap loadImageOrDefault(String url, Bitmap defaultIcon);
    }



}
