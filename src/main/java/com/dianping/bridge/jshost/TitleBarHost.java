package com.dianping.bridge.jshost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.jshandler.n2;
import com.dianping.titans.js.jshandler.u0;
import com.sankuai.meituan.android.knb.x;

/**
 * A CnbHost that also owns a title-bar widget and the container it sits in.
 */
public class TitleBarHost extends CnbHost {

    protected com.dianping.titans.widget.a pageView;
    protected com.dianping.titans.ui.e barStyle;
    protected LinearLayout container;

    /**
     * Goes to r, which finishes the activity.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 回退事件由Host自行管理
            r();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            z();
        }
    };
    public String url = "";

    @Override
    public void A(com.dianping.titans.ui.e titleBarStyle) {
        barStyle = titleBarStyle;
    }

    @Override
    public LinearLayout C() {
        return container;
    }

    public TitleBarHost(Context context) {
        super(context);
    }

    public void applyBarStyle(Boolean isClosed) {
        // onCreate 里 setPageView时，是不存在的
        if (pageView != null && s() != null) {
            pageView.a(false);
            int textColor = s().a();

            // The back item uses the style's text color; the close item and the two others are
            // white.
            pageView.f_3.e(null, textColor, backClickListener, true);

            pageView.g.e(null, Color.WHITE, closeClickListener, true);

            pageView.h.e(null, Color.WHITE, null, true);
            pageView.i.e(null, Color.WHITE, null, true);
            pageView.setHeight(s().n());

            pageView.s(s().p(), s().r(), s().q(), s().o());
            Drawable backgroundDrawable = s().c();
            pageView.setBackground(backgroundDrawable);
        }
    }

    public void refreshView() {
        // Goes through x(), so it creates a default widget when no page view is set.
        com.dianping.titans.widget.a navBarListener = (com.dianping.titans.widget.a) x();
        if (navBarListener != null) {
            navBarListener.r();
        }
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setPageView(com.dianping.titans.widget.a pageView) {
        this.pageView = pageView;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void h(String title) {
        // Goes through x(), so it creates a default widget when no page view is set.
        if (x() != null) {
            x().setWebTitle(title);
        }
    }

    @Override
    public void p(com.dianping.titans.widget.a header) {
        if (header != pageView) {
            // Skipped without a container or while the activity is finishing. The new header takes
            // index 0 with the same height as in BaseCnbFragment, is restyled, and n2 handlers get
            // f().
            if (container != null && getActivity() != null && !getActivity().isFinishing()) {
                ViewGroup.LayoutParams barLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(x.a));
                container.removeView(pageView);
                pageView = header;
                container.addView((View) pageView, 0, barLayoutParams);
                applyBarStyle(false);
                for (u0 jsHandler : persistentHandlers.values()) {
                    if (jsHandler instanceof n2) {
                        ((n2) jsHandler).f();
                    }
                }
            }
        }
    }

    @Override
    public com.dianping.titans.ui.e s() {
        // Created lazily, so callers never get null.
        if (barStyle == null) {
            barStyle = new com.dianping.titans.ui.e();
        }
        return barStyle;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public TextView u() {
        // A new view on each call, built on the current context.
        return new TextView(context);
    }

    @Override
    public com.dianping.titans.ui.a x() {
        // The widget created here is not added to any container.
        if (pageView == null) {
            pageView = new com.dianping.titans.widget.b(context);
        }
        return pageView;
    }
}
