package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactRootView;

import java.util.List;

/**
 * Contract each page container implements: its root view, reload, loading view, packages, back
 * handler, names, teardown and the page-loaded signal.
 */
public interface MRNContainer {

    ReactRootView getReactRootView();

    void reloadPage();

    /**
     * @return Return the loading view
     */
    View getLoadingView();

    /**
     * @return Whether is loading, true if YES, false if NO.
     */

    @Deprecated
    boolean isLoadingBack();

    Bundle getLaunchOptions();

    /**
     * 返回容器所需的package
     */
    List<com.facebook.react.ReactPackage> getReactPackages();

    /**
     * 返回HardwareBackBtnHandler
     */
    com.facebook.react.modules.core.DefaultHardwareBackBtnHandler getHardwareBackBtnHandler();

    /**
     * @return 返回Page Name
     */
    String getPageName();

    /**
     * 释放页面
     */
    void onDestroyPage();

    /*
     * @return return true if recycled，false if not
     */
    @Deprecated
    boolean isRecycled();

    /**
     * 容器创建的时间
     */
    @Deprecated
    long getCreateTime();

    /**
     * @return 返回模块ID
     */
    String getModuleName();

    /**
     * Called once the page content has loaded.
     */
    void onPageLoaded();

}
