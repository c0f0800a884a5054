/*
 * Supplies one page of a sticker category to a grid of 4 columns by 2 rows, showing up to 8
 * stickers from startIndex. Cell and icon sizes are worked out once in the constructor from the
 * given width and height. getView reuses rows through a tagged holder, then fills in each
 * sticker's label and loads its image from the path given by StickerManager.
 */
package com.dianping.parrot.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.EmojiManager;
import com.dianping.parrot.kit.commons.StickerManager;
import com.dianping.parrot.kit.commons.model.StickerCategory;
import com.dianping.parrot.kit.commons.model.StickerItem;

/**
 * 表情图片数据适配器
 */
public class StickerAdapter extends BaseAdapter {
    private Context mContext;
    private StickerCategory mCategory;
    private int startIndex;
    private float mPerWidth;
    private float mPerHeight;
    private int mEmotionLayoutWidth;
    private int mEmotionLayoutHeight;
    private float mIvSize;

    public StickerAdapter(Context context, StickerCategory category, int width, int height,
                          int startIndex) {
        mContext = context;
        mCategory = category;
        this.startIndex = startIndex;

        mEmotionLayoutWidth = width;
        // A fixed 52dp strip, converted to pixels, is taken off the height before it is split into
        // rows.
        mEmotionLayoutHeight = height - BellEmotionKit.dip2px(52);

        //计算每一列的宽度
        mPerWidth = mEmotionLayoutWidth * 1.0f / 4;
        //计算每一行的高度
        mPerHeight = mEmotionLayoutHeight * 1.0f / 2;
        // The icon side is 60% of the smaller cell side: width 800 gives cells 200 wide, a
        // remaining height of 300 gives rows 150 high, so the icon is min(120, 90) = 90.
        mIvSize = Math.min(mPerWidth * 0.6f, mPerHeight * 0.6f);
    }

    @Override
    public int getCount() {
        // Capped at 8, the 4 by 2 grid; the last page shows only what remains after startIndex.
        return Math.min(mCategory.getStickers().size() - startIndex, 8);
    }

    @Override
    public Object getItem(int position) {
        return mCategory.getStickers().get(startIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the sticker's index in the whole category, not its place on this page.
        return startIndex + position;
    }

    class StickerViewHolder {
        /** 表情图标 */
        public ImageView mImageView;
        /** 表情描述。 */
        public TextView mImageDesc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder viewHolder = null;
        // Sizing is applied only when a row is first inflated; recycled rows keep it through the
        // holder stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(LayoutIds.stickerItem, null);
            viewHolder = new StickerViewHolder();
            viewHolder.mImageView = convertView.findViewById(ViewIds.stickerImage);
            LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) viewHolder.mImageView
                    .getLayoutParams();
            imageViewLayoutParams.width = (int) mIvSize;
            imageViewLayoutParams.height = (int) mIvSize;
            viewHolder.mImageView.setLayoutParams(imageViewLayoutParams);

            viewHolder.mImageDesc = convertView.findViewById(ViewIds.stickerDesc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StickerViewHolder) convertView.getTag();
        }

        int index = startIndex + position;
        // Positions past the end of the category, or a null sticker, return the row without
        // filling it in.
        if (index >= mCategory.getStickers().size()) {
            return convertView;
        }

        StickerItem sticker = mCategory.getStickers().get(index);
        if (sticker == null) {
            return convertView;
        }

        // The label is the emoji tag with "[MT" and "]" removed, so "[MTsmile]" would show as
        // "smile".
        String name = EmojiManager.getTagByImageName(sticker.getName());
        name = name.replace("[MT", "");
        name = name.replace("]", "");
        viewHolder.mImageDesc.setText(name);

        String imagePath = StickerManager.getInstance().getStickerBitmapUri(sticker.getCategory(),
                sticker.getName());

        BellEmotionKit.getImageLoader().loadImage(mContext, viewHolder.mImageView, imagePath);
        return convertView;
    }

}
