/*
 * Lets code watch touch events per Activity. The first listener added for an Activity replaces
 * that window's callback with a WindowCallbackWrapper, which reports each touch back to this
 * singleton. The singleton then fans the event out to that Activity's listeners, which are kept in
 * a weak map keyed by Activity.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/** 管理 Window.Callback 以及触摸事件监听 */
public final class WindowCallbackManager implements TouchEventListener {

  private static volatile WindowCallbackManager instance;

  public static synchronized WindowCallbackManager getInstance() {
    if (instance == null) {
      synchronized (WindowCallbackManager.class) {
        if (instance == null) {
          instance = new WindowCallbackManager();
        }
      }
    }

    return instance;
  }

  /**
   * Keyed weakly so an Activity's entry can be dropped once the Activity is collected; because
   * each value is a HashSet, adding the same listener twice has no effect.
   */
  private final WeakHashMap<Activity, Set<TouchEventListener>> listenersByActivity =
      new WeakHashMap<>();

  /** Use {@link #getInstance()} */
  private WindowCallbackManager() {}

  private boolean wrapWindowCallback(Activity activity) {
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        Window.Callback callback = window.getCallback();
        if (callback != null) {
          window.setCallback(new WindowCallbackWrapper(activity, callback, this));
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onTouchEvent(@Nullable Activity activity, MotionEvent ev) {
    if (activity == null) {
      return;
    }

    Set<TouchEventListener> listeners = listenersByActivity.get(activity);
    if (listeners != null && listeners.size() > 0) {
      for (TouchEventListener listener : listeners) {
        if (listener != null) {
          listener.onTouchEvent(activity, ev);
        }
      }
    }
  }

  @UiThread
  public void addListener(Activity activity, TouchEventListener listener) {
    if (activity == null || listener == null) {
      return;
    }

    Set<TouchEventListener> listeners = listenersByActivity.get(activity);
    if (listeners != null) {
      listeners.add(listener);
    } else {
      // Only the first listener for an Activity installs the wrapper. If the Activity has no
      // window or no callback, nothing is recorded and the listener is dropped, so a later call
      // tries wrapping again.
      if (wrapWindowCallback(activity)) {
        listeners = new HashSet<>();
        listeners.add(listener);
        listenersByActivity.put(activity, listeners);
      }
    }
  }
}
