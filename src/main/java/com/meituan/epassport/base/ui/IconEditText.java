/*
 * Abstract edit text that paints its own left icon, a right bitmap and an underline, and turns
 * taps near the right edge into icon events. The constructor reads all attributes once: icon
 * sizes, margins, colours, both bitmaps and padding. It then sets up the paints and the right
 * compound drawable. Each touch recomputes the right-side hit box, and a press that starts inside
 * it is tracked until release. On release, a focused view calls the subclass's onIconTapped, and a
 * release over the compound drawable calls the registered right-icon listener.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.DimenIds;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.StyleableAttrs;
import com.meituan.epassport.base.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IconEditText extends android.support.v7.widget.AppCompatEditText {

    protected boolean passwordMode;

    private int leftIconSize;
    private int rightIconSize;
    private int iconPadding;
    private int rightIconMargin;
    /**
     * Attribute value of the right margin, kept so it can be restored after hiding the icon sets
     * rightIconMargin to zero.
     */
    private int configuredRightIconMargin;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Left padding that makes room for the left icon: the icon's width plus iconPadding plus the
     * configured left padding.
     */
    private int contentStartPadding;
    private int underlineStart;
    private int underlineOffset;
    private boolean showUnderline;
    @ColorInt
    private int underlineColor;

    /**
     * Right-side hit box as left, top, right, bottom; rebuilt on every touch event and null until
     * the first touch.
     */
    private float[] iconBounds;

    protected Bitmap leftBitmap;
    protected Bitmap rightBitmap;

    private int rightIconResId;
    private boolean rightIconVisible = true;
    /**
     * iconPressed marks a gesture that began in the hit box and makes the view consume the later
     * events of that gesture; iconTracking is cleared once the finger leaves the box, so a release
     * then fires nothing.
     */
    private boolean iconPressed;
    private boolean iconTracking;

    Paint fillPaint;
    Paint linePaint;

    private Drawable currentRightDrawable;
    private Drawable toggleDrawable;
    private OnRightIconClickListener rightClickListener;
    /**
     * Ensures the content padding is applied on the first draw only.
     */
    private AtomicBoolean paddingApplied = new AtomicBoolean(false);

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void updateIconBounds() {
        iconBounds = new float[4];
        // The box starts 4 px left of the right bitmap's left edge and runs to the view's right
        // edge over the full height; for example, width 300, margin 16, compound padding 40 and
        // bitmap 24 give left = 300-16-40-24-4 = 216.
        float left = getWidth() - rightIconMargin - getCompoundPaddingRight() - getRightIconWidth() - 4;
        iconBounds[0] = left;
        iconBounds[1] = 0;
        iconBounds[2] = getWidth();
        iconBounds[3] = getHeight();
    }

    private int centerVertically(Bitmap bitmap) {
        return (getHeight() - bitmap.getHeight()) / 2;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.IconEditText);
        leftIconSize = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_leftIconSize, getResources().getDimensionPixelSize(DimenIds.defaultIconSize));
        rightIconSize = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_rightIconSize, getResources().getDimensionPixelSize(DimenIds.defaultIconSize));
        iconPadding = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_iconPadding, getResources().getDimensionPixelSize(DimenIds.defaultIconSize));
        rightIconMargin = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_rightIconMargin, getResources().getDimensionPixelSize(DimenIds.defaultMargin));
        configuredRightIconMargin = rightIconMargin;
        underlineStart = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_underlineStart, getResources().getDimensionPixelSize(DimenIds.defaultMargin));
        underlineOffset = typedArray.getDimensionPixelSize(StyleableAttrs.IconEditText_underlineHeight, ViewUtils.dp2px(getContext(), 0.5F));
        showUnderline = typedArray.getBoolean(StyleableAttrs.IconEditText_showUnderline, true);
        underlineColor = typedArray.getColor(StyleableAttrs.IconEditText_underlineColor, getResources().getColor(ColorRes2.underline));
        int leftIconResId = typedArray.getResourceId(StyleableAttrs.IconEditText_leftIcon, -1);
        // Without a rightIcon attribute, a default drawable resource is used.
        rightIconResId = typedArray.getResourceId(StyleableAttrs.IconEditText_rightIcon, DrawableRes2.defaultRightIcon);

        leftBitmap = ViewUtils.loadBitmap(getContext(), leftIconSize, leftIconResId);
        rightBitmap = ViewUtils.loadBitmap(getContext(), rightIconSize, rightIconResId);

        passwordMode = typedArray.getBoolean(StyleableAttrs.IconEditText_passwordMode, false);
        typedArray.recycle();

        // Index 2 is the right compound drawable from the layout; it becomes the toggle shown
        // while the right icon is visible.
        this.toggleDrawable = getCompoundDrawables()[2];
        readPaddingAttributes(context, attrs);
        initPaints();
        updateRightDrawable();
        setupEditorAction();
        // From Android Q on, the field is excluded from system autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    private void setupEditorAction() {
        setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private int getRightIconWidth() {
        return rightBitmap == null ? 0 : rightBitmap.getWidth();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(underlineColor);
        // The stroke width is the underline height attribute, but never thinner than 0.5 dp.
        int strokeWidth = underlineOffset > ViewUtils.dp2px(getContext(), 0.5F) ? underlineOffset : ViewUtils.dp2px(getContext(), 0.5F);
        linePaint.setStrokeWidth(strokeWidth);
    }

    private void readPaddingAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom
        });
        // The generic padding value is the fallback for each side that is not set on its own,
        // matching how android:padding behaves.
        int rawPadding = ta.getDimensionPixelSize(0, 0);
        paddingLeft = ta.getDimensionPixelSize(1, rawPadding);
        paddingTop = ta.getDimensionPixelSize(2, rawPadding);
        paddingRight = ta.getDimensionPixelSize(3, rawPadding);
        paddingBottom = ta.getDimensionPixelSize(4, rawPadding);
        contentStartPadding = (leftBitmap != null ? leftBitmap.getWidth() : 0) + iconPadding + paddingLeft;
        ta.recycle();
    }

    protected abstract void onIconTapped();

    private boolean isInRightIcon(MotionEvent event) {
        if (currentRightDrawable == null) {
            return false;
        }
        float bx = iconBounds[2];
        // The drawable's hit area begins half the margin (integer division) left of the compound
        // padding, minus 2 px; for example, width 300, compound padding 40 and margin 16 give
        // 300-40-8-2 = 250, and it runs to the box's right edge.
        float ax = getWidth() - getCompoundPaddingRight() - rightIconMargin / 2 - 2;
        return new RectF(ax, 0, bx, iconBounds[3]).contains(event.getX(), event.getY());
    }

    private boolean isInIconBounds(MotionEvent event) {
        if (iconBounds == null) {
            return false;
        }
        return new RectF(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]).contains(event.getX(), event.getY());
    }

    private boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
        // With the GO action and a forward focus id set, the key clicks that view and consumes the
        // action; other actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO && getNextFocusForwardId() != -1) {
            getRootView().findViewById(getNextFocusForwardId()).performClick();
            return true;
        }
        return false;
    }

    public void updateRightDrawable() {
        currentRightDrawable = rightIconVisible ? toggleDrawable : null;
        // Hiding the icon drops the right margin to zero, so drawing and the hit boxes use the
        // full width.
        rightIconMargin = !rightIconVisible ? 0 : configuredRightIconMargin;
        setCompoundDrawablesWithIntrinsicBounds(null, null, currentRightDrawable, null);
    }

    protected boolean isInRightTouchArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float ax = iconBounds[0];
        // When compound padding right equals plain padding right, no compound drawable is set, so
        // the area reaches the view's right edge; otherwise it ends half a margin past the bitmap.
        float bx = getCompoundPaddingRight() == getPaddingRight() ? getWidth() : ax + getRightIconWidth() + rightIconMargin / 2.0F;
        return new RectF(ax, 0, bx, iconBounds[3]).contains(x, y);
    }

    public boolean isRightIconVisible() {
        return rightIconVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        if (leftBitmap != null) {
            canvas.drawBitmap(leftBitmap, paddingLeft + scrollX, centerVertically(leftBitmap), fillPaint);
        }
        // The right bitmap appears only while the field has text and focus; scrollX is added so
        // the icons stay in place when the text scrolls horizontally.
        if (rightBitmap != null && !TextUtils.isEmpty(getText()) && hasFocus()) {
            int leftEdge = getWidth() - rightIconMargin - rightBitmap.getWidth() - getCompoundPaddingRight();
            canvas.drawBitmap(rightBitmap, leftEdge + scrollX, centerVertically(rightBitmap), fillPaint);
        }

        if (showUnderline) {
            float startX = underlineStart;
            float startY = getHeight() - underlineOffset;
            float endX = getRight();
            float endY = startY;
            canvas.drawLine(startX + scrollX, startY, endX + scrollX, endY, linePaint);
        }

        super.onDraw(canvas);
        // Padding is applied after the first draw so the text starts past the left icon;
        // compareAndSet keeps later draws from calling setPadding again, which would request
        // another layout.
        if (leftBitmap != null && paddingApplied.compareAndSet(false, true)) {
            setPadding(contentStartPadding, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateIconBounds();
        // Only events inside the view's height and left of its right edge are checked against the
        // icon; other events skip straight to the offset check below.
        boolean cand = isEnabled() && event.getY() > 0
                && event.getY() < getHeight()
                && event.getX() < getWidth();
        if (cand) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isInIconBounds(event)) {
                        iconTracking = true;
                        iconPressed = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (iconTracking && !isInIconBounds(event)) {
                        iconTracking = false;
                    }
                    if (iconPressed) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (iconTracking) {
                        // onIconTapped needs focus and a release inside the touch area, while the
                        // listener needs a release over the compound drawable, so both can fire on
                        // one tap.
                        if (hasFocus() && isInRightTouchArea(event)) {
                            onIconTapped();
                        }
                        if (isInRightIcon(event) && rightClickListener != null) {
                            rightClickListener.onClick(this);
                        }
                        iconTracking = false;
                    }
                    // Clears the press before returning so the next gesture starts fresh, while
                    // still consuming this release when it ended an icon press.
                    boolean tempPressed = iconPressed;
                    iconPressed = false;
                    if (tempPressed) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    iconPressed = false;
                    iconTracking = false;
                    break;
                default:
                    break;
            }
        }
        // A negative offset, which TextView returns when there is no layout, makes the view
        // decline the event.
        if (getOffsetForPosition(event.getX(), event.getY()) < 0) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setOnRightCompoundDrawableListen(OnRightIconClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setRightCompoundDrawableVisibility(boolean visibility) {
        this.rightIconVisible = visibility;
        updateRightDrawable();
    }

    public void setToggleDrawable(Drawable toggleDrawable) {
        this.toggleDrawable = toggleDrawable;
        updateRightDrawable();
    }

    public interface OnRightIconClickListener {
        void onClick(View view);
    }
}
