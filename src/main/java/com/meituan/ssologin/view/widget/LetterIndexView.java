/*
 * Draws a vertical column of index letters and reports which letter a finger drags over.
 * onSizeChanged divides the height into 27 equal rows and centres the current list with topOffset.
 * setIndexList recomputes that offset for a new list, and onTouchEvent maps a move's y back to a
 * row index. The drawing and the touch mapping share itemHeight and topOffset, so each letter is
 * picked where it is drawn.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母顺序排列的字母索引列表
 */
public class LetterIndexView extends View {
    private OnLetterListener letterListener;
    /**
     * Holds the caller's list itself, not a copy, after setIndexList.
     */
    private List<String> letters;
    private Paint paint;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float itemHeight = 0f;
    private float topOffset = 0f;

    public interface OnLetterListener {
        void onTouchEnd();

        void onLetterSelected(String letter);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        letters = new ArrayList<>();
        initPaint();
    }

    private float textHeight(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private float textWidth(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(CommonUtils.spToPx(14, getResources().getDisplayMetrics()));
        paint.setColor(getResources().getColor(ColorRes2.letter_index_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        if (canvas != null) {
            for (int i = 0; i < letters.size(); i++) {
                String letter = letters.get(i);
                // Centres each letter horizontally, and puts its baseline half a row plus half the
                // text height below the row top, which centres the letter in its row.
                canvas.drawText(letter, viewWidth / 2f - textWidth(letter) / 2f, itemHeight / 2f + textHeight(letter) / 2f + itemHeight * i + topOffset, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Row height is always a 27th of the view height, so short lists sit in the middle.
        // Example: height 540 gives rows of 20; with 20 letters, topOffset = (540 - 400) / 2 = 70.
        itemHeight = viewHeight / 27f;
        topOffset = (viewHeight - itemHeight * letters.size()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reverses the drawing layout. With the numbers above, y = 115 gives (115 - 70) /
                // 20 = 2.25, which truncates to letter index 2. Rows outside the list are ignored.
                // Only moves select a letter, not the initial down.
                int index = (int) ((event.getY() - topOffset) / itemHeight);
                if (index >= 0 && index < letters.size() && letterListener != null) {
                    letterListener.onLetterSelected(letters.get(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (letterListener != null) {
                    letterListener.onTouchEnd();
                }
                break;
            default:
                break;
        }
        // Always returns true, so this view receives the rest of the gesture.
        return true;
    }

    /**
     * 设置要显示的字母列表
     *
     * @param indexList 字母列表
     */
    public void setIndexList(List<String> indexList) {
        letters = indexList;
        // Before the first size change itemHeight and viewHeight are 0, so the offset is 0 until
        // onSizeChanged recomputes it.
        topOffset = (viewHeight - itemHeight * indexList.size()) / 2f;
        invalidate();
    }

    public void setOnLetterListener(OnLetterListener listener) {
        this.letterListener = listener;
    }
}
