/*
 * Base fragment that places a title bar above a content layout chosen by the subclass, and drives
 * the bar through a TitleBarHost. onCreate makes and registers the host and sizes the bar, and
 * onCreateView inflates the shared container layout. onViewCreated fills the stub from
 * getStubLayoutId and finds the content by getContentId. It then puts the bar on top and hands
 * bar, style and container to the host before applying the style. onDestroy empties the container
 * and tears the host down.
 */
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

import com.dianping.android_jla_cnb_container.CnbContainerIds;
import com.dianping.android_jla_cnb_container.CnbContainerLayoutIds;
import com.dianping.bridge.jshost.TitleBarHost;
import com.dianping.titans.ui.TitleBarStyle;
import com.dianping.titans.widget.BaseTitleBar;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.TitleBar;

public abstract class BaseCnbFragment extends Fragment {
    /**
     * Created in onCreate, so it is null before then; refreshHost and onActivityResult check for
     * that.
     */
    TitleBarHost host;
    protected View rootView;

    protected LinearLayout container;
    protected ViewGroup contentGroup;

    protected TitleBarStyle barStyle;
    protected ViewGroup.LayoutParams barLayoutParams;

    protected BaseTitleBar pageWidget; //加入到容器中的View对象
    protected BaseTitleBar headerWidget;

    /**
     * Subclasses can override this to supply another bar; the default is TitleBar on the
     * fragment's context.
     */
    protected BaseTitleBar createWidget() {
        return new TitleBar(getContext());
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


    /**
     * Runs at the start of onViewCreated, before the host gets barStyle, so an override that
     * changes the style takes effect in the first applyBarStyle.
     */
    protected void applyBackground() {
        barStyle.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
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
        host = new TitleBarHost(getActivity());
        host.register();

        barStyle = new TitleBarStyle();
        // Full width, height from the title bar dimension. TitleBarHost.setPopupListener uses the same height when it
        // swaps the header.
        barLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.knb_title_bar_height));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the framework attaches the returned view itself.
        rootView = inflater.inflate(CnbContainerLayoutIds.containerLayoutId, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        applyBackground();
        container = (LinearLayout) view.findViewById(CnbContainerIds.containerViewId);
        ViewStub viewStub = (ViewStub) view.findViewById(CnbContainerIds.containerPlaceholderId);
        // The stub must get its layout before inflate. getContentId must name a view inside that
        // layout, because contentGroup is looked up only afterwards.
        viewStub.setLayoutResource(getStubLayoutId());
        viewStub.inflate();
        contentGroup = (ViewGroup) view.findViewById(getContentId());

        // 初始化Layout
        pageWidget = createWidget();
        headerWidget = pageWidget;
        // Index 0 puts the bar above the stub content in the LinearLayout.
        container.addView((View) headerWidget, 0, barLayoutParams);

        // Page view, style and container must all be set before applyBarStyle, which does nothing
        // while the host has no page view.
        host.setPageView(pageWidget);
        host.A(barStyle);
        host.setContainer(container);

        host.applyBarStyle(false);
    }
}
