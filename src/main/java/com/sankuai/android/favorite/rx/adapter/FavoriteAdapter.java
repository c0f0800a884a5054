/*
 * Renders favorite items as list rows with an optional selection mode, building on the selection
 * list kept by SelectableAdapter. getView looks up the item and its selected state and passes them
 * to the static bindView, which other lists can call directly with their own context and Picasso.
 * On first use bindView inflates a row and caches its child views in a ViewHolder2 tag. It then
 * fills the title and subtitle and sets the checkbox and background for the selection state.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sankuai.android.favorite.Colors;
import com.sankuai.android.favorite.Drawables;
import com.sankuai.android.favorite.Ids;
import com.sankuai.android.favorite.Layouts;
import com.sankuai.android.favorite.rx.model.FavoriteItem;
import com.squareup.picasso.Picasso;

public class FavoriteAdapter extends SelectableAdapter<FavoriteItem> {
    /**
     * Applies to every row at once; change it through setSelectionMode so the rows are redrawn.
     */
    private boolean selectionMode;

    public FavoriteAdapter(Context context) {
        super(context);
    }

    /**
     * A non-null convertView must be a row this method inflated, since its tag is cast to
     * ViewHolder2.
     */
    public static View bindView(View convertView, ViewGroup parent, @NonNull FavoriteItem favItem,
                                boolean selected, boolean selectionMode, @NonNull Context context, @NonNull Picasso picasso) {
        // Only new rows pay for inflation and the findViewById lookups; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(Layouts.favoriteItem, parent, false);
            ViewHolder2 holder = new ViewHolder2();
            holder.frame = (FrameLayout) convertView.findViewById(Ids.itemFrame);
            holder.layout = (LinearLayout) convertView.findViewById(Ids.itemContent);
            holder.checkBox = (CheckBox) convertView.findViewById(Ids.checkBox);
            holder.image = (ImageView) convertView.findViewById(Ids.image);
            holder.thumbnail = (ImageView) convertView.findViewById(Ids.thumbnail);
            holder.badge = (ImageView) convertView.findViewById(Ids.badge);
            holder.icon = (ImageView) convertView.findViewById(Ids.icon);
            holder.title = (TextView) convertView.findViewById(Ids.title);
            holder.subtitle = (TextView) convertView.findViewById(Ids.subtitle);
            holder.price = (TextView) convertView.findViewById(Ids.price);
            holder.originalPrice = (TextView) convertView.findViewById(Ids.originalPrice);
            holder.sales = (TextView) convertView.findViewById(Ids.sales);
            holder.distance = (TextView) convertView.findViewById(Ids.distance);
            holder.tagLayout = (LinearLayout) convertView.findViewById(Ids.tagLayout);
            holder.ratingBar = (RatingBar) convertView.findViewById(Ids.ratingBar);
            holder.score = (TextView) convertView.findViewById(Ids.score);
            holder.infoLayout = (LinearLayout) convertView.findViewById(Ids.infoLayout);
            holder.info1 = (TextView) convertView.findViewById(Ids.info1);
            holder.info2 = (TextView) convertView.findViewById(Ids.info2);
            holder.info3 = (TextView) convertView.findViewById(Ids.info3);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(Ids.bottomLayout);
            holder.label = (TextView) convertView.findViewById(Ids.label);
            convertView.setTag(holder);

        }
        if (TextUtils.equals(favItem.type, "deal")) {

        } else if (TextUtils.equals(favItem.type, "poi")) {

        } else if (TextUtils.equals(favItem.type, "article")) {

        } else if (TextUtils.equals(favItem.type, "album")) {

        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        holder.title.setText(favItem.title);
        holder.subtitle.setText(favItem.subtitle);
        // Checked state and background are both set on every call because a recycled row keeps
        // what the previous item left; a row last shown checked but now unselected gets unchecked
        // and the plain background.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selected) {
                holder.checkBox.setChecked(true);
                holder.frame.setBackgroundResource(Colors.checkedBackground);
            } else {
                holder.checkBox.setChecked(false);
                holder.frame.setBackgroundResource(Drawables.background);
            }
        } else {
            // Outside selection mode the checkbox is hidden and the background reset, whatever the
            // item's selected flag.
            holder.frame.setBackgroundResource(Drawables.background);
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteItem favItem = getItem(position);
        // selectionMode is this adapter's own flag, while context and picasso come from the base
        // adapter.
        return bindView(convertView, parent, favItem, isSelected(favItem), selectionMode, context, picasso);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Redraws all rows so their checkboxes appear or disappear together.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so rebinding avoids repeated findViewById calls.
     */
    public static class ViewHolder2 {
        FrameLayout frame;
        LinearLayout layout;
        CheckBox checkBox;
        ImageView image;
        ImageView thumbnail;
        ImageView badge;
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView price;
        TextView originalPrice;
        TextView sales;
        TextView distance;
        LinearLayout tagLayout;
        RatingBar ratingBar;
        TextView score;
        LinearLayout infoLayout;
        TextView info1;
        TextView info2;
        TextView info3;
        LinearLayout bottomLayout;
        TextView label;
    }
}
