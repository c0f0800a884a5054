/*
 * Draws a horizontal row of input slots, optionally between fixed prefix and suffix text, and
 * fills them one character per slot from the soft keyboard or from hardware keys. Chained setters
 * size the slot arrays and create the paints, and build() requests layout. onMeasure adds up the
 * widths of the prefix, slots and suffix. onDraw lays them out left to right and records each
 * slot's rectangle, which touch hit-testing then uses to move selectedIndex. Committed text and
 * key events both write into inputChars at selectedIndex, advance the cursor and notify the
 * listeners. Star mode loads a tinted bitmap on a background executor, and filled slots are masked
 * only once it is ready.
 */
package com.meituan.android.yoda.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.YodaResources;
import com.meituan.android.yoda.callbacks.ResultListener;
import com.meituan.android.yoda.callbacks.SubmitListener;
import com.meituan.android.yoda.config.ui.YodaUIConfig;
import com.meituan.android.yoda.focus.FocusHelper;
import com.meituan.android.yoda.util.BitmapUtils;
import com.meituan.android.yoda.util.CursorUtils;
import com.meituan.android.yoda.util.DimensionUtils;
import com.meituan.android.yoda.util.StyledAttrs;
import com.meituan.android.yoda.util.TextDrawer;
import com.sankuai.thread.pool.ExecutorFactory;

import java.util.concurrent.ExecutorService;

public class TextInputView extends BaseSlotView {

    private static final String TAG = TextInputView.class.getSimpleName();
    /**
     * Spacing, sizes, radius, stroke width and cursor width start in dp and are turned into pixels
     * once in initView; values passed to the setters later are used as pixels unchanged.
     */
    private float charSpacing = 5f;
    private float textSize = 21f;
    private float textOffset = 0f;
    private float slotSpacing = 10f;
    float slotWidth = 31f;
    private float slotHeight = 43f;
    private float slotRadius = 4f;
    private float strokeWidth = 1f;
    /**
     * Margin added on every side when the view sizes itself to its content; initView and
     * setStrokeWidth each replace it.
     */
    private float padding = strokeWidth * 2;
    private float cursorWidth = 2f;
    private float contentWidth = 0f;
    private float contentHeight = 0f;
    private int cursorColor;
    private int frameColor;
    private int filledColor;

    /**
     * 左边不可变区域（比如手机号前边的86）和右边不可变区域（比如手机号的后4位）
     */
    private String prefixText, suffixText;
    private String[] prefixChars, suffixChars;
    private Paint framePaint, cursorPaint, backgroundPaint;
    private TextPaint textPaint;
    private TextDrawer textDrawer;
    private RectF[] slotRects;
    private RectF starRect = new RectF();
    /**
     * One entry per slot; null marks an empty slot, and the array length is the slot count.
     */
    private String[] inputChars;
    private ResultListener<String> inputListener;
    private ResultListener<Boolean> boolListener;
    private SubmitListener submitListener;
    private RectF roundRect;
    Rect starBitmapRect;
    /**
     * Written by the executor thread in loadStarBitmap and read on the UI thread, which is why
     * these two are volatile.
     */
    volatile Bitmap starBitmap;
    float starSize;
    volatile boolean loadingBitmap = false;
    private ExecutorService executor = ExecutorFactory.create("yoda-loadResource");
    private int inputType = InputType.TYPE_CLASS_PHONE;
    private int slotStyle = 0;
    private boolean starMode = false;
    private int selectedIndex = 0;
    boolean focused = false;
    private boolean hideKeyboardWhenFull = false;
    boolean pendingCursor = false;
    /**
     * The single connection handed to the input method: committed text goes through the same
     * filtering as handleCommitText, and keys this view does not consume fall back to the base
     * connection.
     */
    private BaseInputConnection inputConnection = new BaseInputConnection(this, false) {
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return TextInputView.this.handleCommitText(text);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return TextInputView.this.handleKeyEvent(event) || super.sendKeyEvent(event);
        }
    };
    private int pendingKeyCount = 0;

    /**
     * requestFocus runs first so the focus listener can react before the tapped slot is selected;
     * the touch is consumed only when it lands on a slot, so other taps go on to normal click
     * handling.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            return selectSlotAt(event.getX(), event.getY());
        }
        return false;
    };
    /**
     * invalidate is needed because onDraw paints the cursor only while focused is true.
     * pendingCursor is never reset here, so after requestCursor every later focus gain opens the
     * keyboard again.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        focused = hasFocus;
        if (focused && pendingCursor) {
            showCursor();
        } else if (!focused) {
            CursorUtils.hideKeyboard(this);
        }
        if (hasFocus) {
            FocusHelper.from(this).onFocusGained();
        }
        invalidate();
    };

    public TextInputView(Context context) {
        super(context);
        initView();
    }

    public TextInputView(Context context, AttributeSet attrs) {
        this(context, attrs, YodaResources.attr.yodaTextInputViewStyle);
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * With a non-default global UI config, the colours come from that config and the styled
     * attributes are skipped. Either way the text size is read from TextAppearance, defaulting to
     * 21sp converted to pixels.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        if (!YodaUIConfig.getInstance().isDefaultStyle()) {
            cursorColor = YodaUIConfig.getInstance().getPrimaryColor();
            frameColor = YodaUIConfig.getInstance().getFrameColor();
        } else {
            StyledAttrs typedAttrs = StyledAttrs.obtain(context,
                    attrs,
                    YodaResources.styleable.YodaBase,
                    defStyleAttr,
                    YodaResources.style.YodaBase_TextInputView);
            cursorColor = typedAttrs.getColor(YodaResources.styleable.YodaBase_yodaCursorColor, DimensionUtils.getColor(YodaResources.color.yoda_colorPrimary));
            frameColor = typedAttrs.getColor(YodaResources.styleable.YodaBase_yodaFrameColor, DimensionUtils.getColor(YodaResources.color.yoda_default_frame_color));
            typedAttrs.recycle();
        }

        StyledAttrs textAttrs = StyledAttrs.obtain(context,
                attrs,
                YodaResources.styleable.TextAppearance,
                defStyleAttr,
                YodaResources.style.YodaBase_TextInputView);
        textSize = textAttrs.getDimension(YodaResources.styleable.TextAppearance_android_textSize, DimensionUtils.sp2px(textSize));
        textAttrs.recycle();
    }

    private void initView() {
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(touchListener);
        setOnFocusChangeListener(focusListener);
        charSpacing = DimensionUtils.dp2px(charSpacing);
        slotSpacing = DimensionUtils.dp2px(slotSpacing);
        slotWidth = DimensionUtils.dp2px(slotWidth);
        slotHeight = DimensionUtils.dp2px(slotHeight);
        slotRadius = DimensionUtils.dp2px(slotRadius);
        strokeWidth = DimensionUtils.dp2px(strokeWidth);
        cursorWidth = DimensionUtils.dp2px(cursorWidth);

        // The padding field still holds 2 here (the stroke width of 1 doubled before conversion),
        // so this becomes 2dp in pixels plus the largest of the four view paddings.
        padding = DimensionUtils.dp2px(padding) + Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(
                getPaddingLeft(), getPaddingRight())));
    }

    /**
     * A null or empty text is ignored, so this cannot clear an existing prefix. The text is split
     * into one string per UTF-16 char, and the text paint is created because onMeasure and onDraw
     * measure these chars with it.
     */
    public TextInputView setPrefix(String text) {
        if (!TextUtils.isEmpty(text)) {
            prefixText = text;
            char[] chars = text.toCharArray();
            prefixChars = new String[chars.length];
            for (int i = 0; i < chars.length; i++) {
                prefixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    /**
     * Allocates fresh arrays, so earlier input is discarded, but selectedIndex is left as it was.
     * A count of zero or less is ignored. initFramePaint also creates the text and cursor paints
     * that onDraw needs for slots.
     */
    public TextInputView setSlotCount(int numSlots) {
        if (numSlots > 0) {
            inputChars = new String[numSlots];
            slotRects = new RectF[numSlots];
            initFramePaint();
        }
        return this;
    }

    public TextInputView setSuffix(String text) {
        if (!TextUtils.isEmpty(text)) {
            suffixText = text;
            char[] chars = text.toCharArray();
            suffixChars = new String[chars.length];
            for (int i = 0; i < chars.length; i++) {
                suffixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    /**
     * The keyboard reads this value through onCreateInputConnection, and handleCommitText uses it
     * to choose its filter; a password type switches on star mode and starts the bitmap load.
     */
    public TextInputView setInputType(int inputType) {
        this.inputType = inputType;
        if (isStarMode()) {
            loadStarBitmap();
        }
        return this;
    }

    public TextInputView setSlotStyle(int style) {
        this.slotStyle = style;
        return this;
    }

    public TextInputView enableStarMode() {
        this.starMode = true;
        loadStarBitmap();
        return this;
    }

    /**
     * Pixel value taken as is. It affects measurement only after the next layout pass, for example
     * the one build() requests.
     */
    public TextInputView setSlotHeight(float slotHeight) {
        this.slotHeight = slotHeight;
        return this;
    }

    public TextInputView setSlotWidth(float slotWidth) {
        this.slotWidth = slotWidth;
        return this;
    }

    public TextInputView setSlotRadius(float slotRadius) {
        this.slotRadius = slotRadius;
        return this;
    }

    /**
     * Besides the stroke, this resets padding to twice the width, which drops the view padding
     * that initView had added.
     */
    public TextInputView setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        padding = this.strokeWidth * 2;
        initFramePaint();
        this.framePaint.setStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * Changes only the paint, not the frameColor field; the underline style sets the paint back to
     * frameColor for every empty slot.
     */
    public TextInputView setFrameColor(int frameColor) {
        initFramePaint();
        this.framePaint.setColor(frameColor);
        return this;
    }

    public TextInputView setFilledColor(int color) {
        this.filledColor = color;
        return this;
    }

    /**
     * A transparent colour is ignored, so an existing background paint is kept rather than
     * removed.
     */
    public TextInputView setSlotBackground(int background) {
        if (background != Color.TRANSPARENT) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint();
            }
            backgroundPaint.setColor(background);
        }
        return this;
    }

    public TextInputView setSlotSpacing(float spacing) {
        this.slotSpacing = spacing;
        return this;
    }

    /**
     * textOffset is computed only when the paint is first created, so it stays based on the
     * earlier size.
     */
    public TextInputView setTextSize(float size) {
        initTextPaint();
        this.textPaint.setTextSize(size);
        return this;
    }

    public TextInputView build() {
        this.requestLayout();
        return this;
    }

    /**
     * Returns true when no slots have been configured, as well as when every slot is filled.
     */
    public boolean isInputComplete() {
        if (inputChars != null) {
            for (String c : inputChars) {
                if (c == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins the prefix, each slot in order and the suffix; StringBuilder appends an empty (null)
     * slot as the text "null".
     */
    public String getFullStr() {
        StringBuilder sb = new StringBuilder();
        if (prefixText != null) {
            sb.append(prefixText);
        }
        if (inputChars != null) {
            for (String c : inputChars) {
                sb.append(c);
            }
        }
        if (suffixText != null) {
            sb.append(suffixText);
        }
        return sb.toString();
    }

    /**
     * If the view is not focused yet, the flag makes the focus listener open the keyboard when
     * focus arrives.
     */
    public TextInputView requestCursor() {
        this.pendingCursor = true;
        if (isFocused()) {
            this.showCursor();
        }
        return this;
    }

    public TextInputView setHideKeyboardWhenFull(boolean hideKeyboardWhenFull) {
        this.hideKeyboardWhenFull = hideKeyboardWhenFull;
        return this;
    }

    public TextInputView setInputListener(ResultListener<String> inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public TextInputView setBoolListener(ResultListener<Boolean> boolListener) {
        this.boolListener = boolListener;
        return this;
    }

    public TextInputView setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
        return this;
    }

    /**
     * Listeners are not notified, and nothing happens when no slots exist.
     */
    public TextInputView clear() {
        if (inputChars != null) {
            for (int i = 0; i < inputChars.length; i++) {
                inputChars[i] = null;
            }
            selectedIndex = 0;
            invalidate();
        }
        return this;
    }

    public void finishInput() {
        CursorUtils.hideKeyboard(this);
        this.inputConnection.finishComposingText();
    }

    /**
     * Example at density 1 with no prefix or suffix: six slots of width 31 and spacing 10 give
     * 6*31 + 5*10 = 236, plus the left and right view padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (prefixChars == null && inputChars == null && suffixChars == null) {
            // Nothing is configured yet, so the stored content width and slot height, rounded, are
            // passed straight to the base class as its spec values.
            super.onMeasure((int) (contentWidth + 0.5), (int) (slotHeight + 0.5));
        } else {
            contentWidth = 0;
            if (prefixChars != null) {
                for (String c : prefixChars) {
                    contentWidth += textPaint.measureText(c, 0, 1);
                }
                // Gaps come only between chars, so n chars add n - 1 charSpacing gaps.
                contentWidth += charSpacing * (prefixChars.length - 1);
            }
            if (inputChars != null) {
                contentWidth += slotWidth * inputChars.length + slotSpacing * (inputChars.length - 1);
            }
            if (suffixChars != null) {
                for (String c : suffixChars) {
                    contentWidth += textPaint.measureText(c, 0, 1);
                }
                contentWidth += charSpacing * (suffixChars.length - 1);
            }
            // One slotSpacing separates the prefix from the first slot, and one more separates the
            // last slot from the suffix.
            if (prefixChars != null && inputChars != null) {
                contentWidth += slotSpacing;
            }
            if (inputChars != null && suffixChars != null) {
                contentWidth += slotSpacing;
            }
            contentWidth += getPaddingLeft() + getPaddingRight();

            contentHeight = slotHeight + getPaddingBottom() + getPaddingTop();

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            // MeasureSpec.AT_MOST equals Integer.MIN_VALUE, so both AT_MOST and UNSPECIFIED wrap
            // the content plus padding on both sides, while EXACTLY uses the size given by the
            // parent.
            int widthMeasuredSize = Integer.MIN_VALUE == widthMode || MeasureSpec.UNSPECIFIED == widthMode ?
                    (int) (contentWidth + 0.5 + padding * 2) : widthSpecSize;

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMeasuredSize = Integer.MIN_VALUE == heightMode || MeasureSpec.UNSPECIFIED == heightMode ?
                    (int) (contentHeight + 0.5 + padding * 2) : heightSpecSize;
            setMeasuredDimension(widthMeasuredSize, heightMeasuredSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // contentWidth from onMeasure centres the whole row horizontally, so onDraw relies on a
        // measure pass having run.
        float startX = (getWidth() - contentWidth) / 2;
        // Baseline for prefix and suffix text, moved by textOffset so the glyphs sit vertically
        // centred.
        float charCenterY = (getHeight() + textOffset) / 2;
        // 所有slot的顶部边缘，使slot在控件中垂直居中
        float slotCenterY = (getHeight() - contentHeight) / 2;

        if (prefixChars != null) {
            for (int i = 0; i < prefixChars.length; i++) {
                if (i != 0) {
                    startX += charSpacing;
                }
                float charWidth = textPaint.measureText(prefixChars[i]);
                // textPaint is centre-aligned, so each char is drawn at the middle of its own
                // measured width.
                canvas.drawText(prefixChars[i], startX + charWidth / 2, charCenterY, textPaint);
                startX += charWidth;
            }
        }

        if (prefixChars != null && inputChars != null) {
            startX += slotSpacing;
        }

        if (textDrawer == null && textPaint != null) {
            // Created once, so it keeps the half-height of the view at its first draw.
            textDrawer = new TextDrawer(textPaint, getHeight() / 2);
        }
        if (inputChars != null) {
            for (int i = 0; i < inputChars.length; i++) {
                if (i != 0) {
                    startX += slotSpacing;
                }

                // 记录slot区域，用于点击选中
                if (slotRects[i] == null) {
                    // selectSlotAt hit-tests against these, so until the first draw a tap selects
                    // no slot.
                    slotRects[i] = new RectF(startX, slotCenterY, startX + slotWidth, slotCenterY + slotHeight);
                } else {
                    slotRects[i].set(startX, slotCenterY, startX + slotWidth, slotCenterY + slotHeight);
                }
                if (slotStyle == 0) {
                    // On API 21 and later the float overload of drawRoundRect is used; older
                    // versions draw through one reused RectF.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (backgroundPaint != null) {
                            canvas.drawRoundRect(startX, slotCenterY, startX + slotWidth, slotCenterY + slotHeight, slotRadius, slotRadius, backgroundPaint);
                        }
                        canvas.drawRoundRect(startX, slotCenterY, startX + slotWidth, slotCenterY + slotHeight, slotRadius, slotRadius, framePaint);
                    } else {
                        if (roundRect == null) {
                            roundRect = new RectF();
                        }
                        roundRect.set(startX, slotCenterY, startX + slotWidth, slotCenterY + slotHeight);
                        if (backgroundPaint != null) {
                            canvas.drawRoundRect(roundRect, slotRadius, slotRadius, backgroundPaint);
                        }
                        canvas.drawRoundRect(roundRect, slotRadius, slotRadius, framePaint);
                    }
                } else if (slotStyle == 1) {
                    // 下划线样式
                    if (framePaint != null) {
                        // The underline colour changes on every slot: frameColor when the slot is
                        // empty and filledColor once it holds a character.
                        if (inputChars[i] == null) {
                            framePaint.setColor(frameColor);
                        } else {
                            framePaint.setColor(filledColor);
                        }
                        canvas.drawLine(startX, slotCenterY + slotHeight, startX + slotWidth, slotCenterY + slotHeight, framePaint);
                    }
                }
                if (inputChars[i] != null) {
                    if (isStarMode()) {
                        // 密码模式下用圆点代替字符
                        if (starBitmap != null) {
                            float size = starSize;
                            // The square is centred in the slot horizontally and in the view
                            // vertically, so its centre is (startX + slotWidth / 2, height / 2).
                            // The bitmap only decides whether anything is drawn; what is painted
                            // is a circle of radius 12 px filled with the text paint.
                            starRect.set((slotWidth - size) / 2 + startX, (getHeight() - size) / 2, (slotWidth + size) / 2 + startX, (getHeight() + size) / 2);
                            float x = starRect.right - starRect.left;
                            float y = starRect.bottom - starRect.top;
                            canvas.drawCircle(x / 2 + starRect.left, y / 2 + starRect.top, 12f, textPaint);
                        }
                    } else {
                        // textDrawer centres the char on this x.
                        textDrawer.draw(inputChars[i], startX + slotWidth / 2, canvas);
                    }
                }
                if (focused && selectedIndex == i) {
                    // 空slot光标居中，已填slot光标靠右
                    if (inputChars[i] == null) {
                        // Both bars are cursorWidth wide and reach 10 px past the text-offset band
                        // at top and bottom. The empty-slot bar is centred in the slot, and the
                        // filled-slot bar is centred two cursor widths in from the right edge.
                        canvas.drawRect(startX + slotWidth / 2 - cursorWidth / 2, (getHeight() - textOffset) / 2 - 10, startX + slotWidth / 2 + cursorWidth / 2, (getHeight() + textOffset) / 2 + 10, cursorPaint);
                    } else {
                        canvas.drawRect(startX + slotWidth - cursorWidth * 2 - cursorWidth / 2, (getHeight() - textOffset) / 2 - 10, startX + slotWidth - cursorWidth * 2 + cursorWidth / 2, (getHeight() + textOffset) / 2 + 10, cursorPaint);
                    }
                }
                startX += slotWidth;
            }
        }

        if (suffixChars != null && inputChars != null) {
            startX += slotSpacing;
        }

        if (suffixChars != null) {
            for (int i = 0; i < suffixChars.length; i++) {
                if (i != 0) {
                    startX += charSpacing;
                }
                float charWidth = textPaint.measureText(suffixChars[i]);
                canvas.drawText(suffixChars[i], startX + charWidth / 2, charCenterY, textPaint);
                startX += charWidth;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware and system keys go through the same handler as keys sent over the input
        // connection; keys it does not consume reach the normal dispatch.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // NO_EXTRACT_UI keeps the input method from opening its full-screen editor, and inputType
        // chooses the keyboard layout.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType;
        return inputConnection;
    }

    /**
     * Only ACTION_DOWN is handled, so key-up and unhandled keys return false and fall through.
     * Digits go through inputChar without passing the commit filters or inputListener.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        boolean consumed = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9) {
                pendingKeyCount++;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return inputChar("0");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return inputChar("1");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return inputChar("2");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return inputChar("3");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return inputChar("4");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return inputChar("5");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return inputChar("6");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return inputChar("7");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return inputChar("8");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return inputChar("9");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                pendingKeyCount--;
                return deleteChar();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The cursor moves within 0 to length - 1 and stops at either end.
                if (selectedIndex != inputChars.length - 1) {
                    selectedIndex++;
                    invalidate();
                }
                return consumed;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (selectedIndex != 0) {
                    selectedIndex--;
                    invalidate();
                }
                return consumed;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed even when the input is incomplete or no submit listener is
                // set.
                if (isInputComplete() && submitListener != null) {
                    submitListener.onSubmit();
                }
                return consumed;
            }
        }
        return false;
    }

    private boolean handleCommitText(CharSequence text) {
        boolean handled = false;
        if (inputChars != null) {
            String trimmed = text.toString().trim();
            // The text must fit into the slots from the cursor onward. Example: with 6 slots and
            // selectedIndex 4 only 2 slots remain, so "123" is rejected and false is returned.
            if (trimmed.length() >= 1 && trimmed.length() <= inputChars.length - selectedIndex) {
                if (inputType == InputType.TYPE_CLASS_PHONE || inputType == InputType.TYPE_CLASS_NUMBER) {
                    if (!DimensionUtils.isDigits(trimmed)) {// 过滤非数字
                        return handled;
                    }
                }
                String textStr = text.toString();
                // The untrimmed text reaches the listener after the digit check but before the
                // text-mode filter below.
                if (inputListener != null) {
                    inputListener.onResult(textStr);
                }

                // For this exact text type only all-digit text or exactly "x" is accepted, so a
                // mix such as "12x" is rejected.
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) && !DimensionUtils.isDigits(trimmed)) {
                    // 只允许数字或x
                    if (!trimmed.equals("x")) {
                        return handled;
                    }
                }

                if (trimmed.length() == 1) {
                    handled = inputChar(trimmed);
                } else {
                    String[] texts = new String[trimmed.length()];
                    for (int i = 0; i < trimmed.length(); i++) {
                        texts[i] = String.valueOf(trimmed.charAt(i));
                    }
                    handled = inputMultiple(texts);
                }
            }
        }
        return handled;
    }

    /**
     * Overwrites any char already in the current slot. The cursor stops on the last slot instead
     * of moving past it, and the complete-callback fires each time a char is written while all
     * slots are full. Returns true even when no slots exist.
     */
    private boolean inputChar(String text) {
        if (inputChars != null) {
            inputChars[selectedIndex] = text;
            if (selectedIndex != inputChars.length - 1) {
                selectedIndex++;
            }
            invalidate();
            if (boolListener != null && isInputComplete()) {
                if (hideKeyboardWhenFull) {
                    CursorUtils.hideKeyboard(this);
                }
                boolListener.onResult(true);
            }
        }
        return true;
    }

    private boolean inputMultiple(String[] texts) {
        int startIndex = selectedIndex;
        // Writes min(texts.length, remaining slots) chars. Example: start 2, 6 slots and 3 chars
        // write indices 2, 3 and 4, leaving selectedIndex at 5.
        for (int i = selectedIndex; i < inputChars.length && i - startIndex <= texts.length - 1; i++) {
            inputChars[i] = texts[i - startIndex];
            if (i != inputChars.length - 1) {
                selectedIndex = i + 1;
            }
            // Completion is checked after each char, so the callback can fire more than once in
            // one commit if later slots were already filled.
            if (boolListener != null && isInputComplete()) {
                if (hideKeyboardWhenFull) {
                    CursorUtils.hideKeyboard(this);
                }
                boolListener.onResult(true);
            }
        }
        invalidate();
        return true;
    }

    /**
     * Clears the current slot if it holds a char and reports false. Otherwise it steps back and
     * clears the previous slot, without a callback. Example: "12" followed by an empty slot at
     * index 2 clears index 1 and moves the cursor there.
     */
    private boolean deleteChar() {
        if (inputChars[selectedIndex] != null) {
            inputChars[selectedIndex] = null;
            if (boolListener != null) {
                boolListener.onResult(false);
            }
            invalidate();
        } else {
            if (selectedIndex > 0) {
                selectedIndex--;
                inputChars[selectedIndex] = null;
                invalidate();
            }
        }
        return true;
    }

    /**
     * Edges count as hits. The keyboard is shown on every hit, including a tap on the slot that is
     * already selected.
     */
    final boolean selectSlotAt(float x, float y) {
        if (slotRects != null) {
            for (int i = 0; i < slotRects.length; i++) {
                if (slotRects[i] != null) {
                    RectF rect = slotRects[i];
                    if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                        if (selectedIndex != i) {
                            selectedIndex = i;
                            invalidate();
                        }
                        CursorUtils.showKeyboard(this);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            // Measured once from the new paint, then used for the text baseline and the cursor
            // height in onDraw.
            textOffset = CursorUtils.getTextOffset(textPaint);
        }
    }

    private void initFramePaint() {
        if (this.framePaint == null) {
            this.framePaint = new Paint();
            this.framePaint.setColor(this.frameColor);
            this.framePaint.setStyle(Paint.Style.STROKE);
            this.framePaint.setStrokeWidth(this.strokeWidth);
            this.framePaint.setDither(true);
            this.framePaint.setAntiAlias(true);
        }
        initTextPaint();
        initCursorPaint();
    }

    private void initCursorPaint() {
        if (cursorPaint == null) {
            cursorPaint = new Paint();
            cursorPaint.setColor(cursorColor);
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setDither(true);
            cursorPaint.setStrokeCap(Paint.Cap.SQUARE);
            cursorPaint.setAntiAlias(true);
        }
    }

    /**
     * Checked once without the lock and again inside it, so only one decode is queued. The load
     * flag stays set until the task ends. Nothing is invalidated afterwards, so dots appear on the
     * next redraw. starSize is a quarter of the slot width at load time, for example 93 px gives
     * 23.25.
     */
    private void loadStarBitmap() {
        if (starBitmap == null && !loadingBitmap) {
            synchronized (TextInputView.this) {
                if (starBitmap == null && !loadingBitmap) {
                    loadingBitmap = true;
                    executor.execute(() -> {
                        starBitmap = BitmapUtils.tint(BitmapFactory.decodeResource(getResources(),
                                YodaResources.drawable.yoda_pwd_star), YodaUIConfig.getInstance().getPrimaryColor());
                        if (starBitmap != null) {
                            starBitmapRect = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
                        }
                        starSize = slotWidth / 4f;
                        loadingBitmap = false;
                    });
                }
            }
        }
    }

    private boolean isStarMode() {
        // Equality with the bare variation constants, so an input type that also carries its class
        // bits does not turn star mode on here.
        return this.starMode || this.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || this.inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    final void showCursor() {
        // The keyboard is shown 200 ms later from the view's message queue, not right away.
        postDelayed(() -> CursorUtils.showKeyboard(this), 200L);
    }
}
