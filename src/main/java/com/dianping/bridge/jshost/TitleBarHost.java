/*
 * A CnbHost that also owns a title bar widget inside a container layout, as set up by
 * BaseCnbFragment. The fragment hands it the bar, a TitleBarStyle through A, and the container.
 * applyBarStyle then resets the four bar buttons, wires back and close to finishing, and applies
 * the style's height, margins and background. setPopupListener can swap in another bar and then
 * reapplies the style and title buttons. getNavBar creates a default bar when none was given.
 */
package com.dianping.bridge.jshost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.js.jshandler.SetTitleButtonJsHandler;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.TitleBarStyle;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titans.widget.NavBarListener;
import com.meituan.overseamerchant.R;

public class TitleBarHost extends CnbHost {

    /**
     * Replaced by setPopupListener when a different bar arrives, or created by getNavBar when it
     * is still null.
     */
    protected BaseTitleBar pageView;
    protected TitleBarStyle barStyle;
    protected LinearLayout container;

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 回退事件由Host自行管理
            onBackPressed();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Returned by getUrl; it stays empty until setUrl is called.
     */
    public String url = "";

    /**
     * Stores the style that s() returns; without it s() makes a default one.
     */
    public void A(TitleBarStyle titleBarStyle) {
        barStyle = titleBarStyle;
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return container;
    }

    public TitleBarHost(Context context) {
        super(context);
    }

    public void applyBarStyle(Boolean isClosed) {
        // onCreate 里 setPageView时，是不存在的
        if (pageView != null && s() != null) {
            // Every application of the style hides the bar's progress indicator.
            pageView.setProgressVisible(false);
            int textColor = s().getBackgroundColor();

            // The back item takes the style's first color (its background color); the close item and
            // the two others take white.
            resetButton(pageView.mButtonLL, textColor, backClickListener);

            resetButton(pageView.mButtonLR, Color.WHITE, closeClickListener);

            resetButton(pageView.mButtonRL, Color.WHITE, null);
            resetButton(pageView.mButtonRR, Color.WHITE, null);
            // The style's height and margins are -1 until set, which keeps the bar's own.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pageView.getLayoutParams();
            // Example: a style height of 120 sets params.height to 120, while -1 keeps the bar's
            // own. Each margin likewise comes from the style only when it is 0 or more.
            if (s().getTitleHeight() >= 0) {
                params.height = s().getTitleHeight();
            }
            params.setMargins(s().getLeftMargin() >= 0 ? s().getLeftMargin() : params.leftMargin, s().getTopMargin() >= 0 ? s().getTopMargin() : params.topMargin, s().getRightMargin() >= 0 ? s().getRightMargin() : params.rightMargin, s().getBottomMargin() >= 0 ? s().getBottomMargin() : params.bottomMargin);
            Drawable backgroundDrawable = s().getBackgroundDrawable();
            // Set even when the drawable is null, which removes the bar's background.
            pageView.setBackground(backgroundDrawable);
        }
    }

    public void refreshView() {
        // Goes through getNavBar(), so it creates a default widget when no page view is set.
        BaseTitleBar navBarListener = (BaseTitleBar) getNavBar();
        if (navBarListener != null) {
            // Acts as a tap on the left button, which applyBarStyle wires to onBackPressed and so
            // to finishing the Activity.
            navBarListener.mButtonLL.view.performClick();
        }
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setPageView(BaseTitleBar pageView) {
        this.pageView = pageView;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setTitle(String title) {
        // Goes through getNavBar(), so it creates a default widget when no page view is set.
        if (getNavBar() != null) {
            getNavBar().setWebTitle(title);
        }
    }

    @Override
    public void setPopupListener(NavBarListener header) {
        // A widget is swapped in only if it differs from the current bar, the container is set and
        // the Activity is not finishing; otherwise the call does nothing.
        if (header != pageView) {
            if (container != null && getActivity() != null && !getActivity().isFinishing()) {
                ViewGroup.LayoutParams barLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.knb_title_bar_height));
                container.removeView(pageView);
                pageView = (BaseTitleBar) header;
                container.addView((View) pageView, 0, barLayoutParams);
                applyBarStyle(false);
                // Title button handlers among the persistent handlers run again, so their buttons
                // return on the new bar after applyBarStyle has reset it.
                for (JsHandler jsHandler : persistentHandlers.values()) {
                    if (jsHandler instanceof SetTitleButtonJsHandler) {
                        ((SetTitleButtonJsHandler) jsHandler).setTitleButton();
                    }
                }
            }
        }
    }

    /**
     * Creates a default style on first use, so callers never get null.
     */
    public TitleBarStyle s() {
        if (barStyle == null) {
            barStyle = new TitleBarStyle();
        }
        return barStyle;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public TextView getTitleView() {
        // A new TextView on the host context on each call, not part of the bar.
        return new TextView(context);
    }

    @Override
    public TitleBarView getNavBar() {
        if (pageView == null) {
            // Created on the host context, but not added to the container here.
            pageView = new com.meituan.overseamerchant.web.TitleBar(context);
        }
        return pageView;
    }

    /** The bar itself takes the page's button settings. */
    @Override
    public ITitleBar getTitleBarHost() {
        return pageView;
    }

    /** A button back to the bar's own icon, its text in the given color, with the listener when one is given. */
    private static void resetButton(BaseTitleBar.TitleButton button, int color, View.OnClickListener listener) {
        button.fallbackUi();
        button.textView.setTextColor(color);
        if (listener != null) {
            button.view.setOnClickListener(listener);
        }
    }
}
