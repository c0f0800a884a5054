/*
 * Abstract RecyclerView adapter base over plain ViewHolders, adding no members.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.v7.widget.RecyclerView;

public abstract class EmptyWaterfallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
