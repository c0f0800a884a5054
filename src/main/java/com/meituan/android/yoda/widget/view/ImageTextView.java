/*
 * Draws one line of text with a bitmap icon inserted after the first prefixLength characters, with
 * the whole block centered horizontally. setText and setTextAndIcon keep fullText split into
 * prefixText and suffixText. onMeasure sizes a square icon cell from the height of a reference
 * string and adds the icon and its padding to the text width. onDraw then paints prefix, icon and
 * suffix left to right from a centered start. It uses its own black TextPaint and does not call
 * super.onDraw.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.android.yoda.YodaResources;
import com.meituan.android.yoda.util.CursorUtils;
import com.meituan.android.yoda.util.DimensionUtils;
import com.meituan.android.yoda.util.TextDrawer;

/**
 * 文字中嵌入图片的View
 */
public class ImageTextView extends BaseTextView {

    // 图标左侧文字占位符
    private int prefixLength = 0;
    // cell 高度
    private int contentHeight;
    // cell 宽度
    private int textWidth;
    // text
    private final Rect textBounds = new Rect();
    private String fullText;
    private String prefixText;
    private String suffixText;

    private TextPaint textPaint;
    private TextDrawer ellipsisDrawer;

    // icon
    private Bitmap icon;

    private int iconPadding = 0;
    private Rect iconSrcRect = new Rect();
    private RectF iconDstRect = new RectF();

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captures any text already set and creates the paint; its text size is read once from
        // getTextSize at this point.
        initText();
    }

    private void initText() {
        fullText = getText().toString();
        suffixText = fullText;
        initPaint();
    }

    public void setTextAndIcon(@NonNull String text, @Nullable Bitmap bitmap, int leftPrefixLength, int padding) {
        setText(text);
        setIcon(bitmap, leftPrefixLength, padding);
        // The new text or icon may change the total width, so a new measure pass is requested.
        requestLayout();
    }

    private void setIcon(@Nullable Bitmap bitmap, int leftPrefixLength, int padding) {
        if (bitmap != null) {
            icon = bitmap;
            iconPadding = padding;
            iconSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Splits again with the new prefix length, since setText above split with the old one.
            splitText(getText().toString(), leftPrefixLength);
        } else {
            // Without a bitmap the prefix length is kept, so the text still draws in two pieces
            // with no icon between them.
            icon = null;
            iconSrcRect.set(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured on a fixed reference string, not the current text, so it does not
        // change with the text. It also serves as the icon's side length.
        contentHeight = CursorUtils.getTextHeight(textPaint,
                DimensionUtils.getString(YodaResources.string.yoda_verify_common_text1),
                textBounds);
        textWidth = 0;
        if (fullText != null) {
            textWidth += textPaint.measureText(fullText);
        }
        if (icon != null) {
            // Example: text 100 px wide, contentHeight 20 and iconPadding 5 give 100 + 20 + 10 =
            // 130. The +4 below makes 134, and the height becomes 24.
            textWidth += contentHeight + 2 * iconPadding;
        }
        // The 4 px margins are added after the icon width was counted, and onDraw uses this
        // enlarged height for the icon square.
        contentHeight += 4;
        textWidth += 4;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth, measureHeight;


        // wrap_content and unspecified both take the content size as is, without clamping it to
        // widthSpecSize.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            //wrap_content
            measureWidth = textWidth;
        } else {
            measureWidth = widthSpecSize;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            //wrap_content
            measureHeight = contentHeight;
        } else {
            measureHeight = heightSpecSize;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ellipsisDrawer == null) {
            // Created on first draw with half the height at that time; later size changes do not
            // replace it.
            ellipsisDrawer = new TextDrawer(textPaint, getHeight() / 2.f, false);
        }

        // Centers the block by splitting the spare width evenly: a view 200 wide with textWidth
        // 134 starts drawing at 33.
        float left = (getWidth() - textWidth) >> 1;

        if (!TextUtils.isEmpty(prefixText)) {
            ellipsisDrawer.draw(prefixText, left, canvas);
            // Advances by the prefix's measured width so the icon follows it directly.
            left += textPaint.measureText(prefixText) ;
        }

        if (icon != null) {
            left += iconPadding;

            // The icon square has side contentHeight and is centered vertically; iconSrcRect
            // scales the whole bitmap into it.
            iconDstRect.set(left, (getHeight() - contentHeight) >> 1, left + contentHeight, (getHeight() + contentHeight) >> 1);
            canvas.drawBitmap(icon, iconSrcRect, iconDstRect, null);

            left += contentHeight + iconPadding;
        }

        if (!TextUtils.isEmpty(suffixText)) {
            ellipsisDrawer.draw(suffixText, left, canvas);
        }
    }

    private void initPaint() {
        // textPaint is created once, and later calls keep the existing one.
        if (textPaint != null) {
            return;
        }

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(getTextSize());
    }

    private void splitText(@NonNull String text, int leftPrefixLength) {

        if (text == null) {
            text = "";
        }
        // The same text and prefix length mean the current split is already correct.
        if (fullText != null && leftPrefixLength == this.prefixLength && text.equals(fullText)) {
            return;
        }

        this.prefixLength = leftPrefixLength;
        fullText = text;

        int length = this.prefixLength;
        // The prefix is clamped to the text length. "abcdef" with 2 gives "ab" and "cdef", while
        // "abc" with 5 gives "abc" and an empty suffix. A negative length makes substring throw.
        if (length > fullText.length()) {
            length = fullText.length();
        }

        prefixText = fullText.substring(0, length);
        suffixText = fullText.substring(length, fullText.length());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        String str = text == null ? "" : text.toString();
        // Every text change splits again with the current prefixLength, keeping prefixText and
        // suffixText in step with the text.
        splitText(str, prefixLength);
    }


}
