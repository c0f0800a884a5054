/*
 * EditText that themes itself from UiConfigManager, may apply a default background, picks a cursor
 * color and records tracking data for statistics. The constructor wraps the context in the
 * configured theme. init then reads attributes through the unwrapped context. The cursor color is
 * chosen during construction but applied only in onAttachedToWindow. Gaining focus reports an
 * event through StatisticsHelper, and every Trackable getter and setter delegates to one TrackInfo
 * instance.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.meituan.android.yoda.YodaResources;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.statistics.StatisticsHelper;
import com.meituan.android.yoda.util.CursorUtils;
import com.meituan.android.yoda.util.DimensionUtils;
import com.meituan.android.yoda.util.StyledAttrs;

public class BaseEditText extends AppCompatEditText implements StatisticsHelper.Trackable {
    /**
     * Holds bid, confirm type, request code, action, page ids and page duration for this view;
     * every Trackable method forwards to it.
     */
    private StatisticsHelper.TrackInfo presenter = new StatisticsHelper.TrackInfo();

    /**
     * -1 means no color was chosen; onAttachedToWindow skips applying it in that case.
     */
    private int cursorColor = -1;

    public BaseEditText(Context context) {
        this(context, null);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme is applied by wrapping the context before the superclass reads attributes, so
        // styles resolve against it.
        super(new ContextThemeWrapper(context, UiConfigManager.getInstance().getThemeResId()), attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only layouts that need a default background get one, and applyBackground still gives way
        // to a customized background.
        boolean isOldEditTextProtocol = DimensionUtils.needsDefaultBackground(context, attrs);
        if (isOldEditTextProtocol) {
            applyBackground();
        }
        initCursorColor(context, attrs, defStyleAttr);
    }

    private void applyBackground() {
        // A customized UI background takes priority over the built-in drawable.
        if (!UiConfigManager.getInstance().isBackgroundCustomized()) {
            setBackgroundResource(YodaResources.drawable.yoda_edittext_background);
        }
    }

    private void initCursorColor(Context context, AttributeSet attrs, int defStyleAttr) {
        cursorColor = UiConfigManager.getInstance().getCursorColor();
        StyledAttrs a;
        // A color from UiConfigManager wins. Only when it is -1 is the styled attribute read,
        // falling back to the default cursor color resource.
        if (cursorColor == -1) {
            a = StyledAttrs.obtain(context, attrs, YodaResources.styleable.YodaBase, defStyleAttr, YodaResources.style.YodaBase_TextInputView);
            cursorColor = a.getColor(YodaResources.styleable.YodaBase_yodaCursorColor, DimensionUtils.getColor(YodaResources.color.yoda_default_cursor_color));
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cursorColor != -1) {
            // This runs on every attach, so the color is set again whenever the view is
            // re-attached.
            CursorUtils.setCursorColor(this, cursorColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // 获得焦点时上报
        if (focused) {
            // Only gaining focus is reported; losing focus sends nothing.
            StatisticsHelper.from(this).trackFocus();
        }
    }

    @Override
    public StatisticsHelper.Trackable setBid(String bid) {
        // The returned Trackable comes from presenter.
        return presenter.setBid(bid);
    }

    @Override
    public String getBid() {
        return presenter.getBid();
    }

    @Override
    public StatisticsHelper.Trackable setConfirmType(int confirmType) {
        return presenter.setConfirmType(confirmType);
    }

    @Override
    public int getConfirmType() {
        return presenter.getConfirmType();
    }

    @Override
    public StatisticsHelper.Trackable setRequestCode(String requestCode) {
        return presenter.setRequestCode(requestCode);
    }

    @Override
    public String getRequestCode() {
        return presenter.getRequestCode();
    }

    @Override
    public long getPageDuration() {
        return presenter.getPageDuration();
    }

    @Override
    public StatisticsHelper.Trackable setAction(String action) {
        return presenter.setAction(action);
    }

    @Override
    public String getAction() {
        return presenter.getAction();
    }

    @Override
    public StatisticsHelper.Trackable setPageCid(String pageCid) {
        return presenter.setPageCid(pageCid);
    }

    @Override
    public String getPageCid() {
        return presenter.getPageCid();
    }

    @Override
    public StatisticsHelper.Trackable setPageInfoKey(String pageInfoKey) {
        return presenter.setPageInfoKey(pageInfoKey);
    }

    @Override
    public String getPageInfoKey() {
        return presenter.getPageInfoKey();
    }
}
