package com.dianping.parrot.kit.commons.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.parrot.kit.commons.MessageWrapper;
import com.dianping.parrot.kit.commons.ViewHolder;
import com.dianping.parrot.kit.commons.style.CommonListStyle;

import java.util.List;

/**
 * Picks the view type of a list position and builds the view holder for a view type.
 */
public abstract class IViewHolderHelper {
    protected List<MessageWrapper> mItems;
    protected CommonListStyle mStyle;

    public IViewHolderHelper(List<MessageWrapper> items, CommonListStyle style) {
        this.mItems = items;
        this.mStyle = style;
    }

    public abstract int getItemType(int position);

    public abstract ViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Inflates the layout and makes the named holder class on it through its (View, boolean)
     * constructor; a type argument written after the class name is ignored. Null when the class
     * cannot be made.
     */
    protected ViewHolder getHolder(ViewGroup parent, int layout, String holderClass, boolean isSender) {
        int generic = holderClass.indexOf('<');
        String name = generic < 0 ? holderClass : holderClass.substring(0, generic);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            ViewHolder holder = (ViewHolder) Class.forName(name).getConstructor(View.class, boolean.class)
                    .newInstance(view, isSender);
            if (holder instanceof IStyleMessage) {
                ((IStyleMessage) holder).applyStyle(mStyle);
            }
            return holder;
        } catch (Exception e) {
            return null;
        }
    }
}
