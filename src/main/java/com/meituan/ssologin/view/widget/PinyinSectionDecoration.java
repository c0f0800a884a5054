/*
 * Adds sticky alphabetical section headers to a RecyclerView of country codes, keyed by each
 * item's getPyFirst value. getItemOffsets reserves a sectionHeight gap above every item whose key
 * differs from the previous item's, and onDrawOver paints a header bar and the key into those
 * gaps. The header of the topmost visible section stays pinned at the top of the list until the
 * last item of that section scrolls past, and is then pushed up. The list passed in must be in the
 * same order as the adapter, since adapter positions index into it.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.ssologin.ColorRes;
import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.utils.CommonUtils;

import java.util.List;

public class PinyinSectionDecoration extends RecyclerView.ItemDecoration {
    private Paint backgroundPaint;
    private List<? extends CountryCode> countryCodes;
    private Paint textPaint;
    private Context context;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int sectionHeight = 0;//分区高度
    private float textLeft = 0;//文字左边距

    /**
     * @param context context
     * @param countryCodes 弹出的国家、地区编码列表
     */
    public PinyinSectionDecoration(Context context, List<? extends CountryCode> countryCodes) {
        this.context = context;
        this.countryCodes = countryCodes;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(ColorRes.sectionBackground));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(context.getResources().getColor(ColorRes.sectionText));
        textPaint.setTextSize(CommonUtils.dipToPxInt(18, context.getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        sectionHeight = (int)CommonUtils.dipToPxInt(36, context.getResources().getDisplayMetrics());
        textLeft = CommonUtils.dipToPxInt(16, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据countryCode获取是否为一个分区的首元素
     */
    private boolean isSectionStart(int position) {
        if (position == 0) {
            return true;
        }
        String currentPinyin = countryCodes.get(position).getPyFirst();
        String prevPinyin = countryCodes.get(position - 1).getPyFirst();
        return !currentPinyin.equals(prevPinyin);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = sectionHeight;
        } else {
            //如果该元素是一个新分区的开始则偏移
            if (isSectionStart(position)) {
                outRect.top = sectionHeight;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        try {
            // count is the adapter's item total; it is used to check that position plus 1 exists
            // before reading the next key.
            final int count = state.getItemCount();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // preKey starts empty, so the first visible child always gets a header if its key is
            // non-empty. That is what keeps the top header on screen.
            String preKey = "";
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                String key = countryCodes.get(position).getPyFirst();
                if (!key.isEmpty() && !key.equals(preKey)) {
                    final int viewBottom = child.getBottom();
                    //获得分区item高度
                    float textY = Math.max(sectionHeight, child.getTop());
                    //如果下一个是新的分区,并且item底动态接近分区的位置,则进行顶部移动。
                    if (position + 1 < count) {
                        String nextKey = countryCodes.get(position + 1).getPyFirst();
                        // Example: with sectionHeight at 108px and the last child of section A at
                        // top -40 and bottom 60, textY starts at 108. The next key differs and 60
                        // is less than 108, so the bar is drawn from -48 to 60 and slides off as
                        // the row leaves.
                        if (!key.equals(nextKey) && viewBottom < textY) {
                            textY = viewBottom;
                        }
                    }
                    c.drawRect(left, textY - sectionHeight, right, textY,
                            backgroundPaint);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Centers the text in the bar: the space between the bar height and the font
                    // height is split evenly, and the baseline sits fontMetrics.bottom above the
                    // lower half of that space.
                    float baseLine = textY - (sectionHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
                    c.drawText(key, textLeft + left, baseLine, textPaint);
                }
                preKey = key;
            }
        } catch (Exception e) {
            // Any exception, such as a position outside countryCodes, is logged and stops drawing
            // the remaining headers for this frame.
            CommonUtils.logException(e);
        }
    }
}
