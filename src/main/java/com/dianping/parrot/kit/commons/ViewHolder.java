/*
 * Base RecyclerView holder for a message type; subclasses fill the item view from a MESSAGE in
 * onBind.
 */
package com.dianping.parrot.kit.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolder<MESSAGE> extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * 绑定MESSAGE和视图
     */
    public abstract void onBind(MESSAGE message);
}
