package com.dianping.bridge.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.dianping.bridge.jshost.TitleBarHost;
import com.sankuai.meituan.android.knb.x;

/**
 * Subclasses supply the stub layout and the id of their content view inside it.
 */
public abstract class BaseCnbFragment extends Fragment {
    TitleBarHost host;
    protected View rootView;

    protected LinearLayout container;
    protected ViewGroup contentGroup;

    protected com.dianping.titans.ui.e barStyle;
    protected ViewGroup.LayoutParams barLayoutParams;

    protected com.dianping.titans.widget.a pageWidget; //加入到容器中的View对象
    protected com.dianping.titans.widget.a headerWidget;

    /**
     * Override to supply another widget; it becomes both pageWidget and headerWidget.
     */
    protected com.dianping.titans.widget.a createWidget() {
        return new com.dianping.titans.widget.b(getContext());
    }

    public TitleBarHost getTitleBarHost() {
        return host;
    }

    public ViewGroup getContentGroup() {
        return contentGroup;
    }

    protected abstract int getContentId();

    protected abstract int getStubLayoutId();

    public void refreshHost() {
        if (host != null) {
            host.refreshView();
        }
    }


    protected void applyBackground() {
        // Runs from onViewCreated and needs barStyle from onCreate.
        barStyle.u(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (host != null) {
            host.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here with the activity as context; onDestroy destroys persistent handlers
        // before unregistering.
        host = new TitleBarHost(getActivity());
        host.register();

        barStyle = new com.dianping.titans.ui.e();
        // Full width, height from the x.a dimension. TitleBarHost.p uses the same height when it
        // swaps the header.
        barLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(x.a));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.dianping.android_jla_cnb_container.b.a, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the header and content views.
        if (container != null) {
            container.removeAllViews();
        }
        if (host != null) {
            host.destroyPersistentHandlers();
            host.unregister();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the style is handed to the host and applied below.
        applyBackground();
        container = (LinearLayout) view.findViewById(com.dianping.android_jla_cnb_container.a.b);
        ViewStub viewStub = (ViewStub) view.findViewById(com.dianping.android_jla_cnb_container.a.a);
        // The layout must be set before inflate, and the content view can only be found after
        // inflation.
        viewStub.setLayoutResource(getStubLayoutId());
        viewStub.inflate();
        contentGroup = (ViewGroup) view.findViewById(getContentId());

        // 初始化Layout
        pageWidget = createWidget();
        headerWidget = pageWidget;
        // Index 0 places the bar above the inflated content.
        container.addView((View) headerWidget, 0, barLayoutParams);

        // Page view and style must be set before applyBarStyle, which does nothing without a page
        // view.
        host.setPageView(pageWidget);
        host.A(barStyle);
        host.setContainer(container);

        host.applyBarStyle(false);
    }
}
