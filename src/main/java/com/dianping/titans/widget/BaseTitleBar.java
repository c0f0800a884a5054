package com.dianping.titans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.titans.js.JsCallback;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.ITitleContent;
import com.dianping.titans.ui.ITitleContentV2;
import com.meituan.overseamerchant.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page's title bar: two buttons on the left, the title content in the middle, two on the
 * right, and the page's load progress below. Subclasses give the title content view.
 */
public abstract class BaseTitleBar extends FrameLayout implements NavBarListener, ITitleBar {

    /** One button of the bar: a text and an icon, one of them shown. */
    public static class TitleButton {
        public final View view;
        public final TextView textView;
        public final ImageView iconView;

        TitleButton(View view) {
            this.view = view;
            this.textView = (TextView) view.findViewById(R.id.knb_title_button_text);
            this.iconView = (ImageView) view.findViewById(R.id.knb_title_button_icon);
        }

        void setText(String name, View.OnClickListener callback) {
            iconView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(name);
            setClick(callback);
            view.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        }

        void setIcon(Bitmap icon, View.OnClickListener callback) {
            textView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            iconView.setImageBitmap(icon);
            setClick(callback);
            view.setVisibility(icon == null ? GONE : VISIBLE);
        }

        void setIconResource(int resId, View.OnClickListener callback) {
            textView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
            setClick(callback);
            view.setVisibility(VISIBLE);
        }

        /** A null callback keeps the button's own click. */
        private void setClick(View.OnClickListener callback) {
            if (callback != null) {
                view.setOnClickListener(callback);
            }
        }

        /** A named icon of the bar when there is one, else the text; disabled hides the button. */
        void set(String text, String icon, boolean disable, Map<String, Integer> namedIcons, View.OnClickListener callback) {
            Integer resId = icon != null ? namedIcons.get(icon) : null;
            if (disable) {
                view.setVisibility(GONE);
            } else if (resId != null) {
                setIconResource(resId, callback);
            } else {
                setText(text, callback);
            }
        }

        /** Back to the bar's own look: the icon the layout gives, no text. */
        public void fallbackUi() {
            textView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
        }
    }

    public final TitleButton mButtonLL;
    public final TitleButton mButtonLR;
    public final TitleButton mButtonRL;
    public final TitleButton mButtonRR;
    protected final ITitleContent mTitleContent;
    protected final ProgressBar mProgressBar;
    /** Told of clicks on the title, for the page. */
    protected JsCallback mTitleClickCallback;
    /** The icons a page may name for a button ("back", "close", "share", "search"). */
    private final Map<String, Integer> namedIcons = new HashMap<>();

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.knb_title_bar, this, true);
        mButtonLL = new TitleButton(findViewById(R.id.knb_title_button_ll));
        mButtonLR = new TitleButton(findViewById(R.id.knb_title_button_lr));
        mButtonRL = new TitleButton(findViewById(R.id.knb_title_button_rl));
        mButtonRR = new TitleButton(findViewById(R.id.knb_title_button_rr));
        mProgressBar = (ProgressBar) findViewById(R.id.knb_title_progress);
        mTitleContent = createTitleContentView();
        ((FrameLayout) findViewById(R.id.knb_title_content)).addView((View) mTitleContent);
    }

    /** The view that shows the title; it must be a View. */
    protected abstract ITitleContent createTitleContentView();

    @Override
    public ITitleContentV2 getTitleContentV2() {
        return new ITitleContentV2() {
            @Override
            public boolean isDetachedFromWindow() {
                return mTitleContent.isDetached();
            }

            @Override
            public boolean setTitleImage(Bitmap icon) {
                return mTitleContent.setTitleImage(icon);
            }
        };
    }

    public void setNamedIcon(String name, int resId) {
        if (resId != 0) {
            namedIcons.put(name, resId);
        }
    }

    @Override
    public void setLLButton(Bitmap icon, OnClickListener listener) {
        mButtonLL.setIcon(icon, listener);
    }

    @Override
    public void setLLButton(String text, String icon, boolean disable, OnClickListener listener) {
        mButtonLL.set(text, icon, disable, namedIcons, listener);
    }

    @Override
    public void setLRButton(Bitmap icon, OnClickListener listener) {
        mButtonLR.setIcon(icon, listener);
    }

    @Override
    public void setLRButton(String text, String icon, boolean disable, OnClickListener listener) {
        mButtonLR.set(text, icon, disable, namedIcons, listener);
    }

    public void setTitleClickCallback(JsCallback callback) {
        mTitleClickCallback = callback;
    }

    public ImageView getBackIconView() {
        return mButtonLL.iconView;
    }

    public String getWebTitle() {
        return mTitleContent.getTitleText();
    }

    @Override
    public void setWebTitle(String title) {
        mTitleContent.setTitleText(title);
    }

    @Override
    public void setTitleContentParams(JSONObject dataObject) {
        mTitleContent.setTitleContentParams(dataObject);
    }

    @Override
    public void setLeftButton(String name, String url, boolean isDefault, OnClickListener callback) {
        mButtonLL.setText(name, callback);
    }

    @Override
    public void setRightButton(String name, String url, boolean isDefault, OnClickListener callback) {
        mButtonRR.setText(name, callback);
    }

    @Override
    public void setCenterButton(String name, String url, boolean isDefault, OnClickListener callback) {
        setWebTitle(name);
        mTitleContent.setOnTitleClickListener(callback);
    }

    @Override
    public void setExtraButton(String name, String url, boolean isDefault, OnClickListener callback) {
        mButtonRL.setText(name, callback);
    }

    @Override
    public void setLeftIcon(Bitmap icon, OnClickListener callback) {
        mButtonLL.setIcon(icon, callback);
    }

    @Override
    public void setRightIcon(Bitmap icon, OnClickListener callback) {
        mButtonRR.setIcon(icon, callback);
    }

    @Override
    public void setCloseIcon(Bitmap icon, OnClickListener callback) {
        mButtonLR.setIcon(icon, callback);
    }

    @Override
    public void setMenuIcon(Bitmap icon, OnClickListener callback) {
        mButtonRL.setIcon(icon, callback);
    }

    public void setProgressDrawable(int drawableId) {
        mProgressBar.setProgressDrawable(getResources().getDrawable(drawableId));
    }

    @Override
    public void setProgress(int percent) {
        mProgressBar.setProgress(percent);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
