/*
 * Process-wide registry that maps a string key to one weakly held LifecycleListener, so modules
 * can tell other code when a page appears or disappears. Callers register a listener under a key.
 * notifyAppear and notifyDisappear look up that key and forward the page and data only while the
 * listener is still reachable.
 */
package com.dianping.picassocommonmodules;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.picassocontroller.vc.PicassoPage;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 这是一个叫做 LifecycleCallbackHub 的类，它主要的作用是通知不同的模块进入和离开页面。
 * 它使用了一个单例模式和弱引用的设计，以避免内存泄漏和重复创建对象。
 */
public class LifecycleCallbackHub {

    /**
     * LifecycleCallbackHub 的单例实例，使用 volatile 关键字修饰，保证在多线程环境下的可见性和有序性
     */
    private static volatile LifecycleCallbackHub instance;

    /**
     * LifecycleCallbackHub 的构造方法，私有化以防止外部创建新的实例
     */
    private LifecycleCallbackHub() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check skip the lock
     * once the instance exists, and the second check stops two threads that both saw null from
     * creating two instances.
     */
    public static LifecycleCallbackHub getInstance() {
        if (instance == null) {
            synchronized (LifecycleCallbackHub.class) {
                if (instance == null) {
                    instance = new LifecycleCallbackHub();
                }
            }
        }
        return instance;
    }

    /**
     * 一个接口，定义了两个方法：onAppear 和 onDisappear，表示页面的进入和离开事件
     */
    public interface LifecycleListener {
        /**
         * 用于监听页面生命周期事件
         */
        void onAppear(PicassoPage page, JSONObject data);

        /**
         * Called by notifyDisappear with whatever page and data the notifier passed; data may be
         * null, as it is for PopoverModule.
         */
        void onDisappear(PicassoPage page, JSONObject data);
    }

    /**
     * 用于保存不同key对应的监听器的弱引用
     */
    private HashMap<String, WeakReference<LifecycleListener>> listeners = new HashMap<>();

    /**
     * Registers the listener notified for the given key, in place of any earlier one; it is held
     * weakly, so the caller keeps it for as long as it listens.
     */
    public void registerListener(@NonNull String key, LifecycleListener listener) {
        // A null listener is stored as an empty reference, so later notifications for that key do
        // nothing.
        listeners.put(key, new WeakReference<>(listener));
    }

    /**
     * 以给定的key为参数，触发对应的监听器的onAppear方法
     */
    public void notifyAppear(@NonNull String key, PicassoPage page, JSONObject data) {
        // A null or empty key is ignored, even though the parameter is marked non-null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        WeakReference<LifecycleListener> reference = listeners.get(key);
        if (reference == null) {
            return;
        }

        // A listener that has been garbage collected is skipped silently; its map entry stays
        // until the key is registered again.
        LifecycleListener listener = reference.get();
        if (listener != null) {
            listener.onAppear(page, data);
        }
    }

    /**
     * 以给定的key为参数，触发对应的监听器的onDisappear方法
     */
    public void notifyDisappear(@NonNull String key, PicassoPage page, JSONObject data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        WeakReference<LifecycleListener> reference = listeners.get(key);
        if (reference == null) {
            return;
        }

        LifecycleListener listener = reference.get();
        if (listener != null) {
            listener.onDisappear(page, data);
        }
    }
}
