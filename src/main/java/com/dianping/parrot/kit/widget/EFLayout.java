/*
 * Abstract LinearLayout base for paged grid panels. It insists on an exact width and height from
 * its parent, records them, and on each size change calls the subclass hooks initView and then
 * initListener, so subclasses can build their pages from the known size. Subclasses assign
 * mLlPageNumber and call setCurPage to keep one indicator dot per page, with the current page's
 * dot selected. An EditText passed to attachEditText and a listener from setIEFSelectedListener
 * are kept in protected fields for subclasses to use.
 */
package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.callback.IEFSelectedListener;

public abstract class EFLayout extends LinearLayout {
    static final String TAG = EFLayout.class.getName();
    public static final int EMOJI_COLUMNS = 7;
    public static final int EMOJI_ROWS = 3;
    /**
     * One cell fewer than the 7 by 3 grid, so 20 emoji fill a page.
     */
    public static final int EMOJI_PER_PAGE = (EMOJI_COLUMNS * EMOJI_ROWS - 1);

    public static final int FUNCTION_PER_PAGE = 8;
    public static final int FUNCTION_ROWS = 2;
    public static final int FUNCTION_COLUMNS = 4;

    public static final int STICKER_ROWS = 2;
    public static final int STICKER_COLUMNS = 4;
    /**
     * 2 rows of 4 give 8 per page; unlike the emoji grid, no cell is held back.
     */
    public static final int STICKER_PER_PAGE = (STICKER_COLUMNS * STICKER_ROWS);

    protected Context mContext;
    /**
     * Set in onMeasure, so these are zero until the first measure pass.
     */
    protected int mMeasuredHeight;
    protected int mMeasuredWidth;
    /**
     * Page indicator row; subclasses must assign it before calling setCurPage, which otherwise
     * only logs and returns.
     */
    protected LinearLayout mLlPageNumber;

    protected EditText mMessageEditText;
    protected IEFSelectedListener mEFSelectedListener;

    public EFLayout(Context context) {
        this(context, null);
    }

    public EFLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EFLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Accepts only an EXACTLY spec and returns its size; AT_MOST or UNSPECIFIED, as wrap_content
     * or a scrolling parent usually give, throws, so the parent must give this view a fixed
     * height.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            throw new IllegalArgumentException("You should set EXACTLY size for layout");
        }
        return result;
    }

    /**
     * Same rule as measureHeight, applied to the width spec.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            throw new IllegalArgumentException("You should set EXACTLY size for layout");
        }
        return result;
    }

    public void attachEditText(EditText editText) {
        this.mMessageEditText = editText;
    }

    protected abstract void initListener();

    protected abstract void initView();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the next lines then replace this view's own size with
        // the exact spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = measureWidth(widthMeasureSpec);
        mMeasuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every size change, the first layout included, so both hooks can run more than
        // once; initView always runs before initListener.
        initView();
        initListener();
    }

    protected void setCurPage(int curPage, int count) {
        if (mLlPageNumber == null) {
            Log.e(TAG, "mLlPageNumber is null");
            return;
        }
        // One page or none hides the indicator row.
        mLlPageNumber.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        int childNum = mLlPageNumber.getChildCount();
        // Loops over the larger of existing dots and pages, so surplus dots are hidden and missing
        // ones created: 5 dots for 2 pages keeps 0 and 1 and hides 2 to 4, while 3 dots for 5
        // pages reuses 0 to 2 and adds 3 and 4.
        int num = Math.max(childNum, count);

        for (int i = 0; i < num; ++i) {
            ImageView imageView;
            if (count <= childNum) {
                if (i >= count) {
                    mLlPageNumber.getChildAt(i).setVisibility(View.GONE);
                    continue;
                } else {
                    imageView = (ImageView) mLlPageNumber.getChildAt(i);
                }
            } else {
                if (i >= childNum) {
                    imageView = new ImageView(mContext);
                    imageView.setBackgroundResource(DrawableIds.pageIndicatorDot);

                    // New dots are 8 dp square with 3 dp margins on the left and right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BellEmotionKit.dip2px(8), BellEmotionKit.dip2px(8));
                    imageView.setLayoutParams(params);
                    params.leftMargin = BellEmotionKit.dip2px(3);
                    params.rightMargin = BellEmotionKit.dip2px(3);

                    mLlPageNumber.addView(imageView);
                } else {
                    imageView = (ImageView) mLlPageNumber.getChildAt(i);
                }
            }

            // Each dot's id equals its page index.
            imageView.setId(i);
            // Only the dot at curPage is selected; a curPage outside 0 to count-1 leaves no dot
            // selected.
            imageView.setSelected(i == curPage);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setIEFSelectedListener(IEFSelectedListener listener) {
        // A null listener is logged and ignored, so any earlier listener stays in place.
        if (listener != null) {
            this.mEFSelectedListener = listener;
        } else {
            Log.i(TAG, "IEmotionSelectedListener is null");
        }
    }

}
