/*
 * Shows the robot's suggested replies three at a time from the full list in data, keeping the
 * current page in list. setData resets to page 0, and changeIndex moves forward a page and wraps
 * back to 0 after the last one, with at most three pages shown. getView inflates a row per
 * position and reports a click on a reply to the registered listener.
 */
package com.dianping.parrot.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.album.entity.RobotMessageModel;
import com.dianping.richtext.BaseRichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * robot message adapter
 *
 */

public class RobotMessageAdapter extends BaseAdapter {


    private Context mContext;
    private List<RobotMessageModel> data;

    /**
     * Copy of the rows on the current page, rebuilt by intoList; getView reads from it.
     */
    private List<RobotMessageModel> list;

    private IItemSendMessage listener;

    /**
     * Current page number, starting at 0; page n covers data indices 3n to 3n+2.
     */
    private int index = 0;

    public RobotMessageAdapter(Context context) {
        mContext = context;
        data = new ArrayList<RobotMessageModel>();
        list = new ArrayList<RobotMessageModel>();
    }

    /**
     * Fills the current page with getCount() consecutive items starting at index*3; a count of 0
     * leaves it empty.
     */
    private void intoList() {
        list.clear();
        if (getCount() == 3) {
            list.add(data.get(index * 3));
            list.add(data.get(index * 3 + 1));
            list.add(data.get(index * 3 + 2));
        } else if (getCount() == 1) {
            list.add(data.get(index * 3));
        } else if (getCount() == 2) {
            list.add(data.get(index * 3));
            list.add(data.get(index * 3 + 1));
        }
    }

    /**
     * Example with 5 items: page 0 shows 3, page 1 shows 2, and the next call finds no items past
     * index 6, so it wraps to page 0.
     */
    public void changeIndex() {
        index++;
        if (isEnd()) {
            index = 0;
        }
        intoList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // A full page gives 3; otherwise the remainder of the size divided by 3 is used, e.g. 7
        // items on page 2 gives 1.
        if (data.size() >= (index + 1) * 3) {
            count = 3;
        } else {
            count = data.size() % 3;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new view is inflated on every call; the convert view is not reused.
        View itemView = LayoutInflater.from(mContext).inflate(LayoutIds.robotMessageItem, null);
        try {
            // The bottom divider is hidden only on the last row of the page; the try/catch covers
            // a layout without that view.
            if (position == list.size()-1) { //最后一条
                View vLineBottom = itemView.findViewById(ViewIds.lineBottom);
                vLineBottom.setVisibility(View.GONE);
            }else{
                View vLineBottom = itemView.findViewById(ViewIds.lineBottom);
                vLineBottom.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final BaseRichTextView richTextView = (BaseRichTextView) itemView.findViewById(ViewIds.richText);
        final RobotMessageModel messageModel = list.get(position);
        // The click listener is attached only when the model has both content and a message to
        // send, so other rows show and do nothing.
        if (messageModel != null && messageModel.contentMessage != null && messageModel.sendMessage != null) {
            richTextView.setRichText(messageModel.contentMessage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemSendMessage(position, messageModel);
                    }
                }
            });
        }
        return itemView;
    }

    public boolean isEnd() {
        // Past page 2 counts as the end, so no more than 9 items are ever shown; before that, the
        // end is reached when no item starts at index*3.
        if (index > 2) {
            return true;
        } else {
            return data.size() > (index * 3) ? false : true;
        }
    }

    /**
     * The passed list is kept as is and the view goes back to page 0.
     */
    public void setData(List<RobotMessageModel> data) {
        this.data = data;
        index = 0;
        intoList();
        notifyDataSetChanged();
    }

    public void setListener(IItemSendMessage listener) {
        this.listener = listener;
    }

    public interface IItemSendMessage {
        void itemSendMessage(int index, RobotMessageModel message);
    }
}
