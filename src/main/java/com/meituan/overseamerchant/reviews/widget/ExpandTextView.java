/*
 * Shows text either cut to a line limit with a trailing ellipsis or in full, and reports which
 * case applied through ExpandListener. setContent stores the full text, the expanded flag and the
 * listener. Each measure pass then lays out the full text with StaticLayout at the content width,
 * picks the text to show and sets the height from the laid-out line bounds. setChanged flips the
 * stored flag and requests a new layout, so the choice is made again in onMeasure.
 */
package com.meituan.overseamerchant.reviews.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

public class ExpandTextView extends AppCompatTextView {

    final String ellipsis = "…";

    /**
     * 保存状态:是否展开
     */
    boolean expanded;

    /**
     * 展开和合并的监听器
     */
    ExpandListener listener;


    /**
     * 原来的内容
     */
    String content = "";

    /**
     * 最大行数
     */
    int maxLines = 2;

    /**
     * 行间距
     */
    float lineSpacingMultiplier = 1.2f;

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * listener may be null, in which case onMeasure skips every callback.
     */
    public void setContent(String content, boolean expanded, ExpandListener listener) {
        this.content = content;
        this.expanded = expanded;
        this.listener = listener;
        //第一次首先设置全文,以便判断是否需要展开或合并
        setText(content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Lays out the stored full content rather than the current text at the width left after
        // horizontal padding, so the line count stays the same after the text has been shortened
        // to the collapsed form.
        StaticLayout staticLayout = new StaticLayout(
                content,
                getPaint(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_CENTER,
                lineSpacingMultiplier,
                0,
                true
        );
        int lineCount = staticLayout.getLineCount();
        // Three outcomes, each with its own callback: over the limit and collapsed shows cut text,
        // over the limit and expanded shows all of it, and within the limit always shows all of it
        // whatever expanded says.
        if (lineCount > maxLines) {
            if (!expanded) {
                // 选择第二行末尾增加'…'
                String afterShaped = "…";
                float aSWidth = getPaint().measureText(afterShaped);
                // The line examined is index maxLines - 1, the last line kept, which is the second
                // line only when maxLines is 2.
                int secondLineStart = staticLayout.getLineStart(maxLines - 1);
                int secondLineEnd = staticLayout.getLineEnd(maxLines - 1);
                String secondLine = content.substring(secondLineStart, secondLineEnd);
                int endIndex = 0;
                // Walks back from the line end until the cut-off tail is at least as wide as the
                // ellipsis, so the ellipsis fits where the tail was; e.g. characters 6 px wide and
                // an ellipsis of 10 px: "f" is 6, "ef" is 12, so endIndex is 4 and "abcdef"
                // becomes "abcd…". If no tail is wide enough, endIndex stays 0 and the whole line
                // becomes the ellipsis.
                for (int i = secondLine.length() - 1; i >= 0; i--) {
                    String temp = secondLine.substring(i, secondLine.length());
                    float width = getPaint().measureText(temp);
                    if (width >= aSWidth) {
                        endIndex = i;
                        break;
                    }
                }
                secondLine = secondLine.substring(0, endIndex) + afterShaped;
                setText(content.substring(0, secondLineStart) + secondLine);
                //折叠回调
                if (listener != null) {
                    // Runs on every measure pass, so a listener can be told the same state more
                    // than once.
                    listener.onCollapsed();
                }
                lineCount = maxLines;
            } else {
                setText(content);
                //展开回调
                if (listener != null) {
                    listener.onExpanded();
                }

            }
        } else {
            setText(content);
            //没有超过最大行数回调
            if (listener != null) {
                listener.onNotOverflowing();
            }
        }
        // Height is the sum of the kept lines' bounds in the full-text layout plus vertical
        // padding, e.g. two lines of 40 px with padding 8 and 8 give 96.
        int lineHeight = 0;
        for (int i = 0; i < lineCount; i++) {
            Rect bounds = new Rect();
            staticLayout.getLineBounds(i, bounds);
            lineHeight += bounds.height();
        }

        int measureHeight = lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), measureHeight);
    }

    /**
     * Changes only the flag; the shown text is chosen again in the onMeasure that the layout
     * request triggers.
     */
    public void setChanged(boolean status) {
        expanded = status;
        requestLayout();

    }

    public interface ExpandListener {
        void onExpanded();

        void onCollapsed();

        void onNotOverflowing();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public void setMaxLineCount(int maxLines) {
        this.maxLines = maxLines;
    }
}
