/*
 * Supplies rows for a popup list, each showing an item's text and a selected icon that appears
 * only when that item is flagged. Callers either build the ItemModel list themselves or turn plain
 * strings into items with transform, then hand it to the constructor or to setData. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.BizThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Not final because setData may replace it; it may be null, in which case getCount reports
     * zero rows.
     */
    private List<ItemModel> mData;

    public PopupListAdapter(Context mContext, List<ItemModel> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    /**
     * Replaces the list and refreshes only when the new and current lists are both non-null and
     * their sizes differ. For example, swapping a 3-item list for another 3-item list keeps the
     * old one, and a null current list is never replaced here.
     */
    public void setData(List<ItemModel> mData) {
        if (mData != null &&
                this.mData != null &&
                mData.size() != this.mData.size()) {
            this.mData = mData;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes to its items show after the next redraw.
     */
    public List<ItemModel> getData() {
        return this.mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflation, view lookup and theming of the icon happen once per new row; recycled rows
        // only fetch their holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.biz_popup_list_item, viewGroup, false);
            viewHolder.mTextUser = (TextView) view.findViewById(R.id.biz_list_item_country_tv);
            viewHolder.mIvSelected = (ImageView) view.findViewById(R.id.biz_list_item_selected_iv);
            viewHolder.mIvSelected.setBackgroundResource(BizThemeManager.THEME.getPopupMenuSelectedIcon());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Unlike getItem, this reads mData without a null check; with a null list getCount returns
        // zero, so no row is requested.
        final ItemModel itemModel = mData.get(i);
        viewHolder.mTextUser.setText(itemModel.getText());
        // GONE rather than INVISIBLE, so unselected rows lay out without reserving the icon's
        // space.
        viewHolder.mIvSelected.setVisibility(itemModel.isSelected() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Returns null, not an empty list, for a null or empty input. With selectFirst true, ["a","b"]
     * gives a selected "a" and an unselected "b"; with it false, every item keeps the default
     * false.
     */
    public static List<PopupListAdapter.ItemModel> transform(List<String> lists, boolean selectFirst) {
        if (lists == null || lists.size() == 0) {
            return null;
        }
        List<PopupListAdapter.ItemModel> data = new ArrayList<>();
        for (int position = 0; position < lists.size(); position++) {
            ItemModel itemModel = new ItemModel();
            itemModel.setText(lists.get(position));
            if (selectFirst) {
                itemModel.setSelected(position == 0);
            }
            data.add(itemModel);
        }
        return data;
    }

    static class ViewHolder {
        TextView mTextUser;
        ImageView mIvSelected;
    }

    public static class ItemModel {
        private String text;
        private boolean selected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
