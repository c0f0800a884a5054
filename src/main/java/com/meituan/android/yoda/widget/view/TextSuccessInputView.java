/*
 * Renders a verification-code input as optional prefix text, a rounded frame of fixed-length input
 * cells and optional suffix text, and takes digits and edits from the soft keyboard and from
 * hardware keys. Fluent setters configure the content; setMaxLength must run before any cells
 * exist, since it allocates the slot array, the hit rectangles and the frame and cursor paints.
 * Both the input connection and dispatchKeyEvent funnel into handleKeyEvent and insertText, which
 * keep filled slots packed from index 0 and notify listeners. onMeasure may shrink sizes once to
 * fit the screen. onDraw lays everything out around a horizontal offset and records the hit
 * rectangles that taps use to place the cursor.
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
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.callbacks.ResultListener;
import com.meituan.android.yoda.callbacks.SubmitListener;
import com.meituan.android.yoda.config.ui.UIConfig;
import com.meituan.android.yoda.monitor.ViewMonitor;
import com.meituan.android.yoda.util.BitmapUtils;
import com.meituan.android.yoda.util.CursorUtils;
import com.meituan.android.yoda.util.DimensionUtils;
import com.meituan.android.yoda.util.StyledAttrs;
import com.sankuai.concurrent.ExecutorFactory;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class TextSuccessInputView extends BaseSlotView {

    private static final String TAG = TextSuccessInputView.class.getSimpleName();
    /**
     * Each instance creates its own executor, used only to decode and tint the password star
     * bitmap off the UI thread.
     */
    private ExecutorService loadExecutor = ExecutorFactory.newExecutor("yoda-loadResource");
    /**
     * One single-character string per prefix char; onMeasure may cut it to 20 entries, the last
     * three set to dots.
     */
    private String[] prefixChars;
    /**
     * One slot per allowed character, null when empty; insert and delete keep the filled slots
     * contiguous from index 0.
     */
    private String[] inputChars;
    private String[] suffixChars;
    //布局属性
    private float charSpacing = 6; //文字之间的间距
    private float minCharSpacing = 3; //最瘦字间距
    private TextPaint textPaint;
    private float textSize = 25; //文字高度
    private float minTextSize = 16; //最小字高
    private int cursorColor;
    /**
     * Starts in dp and is converted to pixels in initView; onMeasure may shrink it, but never
     * below textSize.
     */
    float cellWidth = 28; //格子宽度
    private float cellHeight = 41; //格子高度
    private float frameRadius = 4; //边框圆角
    private float frameStrokeWidth = 1;
    private float horizontalPadding = frameStrokeWidth * 2;
    private float cursorWidth = 2; //光标宽度
    private float contentWidth = 0;//内容整体宽度
    private float contentHeight = 0; //内容整体高度
    private boolean hideKeyboardOnFull = false; //输满后是否收起键盘
    /**
     * Tap targets indexed by cursor position, so it holds maxLength + 1 entries; entry i spans the
     * gap in front of cell i, and onDraw fills the entries lazily.
     */
    private RectF[] cellRects;
    /**
     * Written by the loader thread together with starBitmap; onDraw reads it only once starBitmap
     * is non-null.
     */
    Rect bitmapSrcRect;
    private int inputType = InputType.TYPE_CLASS_PHONE;  //键盘输入类型
    private float groupSpacing = 10;
    private float screenWidth = 0;
    private int frameColor;
    private Paint framePaint;
    private Paint cursorPaint;
    private int cursorPadding = 10; //光标与输入框高度差
    private RectF roundRect;
    /**
     * Stays null until the background load finishes; until then, filled cells in password mode
     * draw nothing.
     */
    volatile Bitmap starBitmap;
    float bitmapSize;
    private RectF bitmapDestRect = new RectF();
    /**
     * Guards against starting a second load while one is still running; the loader clears it when
     * it finishes.
     */
    volatile boolean isLoading = false;
    /**
     * Zero means no downscale has been applied yet; once it is set, later measure passes clamp the
     * width but never rescale the sizes again.
     */
    private float scaleFactor = 0;
    /**
     * Number of filled slots, which are always the first inputLength entries of inputChars.
     */
    private int inputLength;
    /**
     * Measured only when the text paint is first created, and used to size the cursor and the
     * vertical placement.
     */
    private float fontHeight = 0;

    //用于输入监听
    private ResultListener<String> inputListener;  //输入监听
    /**
     * Receives false on every deletion and true after every insert that leaves all slots filled.
     */
    private ResultListener<Boolean> validListener;  //输入合法性监听,true代表刚输满,false代表未输满
    private SubmitListener actionListener;  //确定按钮监听

    /**
     * Routes IME text commits to insertText, and key events to handleKeyEvent before the base
     * connection's default handling.
     */
    private BaseInputConnection inputConnection = new BaseInputConnection(this, false) {
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return insertText(text);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return handleKeyEvent(event) || super.sendKeyEvent(event);
        }
    };
    private String prefix;
    private String suffix;

    /**
     * Only ACTION_DOWN is handled: it takes focus and moves the cursor if the touch lands in a
     * cell; it returns false when no cell was hit, so the view's normal click handling still runs.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                requestFocus();
                ret = selectCellAt(event.getX(), event.getY());
            }
            return ret;
        }
    };
    /**
     * Reference time for the 500 ms cursor blink; it is reset on focus gain and on taps so the
     * cursor starts out visible.
     */
    long blinkStartTime = -1;
    private int cursorIndex = 0;  //当前光标位置
    private boolean passwordMode = false;
    boolean cursorVisible = false;
    /**
     * On gaining focus, the keyboard only pops up if requestKeyboard has set showOnFocus; on
     * losing focus the keyboard is always hidden and the cursor stops drawing.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            cursorVisible = hasFocus;
            if (cursorVisible && showOnFocus) {
                //获取焦点,重新开始光标闪烁并弹出键盘
                blinkStartTime = System.currentTimeMillis();
                scheduleCursorShow();
            } else if (!cursorVisible) {
                //失去焦点收起键盘
                CursorUtils.hideSoftInput(TextSuccessInputView.this);
            }
            if (hasFocus) {
                ViewMonitor.of(TextSuccessInputView.this).onFocused();
            }
            invalidate();
        }
    };
    boolean showOnFocus = false;//获得焦点时是否立刻弹出键盘


    /**
     * A code-only constructor resolves its colours from the default style attribute, with no XML
     * attributes.
     */
    public TextSuccessInputView(Context context) {
        super(context);
        initAttributes(context, null, R.attr.yodaTextInputViewStyle);
        initView();
    }

    /**
     * Delegates with the library's default style attribute, so XML use falls back to the YodaBase
     * text input style.
     */
    public TextSuccessInputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.yodaTextInputViewStyle);
    }

    /**
     * Every constructor ends in initAttributes and then initView, so colours and pixel sizes are
     * resolved before any setter runs.
     */
    public TextSuccessInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        initView();
    }

    /**
     * Picks the cursor and frame colours and converts the text size to pixels.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // With a custom global UI config, the colours come from it and any XML attributes are
        // ignored; otherwise the styled attributes are read, with library colour resources as
        // fallbacks.
        if (!UIConfig.getInstance().isDefaultStyle()) {
            cursorColor = UIConfig.getInstance().getPrimaryColor();
            frameColor = UIConfig.getInstance().getFrameColor();
        } else {
            StyledAttrs styledAttrs = StyledAttrs.obtain(context, attrs, R.styleable.YodaBase, defStyle,
                    R.style.YodaBase_TextInputView);
            cursorColor = styledAttrs.getColor(R.styleable.YodaBase_yodaCursorColor,
                    DimensionUtils.getColor(R.color.yoda_default_cursor_color));
            frameColor = styledAttrs.getColor(R.styleable.YodaBase_yodaFrameColor,
                    DimensionUtils.getColor(R.color.yoda_default_frame_color));
            styledAttrs.recycle();
        }
        // textSize is converted from sp here. Every constructor runs this, so textSize is always
        // in pixels.
        textSize = DimensionUtils.spToPx(textSize);

    }

    /**
     * Makes the view focusable in touch mode, so taps can give it focus and the IME can attach,
     * and converts every dp size field to pixels once.
     */
    private void initView() {
        blinkStartTime = System.currentTimeMillis();
        //使其能获得焦点
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(touchListener);
        setOnFocusChangeListener(focusListener);
        charSpacing = DimensionUtils.dpToPx(charSpacing);
        groupSpacing = DimensionUtils.dpToPx(groupSpacing);
        cellWidth = DimensionUtils.dpToPx(cellWidth);
        cellHeight = DimensionUtils.dpToPx(cellHeight);
        frameRadius = DimensionUtils.dpToPx(frameRadius);
        frameStrokeWidth = DimensionUtils.dpToPx(frameStrokeWidth);
        cursorWidth = DimensionUtils.dpToPx(cursorWidth);
        horizontalPadding = DimensionUtils.dpToPx(horizontalPadding);
        // The extra margin on each side grows by the largest of the four view paddings; for
        // example, with paddings 8, 4, 0, 0 px and a 4 px base, it becomes 12 px.
        horizontalPadding += Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(getPaddingLeft(), getPaddingRight())));
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        initTextPaint();
    }


    /**************************提供给用户的参数设置api**************************/
    public TextSuccessInputView setPrefix(String prefix) {
        // A null or empty prefix is ignored, so an existing prefix can't be removed through this
        // setter; the full string is kept separately for getFullStr, while prefixChars feeds
        // layout and drawing.
        if (!TextUtils.isEmpty(prefix)) {
            this.prefix = prefix;
            char[] chars = prefix.toCharArray();
            prefixChars = new String[chars.length];
            for (int i = 0; i < chars.length; i++) {
                prefixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    /**
     * Values of zero or below are ignored; a valid call replaces all slots, so earlier input is
     * dropped, but inputLength and cursorIndex are not reset here.
     */
    public TextSuccessInputView setMaxLength(int maxLength) {
        if (maxLength > 0) {
            inputChars = new String[maxLength];
            cellRects = new RectF[maxLength + 1];
            if (framePaint == null) {
                initFramePaint();
            }
        }
        return this;
    }

    /**
     * Mirrors setPrefix: empty input is ignored, and each char becomes its own string, so it can
     * be measured and drawn one at a time.
     */
    public TextSuccessInputView setSuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            this.suffix = suffix;
            char[] chars = suffix.toCharArray();
            suffixChars = new String[chars.length];
            for (int i = 0; i < chars.length; i++) {
                suffixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    /**
     * Either password variation starts the asynchronous star bitmap load; other types only change
     * the keyboard the next time onCreateInputConnection runs.
     */
    public TextSuccessInputView setInputType(int inputType) {
        this.inputType = inputType;
        if (isPasswordMode()) {
            loadStarBitmap();
        }
        return this;
    }

    /**
     * Called from insertText with the raw committed text, before the capacity check, so it also
     * fires when the slots are already full.
     */
    public TextSuccessInputView setInputListener(ResultListener<String> inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    //当前设置生效
    public TextSuccessInputView refresh() {
        // Only triggers a new measure and layout; sizes already shrunk by the one-time screen fit
        // stay shrunk.
        requestLayout();
        return this;
    }

    /**
     * Scans for any empty slot; with no slots allocated it reports true.
     */
    public boolean isFull() {
        if (inputChars != null) {
            for (String aChar : inputChars) {
                if (aChar == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the prefix, every slot and the suffix in order; StringBuilder appends an empty slot
     * as the text "null", so the result equals the typed value only when isFull() is true.
     */
    public String getFullStr() {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (inputChars != null) {
            for (String aChar : inputChars) {
                sb.append(aChar);
            }
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    //弹出键盘,使其可输入
    public TextSuccessInputView requestKeyboard() {
        // If the view isn't focused yet, the keyboard shows on the next focus gain through the
        // focus listener.
        showOnFocus = true;
        if (isFocused()) {
            scheduleCursorShow();
        }
        return this;
    }

    //是否输满后收起键盘
    public TextSuccessInputView setHideKeyboardOnFull(boolean hideKeyboardOnFull) {
        // Only takes effect when a valid listener is set, since insertText checks fullness inside
        // the validListener branch.
        this.hideKeyboardOnFull = hideKeyboardOnFull;
        return this;
    }

    //输入合法性监听器
    public TextSuccessInputView setValidListener(ResultListener<Boolean> validListener) {
        // Not called on clear(); only insertText and deleteCharBeforeCursor report changes.
        this.validListener = validListener;
        return this;
    }

    /**
     * The submit callback runs on ENTER only when every slot is filled.
     */
    public TextSuccessInputView setActionListener(SubmitListener listener) {
        actionListener = listener;
        return this;
    }

    //清空当前输入
    public TextSuccessInputView clear() {
        // Does nothing when setMaxLength was never called; otherwise it empties every slot and
        // puts the cursor back at the start.
        if (inputChars != null) {
            for (int i = 0; i < inputChars.length; i++) {
                inputChars[i] = null;
            }
            inputLength = 0;
            cursorIndex = 0;
            invalidate();
        }
        return this;
    }

    /**
     * Also ends any pending IME composition on the shared connection.
     */
    public void hideKeyboard() {
        CursorUtils.hideSoftInput(this);
        inputConnection.finishComposingText();
    }

    /**
     * Sums the prefix glyph widths plus the gaps between them, the cell row with two group
     * spacings, and the suffix the same way, then adds a group spacing between each pair of
     * present groups and the view padding. The width is content plus margins unless the parent
     * demands an exact size. If the result is wider than the screen, all sizes are scaled down
     * once and the width is capped at the screen width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量内容宽度
        if (prefixChars == null && inputChars == null && suffixChars == null) {
            super.onMeasure((int) (contentWidth + 0.5), (int) (cellHeight + 0.5));
            return;
        }
        // Reset so that repeated measure passes recompute the width instead of adding to it.
        contentWidth = 0;
        if (prefixChars != null) {
            // Long prefixes are cut to 20 characters, with positions 17 to 19 replaced by dots;
            // after this the array length is exactly 20, so later passes keep it as it is.
            if (prefixChars.length >= 20) {
                prefixChars = Arrays.copyOf(prefixChars, 20);
                prefixChars[17] = ".";
                prefixChars[18] = ".";
                prefixChars[19] = ".";
            }
            for (String prefixChar : prefixChars) {
                contentWidth += textPaint.measureText(prefixChar, 0, 1);
            }
            contentWidth += charSpacing * (prefixChars.length - 1);
        }
        if (inputChars != null) {
            // For example, 6 cells of 28 dp plus two 10 dp group spacings add 188 dp.
            contentWidth += cellWidth * inputChars.length + groupSpacing * 2;
        }
        if (suffixChars != null) {
            if (suffixChars.length >= 20) {
                suffixChars = Arrays.copyOf(suffixChars, 20);
                suffixChars[17] = ".";
                suffixChars[18] = ".";
                suffixChars[19] = ".";
            }
            for (String suffixChar : suffixChars) {
                contentWidth += textPaint.measureText(suffixChar, 0, 1);
            }
            contentWidth += charSpacing * (suffixChars.length - 1);
        }
        // One extra group spacing separates the prefix from the frame, and another the frame from
        // the suffix.
        if (inputChars != null && prefixChars != null) {
            contentWidth += groupSpacing;
        }
        if (inputChars != null && suffixChars != null) {
            contentWidth += groupSpacing;
        }
        contentWidth += getPaddingLeft() + getPaddingRight();
        contentHeight = cellHeight + getPaddingBottom() + getPaddingTop();
        int widthSize;
        int heightSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and UNSPECIFIED both take the content width plus horizontalPadding on each side;
        // EXACTLY keeps the size the parent gave.
        if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.UNSPECIFIED == widthMode) {
            widthSize = (int) (contentWidth + 0.5 + horizontalPadding * 2);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.AT_MOST == heightMode || MeasureSpec.UNSPECIFIED == heightMode) {
            heightSize = (int) (contentHeight + 0.5 + horizontalPadding * 2);
        }
        int length = 0;
        if (prefixChars != null) {
            length += prefixChars.length;
        }
        if (inputChars != null) {
            length += inputLength;
        }
        //如果超出屏幕,则缩小宽度
        if (widthSize > screenWidth && scaleFactor == 0) {
            float ratio = scaleFactor;
            if (scaleFactor == 0) {
                ratio = screenWidth / (float) widthSize;
                scaleFactor = ratio;
            }
            textSize *= ratio;
            // Each scaled size has a floor: text at least 16 dp, char spacing at least 3 dp, cell
            // width at least the text size.
            if (textSize < DimensionUtils.dpToPx(minTextSize)) {
                textSize = DimensionUtils.dpToPx(minTextSize);
            }
            textPaint.setTextSize(textSize);
            charSpacing *= ratio;
            if (charSpacing < DimensionUtils.dpToPx(minCharSpacing)) {
                charSpacing = DimensionUtils.dpToPx(minCharSpacing);
            }
            cellWidth *= ratio;
            if (cellWidth < textSize) {
                cellWidth = textSize;
            }
            cellHeight *= ratio;
            // A cell shorter than the font is reset to the font height plus the cursor padding, so
            // the cursor bar still fits.
            if (cellHeight < fontHeight) {
                cellHeight = fontHeight + cursorPadding;
            }
            groupSpacing *= ratio;
            contentHeight *= ratio;
            cursorWidth *= ratio;
            cursorPadding *= ratio;
            contentWidth *= ratio;
        }
        // Applies on every pass, including after the one-time scaling, so the view never reports a
        // width wider than the screen.
        if (widthSize > screenWidth) {
            widthSize = (int) screenWidth;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Draws left to right from x, which centers contentWidth in the view; offset advances past
     * each glyph, gap and cell, so drawing and the recorded hit rectangles share a single running
     * position.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x;
        float y;
        // contentWidth includes the view padding, so subtracting it from the full width leaves
        // equal space on both sides.
        x = (getWidth() - contentWidth) / 2;
        y = (getHeight() + fontHeight) / 2;
        Rect rect = new Rect();
        getDrawingRect(rect);
        if (textPaint != null) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the glyph box vertically: with top -30 and bottom 8 in a 0 to 100 rect, the
            // baseline is (100 + 22) / 2 = 61.
            y = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        }
        float frameTop = (getHeight() - contentHeight) / 2;
        float offset = 0;
        if (prefixChars != null) {
            //绘制前缀
            for (int i = 0; i < prefixChars.length; i++) {
                if (i != 0) {
                    offset += charSpacing;
                }
                float charWidth = textPaint.measureText(prefixChars[i]);
                //以字中心为基线居中
                canvas.drawText(prefixChars[i], x + offset + charWidth / 2, y, textPaint);
                offset += charWidth;
            }
        }
        if (prefixChars != null && inputChars != null) {
            offset += groupSpacing;
        }
        if (inputChars != null) {
            //绘制外框
            float frameWidth = inputChars.length * cellWidth + 2 * charSpacing;
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(x + offset, frameTop, x + offset + frameWidth, frameTop + cellHeight, frameRadius, frameRadius, framePaint);
            } else {
                if (roundRect == null) {
                    roundRect = new RectF();
                }
                roundRect.set(x + offset, frameTop, x + offset + frameWidth, frameTop + cellHeight);
                canvas.drawRoundRect(roundRect, frameRadius, frameRadius, framePaint);
            }
            offset += charSpacing;
            // Rebuilt on every draw and covers the area from the frame's left edge to the middle
            // of the first cell; a tap there puts the cursor before the first character.
            cellRects[0] = new RectF(x + offset - charSpacing, frameTop, x + offset + cellWidth / 2, frameTop + cellHeight);
            //调整光标位置
            if (cursorVisible && cursorIndex == 0) {
                //如果正在显示光标,每500ms切换一次显隐
                int cursorDecision = (int) Math.pow(-1, (System.currentTimeMillis() - blinkStartTime) / 500);
                if (cursorDecision > 0) {
                    canvas.drawRect(x + offset - charSpacing / 2 - cursorWidth / 2, (getHeight() - fontHeight) / 2 - cursorPadding, x + offset - charSpacing / 2 + cursorWidth / 2, (getHeight() + fontHeight) / 2 + cursorPadding, cursorPaint);
                }
                // Invalidating from inside onDraw keeps redrawing while the cursor sits here,
                // which is what drives the blink animation.
                invalidate();
            }
            for (int i = 0; i < inputChars.length; i++) {
                if (inputChars[i] != null) {
                    if (isPasswordMode()) {
                        //密码模式
                        if (starBitmap != null) {
                            // The star is centered in the cell with side bitmapSize, which the
                            // loader sets to a quarter of the cell width.
                            bitmapDestRect.set(x + offset + (cellWidth - bitmapSize) / 2, (getHeight() - bitmapSize) / 2, x + offset + (cellWidth + bitmapSize) / 2, (getHeight() + bitmapSize) / 2);
                            canvas.drawBitmap(starBitmap, bitmapSrcRect, bitmapDestRect, null);
                        }
                    } else {
                        canvas.drawText(inputChars[i], x + offset + cellWidth / 2, y, textPaint);
                    }
                }
                //绘制光标并控制闪烁
                if (cursorVisible && i != 0 && cursorIndex == i) {
                    // Cursor positions 1 to length-1 are drawn here; position 0 was drawn before
                    // the loop and the end position is drawn after it.
                    int cursorDecision = (int) Math.pow(-1, (System.currentTimeMillis() - blinkStartTime) / 500);
                    if (cursorDecision > 0) {
                        canvas.drawRect(x + offset + charSpacing / 2 - cursorWidth / 2, (getHeight() - fontHeight) / 2 - cursorPadding, x + offset + charSpacing / 2 + cursorWidth / 2, (getHeight() + fontHeight) / 2 + cursorPadding, cursorPaint);
                    }
                    invalidate();
                }
                // Entry i reaches from the middle of cell i-1 to the middle of cell i, so a tap
                // selects the nearest gap; these entries are computed once and then kept.
                if (i != 0 && cellRects[i] == null) {
                    cellRects[i] = new RectF(x + offset - cellWidth / 2, frameTop, x + offset + cellWidth / 2, frameTop + cellHeight);
                }
                offset += cellWidth;
            }
            // The last entry runs from the middle of the final cell to a group spacing past the
            // end of the cells, for taps at the end of the row.
            if (cellRects[inputChars.length] == null) {
                cellRects[inputChars.length] = new RectF(x + offset - cellWidth / 2, frameTop, x + offset + groupSpacing, frameTop + cellHeight);
            }
            if (cursorVisible && cursorIndex == inputChars.length) {
                int cursorDecision = (int) Math.pow(-1, (System.currentTimeMillis() - blinkStartTime) / 500);
                if (cursorDecision > 0) {
                    canvas.drawRect(x + offset + charSpacing / 2 - cursorWidth / 2, (getHeight() - fontHeight) / 2 - cursorPadding, x + offset + charSpacing / 2 + cursorWidth / 2, (getHeight() + fontHeight) / 2 + cursorPadding, cursorPaint);
                }
                invalidate();
            }
            offset += charSpacing;
        }
        if (suffixChars != null && inputChars != null) {
            offset += groupSpacing;
        }
        if (suffixChars != null) {
            //绘制后缀
            for (int i = 0; i < suffixChars.length; i++) {
                if (i != 0) {
                    offset += charSpacing;
                }
                float charWidth = textPaint.measureText(suffixChars[i]);
                canvas.drawText(suffixChars[i], x + offset + charWidth / 2, y, textPaint);
                offset += charWidth;
            }
        }
    }

    /**
     * Hardware keys are checked first; only keys that handleKeyEvent doesn't consume reach the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Reporting itself as a text editor lets the input method manager attach a soft keyboard to
     * this view.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Disables the fullscreen extract editor and hands out the same connection every time, with
     * the keyboard type taken from the current inputType.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType;
        return inputConnection;
    }


    /**
     * Only key-down events count: digits 0 to 9 insert that digit, DEL removes the char before the
     * cursor, left and right move the cursor within 0 to slot count, and ENTER submits when full.
     * Any other key returns false so it can fall through to default handling.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return insertText("0");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return insertText("1");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return insertText("2");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return insertText("3");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return insertText("4");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return insertText("5");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return insertText("6");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return insertText("7");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return insertText("8");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return insertText("9");
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                return deleteCharBeforeCursor();
            }
            // Right can move the cursor past the last filled slot; insertText and
            // deleteCharBeforeCursor pull it back to inputLength before they edit.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (cursorIndex != inputChars.length) {
                    cursorIndex += 1;
                    invalidate();
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (cursorIndex != 0) {
                    cursorIndex -= 1;
                    invalidate();
                }
                return true;
            }
            // ENTER is consumed even when the slots aren't full or no listener is set.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (isFull() && actionListener != null) {
                    actionListener.onSubmit();
                }
                return true;
            }
        }
        return false;
    }

    //向光标后插入文本
    private boolean insertText(CharSequence text) {
        // Returning false before setMaxLength lets the connection and dispatch fall back to their
        // default handling.
        if (inputChars == null) {
            return false;
        }
        // Phone and number types reject the whole text if any char isn't a digit; other input
        // types accept any characters.
        if (inputType == InputType.TYPE_CLASS_PHONE || inputType == InputType.TYPE_CLASS_NUMBER) {
            //如果是只能输入数字的模式,则检测输入字符串类型
            if (!DimensionUtils.isDigitsOnly(text)) {
                return false;
            }
        }
        String input = String.valueOf(text.toString());
        // Fires before the capacity check, so rejected extra input while full is still reported.
        if (inputListener != null) {
            inputListener.onResult(input);
        }
        int actInsertLength = 0;
        try {
            if (inputChars.length == inputLength) {
                return true;//已经输满
            }
            // A cursor moved past the filled area snaps back to the end of the input, so slots
            // never have gaps.
            if (cursorIndex > inputLength) {
                cursorIndex = inputLength;
            }
            // Inserts only what fits: with 6 slots, 4 filled, the cursor at 2 and text "789", 2
            // chars fit; slots 3 and 2 move to 5 and 4, then 7 and 8 fill slots 2 and 3.
            if (inputChars.length - inputLength < text.length()) {
                actInsertLength = inputChars.length - inputLength;
            } else {
                actInsertLength = text.length();
            }
            //光标及其之后的字符从后向前依次后移actInsertLength格
            for (int i = inputLength - 1; i >= cursorIndex; i--) {
                // Moves from the back forward, so no char is overwritten before it has moved.
                inputChars[i + actInsertLength] = inputChars[i];
            }
            //填入新插入的字符
            for (int i = 0; i < actInsertLength; i++) {
                inputChars[i + cursorIndex] = String.valueOf(text.charAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
        // The fullness check reads the slots already written, but inputLength and cursorIndex are
        // only advanced afterwards, so the listener sees their values from before the insert.
        if (validListener != null && isFull()) {
            if (hideKeyboardOnFull) {
                CursorUtils.hideSoftInput(this);
                cursorVisible = false;
            }
            validListener.onResult(true);
        }
        // If an exception interrupted the copy, whatever actInsertLength was set to is still added
        // here.
        inputLength += actInsertLength;
        cursorIndex += actInsertLength;
        return true;
    }

    //删除光标前一位
    private boolean deleteCharBeforeCursor() {
        // Same clamp as insertText: a cursor moved past the filled area deletes the last filled
        // char.
        if (cursorIndex > inputLength) {
            cursorIndex = inputLength;
        }
        if (cursorIndex == 0) {
            return true;
        }
        // An empty slot before the cursor means there's nothing to delete; the call still counts
        // as handled.
        if (inputChars[cursorIndex - 1] == null) {
            return true;
        }
        //光标及其之后的字符依次前移一格
        for (int i = cursorIndex - 1; i < inputLength - 1; i++) {
            // For example, slots [1,2,3] with the cursor at 2 become [1,3] after this shift and
            // the null-out below, and the cursor moves to 1.
            inputChars[i] = inputChars[i + 1];
        }
        // Reports not-full on every successful deletion, even when the slots weren't full before.
        if (validListener != null) {
            validListener.onResult(false);
        }
        // The vacated last filled slot is cleared, so the filled slots stay contiguous from index
        // 0.
        inputChars[inputLength - 1] = null;
        inputLength--;
        cursorIndex--;
        invalidate();
        return true;
    }

    /**
     * Tests the tap against the hit rectangles recorded in onDraw; a hit sets the cursor to that
     * gap, capped at inputLength, shows the keyboard and restarts the blink with the cursor
     * visible. It returns false before the first draw or on a miss.
     */
    final boolean selectCellAt(float x, float y) {
        boolean handled = false;
        if (cellRects != null) {
            for (int i = 0; i < cellRects.length; i++) {
                if (cellRects[i] != null) {
                    RectF cell = cellRects[i];
                    if (x >= cell.left && x <= cell.right && y >= cell.top && y <= cell.bottom) {
                        // Taps past the typed text land the cursor right after the last filled
                        // slot.
                        cursorIndex = i < inputLength ? i : inputLength;
                        invalidate();
                        CursorUtils.showSoftInput(this);
                        cursorVisible = true;
                        blinkStartTime = System.currentTimeMillis();
                        return true;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Created only once, so later prefix or suffix setters don't change the text size; fontHeight
     * is fixed here at the current textSize.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setDither(true);
            // Center alignment is what makes onDraw pass glyph centers to drawText.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            fontHeight = CursorUtils.getFontHeight(textPaint);
        }
    }

    /**
     * Created together with the slots in setMaxLength, and also makes sure the text and cursor
     * paints exist, since onDraw uses all three once cells are present.
     */
    private void initFramePaint() {
        if (framePaint == null) {
            framePaint = new Paint();
            framePaint.setColor(frameColor);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(frameStrokeWidth);
            framePaint.setDither(true);
            framePaint.setAntiAlias(true);
        }
        initTextPaint();
        initCursorPaint();
    }


    /**
     * The cursor is a filled rectangle in the colour resolved in initAttributes.
     */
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
     * The starBitmap and isLoading fields are volatile, so the unlocked check skips the lock once
     * a load has started or finished; the second check under the lock keeps two threads from both
     * starting a load.
     */
    private void loadStarBitmap() {
        if (starBitmap == null && !isLoading) {
            // Locks on the view itself, so any other code synchronizing on this view waits on this
            // check too.
            synchronized (this) {
                if (starBitmap == null && !isLoading) {
                    isLoading = true;
                    loadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            starBitmap = BitmapUtils.tint(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.yoda_pwd_star), UIConfig.getInstance().getPrimaryColor());
                            if (starBitmap != null) {
                                bitmapSrcRect = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
                            }
                            // Uses cellWidth at load time; if onMeasure scales the cells later,
                            // the star keeps its earlier size.
                            bitmapSize = cellWidth / 4;
                            isLoading = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Either the flag or one of the two password variation input types turns on star rendering.
     */
    private boolean isPasswordMode() {
        return passwordMode || inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD || inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    /**
     * The 200 ms delay before showing the keyboard runs on the view's handler, so it only fires
     * while the view is attached.
     */
    final void scheduleCursorShow() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CursorUtils.showSoftInput(TextSuccessInputView.this);
            }
        }, 200L);
    }
}
