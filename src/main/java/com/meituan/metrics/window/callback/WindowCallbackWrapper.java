/*
 * Wraps an existing Window.Callback so that calls go on to the original, while touch events are
 * also reported to a TouchEventListener along with the Activity that owns the window. Methods that
 * only exist in later Android releases are forwarded only when the running SDK has them; otherwise
 * they do nothing or return false or null.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;
import java.util.List;

/** Window.Callback 包装类 */
final class WindowCallbackWrapper implements Window.Callback {

  /**
   * Held weakly so the wrapper does not keep the Activity reachable on its own; get() returns null
   * after collection, a case WindowCallbackManager.onTouchEvent ignores.
   */
  private final WeakReference<Activity> activityRef;
  /**
   * The window's callback from before wrapping. It must be non-null, which WindowCallbackManager
   * checks before constructing, because every method here calls it without a null check.
   */
  private final Window.Callback delegate;
  private final TouchEventListener listener;

  public WindowCallbackWrapper(
      Activity activity, Window.Callback delegate, TouchEventListener listener) {
    this.activityRef = new WeakReference<>(activity);
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    return this.delegate.dispatchGenericMotionEvent(event);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return this.delegate.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    return this.delegate.dispatchKeyShortcutEvent(event);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    return this.delegate.dispatchPopulateAccessibilityEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The delegate runs first, so the listener sees each event after the view hierarchy has
    // handled it and cannot change whether it was consumed; the delegate's result is returned
    // unchanged.
    boolean result = this.delegate.dispatchTouchEvent(event);
    if (this.listener != null) {
      this.listener.onTouchEvent(activityRef.get(), event);
    }
    return result;
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    return this.delegate.dispatchTrackballEvent(event);
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    this.delegate.onActionModeFinished(mode);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    this.delegate.onActionModeStarted(mode);
  }

  @Override
  public void onAttachedToWindow() {
    this.delegate.onAttachedToWindow();
  }

  @Override
  public void onContentChanged() {
    this.delegate.onContentChanged();
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
    return this.delegate.onCreatePanelMenu(featureId, menu);
  }

  @Nullable
  @Override
  public View onCreatePanelView(int featureId) {
    return this.delegate.onCreatePanelView(featureId);
  }

  @Override
  public void onDetachedFromWindow() {
    this.delegate.onDetachedFromWindow();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
    return this.delegate.onMenuItemSelected(featureId, item);
  }

  @Override
  public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
    return this.delegate.onMenuOpened(featureId, menu);
  }

  @Override
  public void onPanelClosed(int featureId, @NonNull Menu menu) {
    this.delegate.onPanelClosed(featureId, menu);
  }

  @Override
  public boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
    return this.delegate.onPreparePanel(featureId, v, menu);
  }

  @Override
  public boolean onSearchRequested() {
    return this.delegate.onSearchRequested();
  }

  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    // The SearchEvent overload exists from API 23 (M); below that the search is reported as not
    // handled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return this.delegate.onSearchRequested(searchEvent);
    }

    return false;
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    this.delegate.onWindowAttributesChanged(attrs);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    this.delegate.onWindowFocusChanged(hasFocus);
  }

  @Nullable
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    return this.delegate.onWindowStartingActionMode(callback);
  }

  @Nullable
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    // Typed action modes exist from API 23; older versions get null without any call to the
    // delegate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return this.delegate.onWindowStartingActionMode(callback, type);
    }

    return null;
  }

  @Override
  public void onProvideKeyboardShortcuts(
      List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    // Keyboard shortcut lists arrive from API 24 (N); earlier versions leave the list untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      this.delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
    }
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    // Pointer capture callbacks exist from API 26 (O); earlier versions ignore the change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.delegate.onPointerCaptureChanged(hasCapture);
    }
  }
}
