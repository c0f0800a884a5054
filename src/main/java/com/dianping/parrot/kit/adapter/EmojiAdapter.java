/*
 * Grid adapter that draws each emoji as a centered square image, one cell per position up to the
 * display count that EmojiManager reports. Sizes come from the layout width passed in: each cell
 * gets one seventh of it, and the image takes 45 percent of that.
 */
package com.dianping.parrot.kit.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dianping.parrot.kit.commons.EmojiManager;

public class EmojiAdapter extends BaseAdapter
{

    private Context mContext;
    private int mEmotionLayoutWidth;
    private final float mPerWidth;
    private final float mIvSize;

    public EmojiAdapter(Context context,int width) {
        this.mContext = context;
        mEmotionLayoutWidth = width;
        // For a 700 px width, each cell is 100 px wide and the image is 45 px square.
        mPerWidth = mEmotionLayoutWidth * 1.0f / 7;
        mIvSize = mPerWidth * 0.45f;
    }

    @Override
    public int getCount() {
        return EmojiManager.getDisplayCount();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers work from the position, which is also the item id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is built on every call and convertView is never reused, so each cell's
        // height and image size match mIvSize.
        RelativeLayout rl = new RelativeLayout(mContext);
        AbsListView.LayoutParams rll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)mIvSize);
        rl.setLayoutParams(rll);
        ImageView iv = new ImageView(mContext);
        iv.setBackground(EmojiManager.getDisplayDrawable(mContext, position));
        RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivlp.width = (int)mIvSize;
        ivlp.height = (int)mIvSize;
        iv.setLayoutParams(ivlp);
        rl.setGravity(Gravity.CENTER);
        rl.addView(iv);
        return rl;
    }

}
