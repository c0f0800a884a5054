/*
 * Keeps one LifecycleCallbackList per page key. The list is created on first registration and
 * looked up again for removal. Removals for unknown pages log an error and do nothing. The page
 * lifecycle callbacks here are empty, and onDestroy drops every page's list.
 */
package com.meituan.msi.view;

import android.support.annotation.NonNull;

import com.meituan.msi.lifecycle.BaseLifecycleApi;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.log.MsiLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageLifecycleManager extends BaseLifecycleApi implements LifecycleListener {
    private final Map<String, LifecycleCallbackList> interceptorsByPage = new ConcurrentHashMap<>();

    @NonNull
    private synchronized LifecycleCallbackList getOrCreateGroup(String pageNode) {
        LifecycleCallbackList group = interceptorsByPage.get(pageNode);
        if (group == null) {
            group = new LifecycleCallbackList();
            interceptorsByPage.put(pageNode, group);
        }
        return group;
    }

    public void addNativeLifecycleInterceptor(String pageNode, NativeLifecycleInterceptor interceptor) {
        getOrCreateGroup(pageNode).addNativeInterceptor(interceptor);
    }

    public void addPageLifecycleCallback(String pageNode, BaseLifecycleApi callback) {
        getOrCreateGroup(pageNode).addPageCallback(callback);
    }

    /**
     * Discards all groups, so later registrations start with fresh lists.
     */
    public void clear() {
        interceptorsByPage.clear();
    }

    @Override
    public void onPageCreate() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
    }

    /**
     * Does not create a group, so removing from an unregistered page is only logged.
     */
    public void removeNativeLifecycleInterceptor(String pageNode, NativeLifecycleInterceptor interceptor) {
        LifecycleCallbackList callbackList = interceptorsByPage.get(pageNode);
        if (callbackList == null) {
            MsiLogger.error(pageNode + " removeNativeLifecycleInterceptor fail");
            return;
        }
        callbackList.removeNativeInterceptor(interceptor);
    }

    public void removePageLifecycleCallback(String pageNode, BaseLifecycleApi callback) {
        LifecycleCallbackList callbackList = interceptorsByPage.get(pageNode);
        if (callbackList == null) {
            MsiLogger.error(pageNode + " removePageLifecycleCallback fail");
            return;
        }
        callbackList.removePageCallback(callback);
    }

    @Override
    public void onDestroy() {
        clear();
    }
}
