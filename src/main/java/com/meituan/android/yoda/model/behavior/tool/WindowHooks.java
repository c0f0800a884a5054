/*
 * Inserts a proxy between a window and its existing Window.Callback so that touch input can be
 * recorded without changing how the app handles it. The proxy forwards every callback to the
 * original one. dispatchTouchEvent also passes each event, the decor view and the original's
 * result to TouchBehaviorHelper. The marker interface lets installCallback recognise a window that
 * already has the proxy. With no original callback, boolean methods return false, view and
 * action-mode methods return null, and void methods do nothing.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.meituan.android.yoda.interfaces.WindowCallbackMarker;

public class WindowHooks {

    /**
     * The marker check keeps repeated calls on the same window from stacking proxies, so each
     * touch is recorded only once. The decor view is read here and kept for the proxy's whole
     * life.
     */
    public static void installCallback(Window window) {
        Window.Callback cb = window.getCallback();
        if (!(cb instanceof WindowCallbackMarker)) {
            window.setCallback(new CallbackWrapper(window.getDecorView(), cb));
        }
    }

    /**
     * Holds the original callback and the decor view; touch dispatch is the only place where it
     * adds behavior.
     */
    private static class CallbackWrapper implements Window.Callback, WindowCallbackMarker {

        /**
         * The callback the window had before installation; it may be null, which is why every
         * method checks it before forwarding.
         */
        private Window.Callback callback;
        /**
         * Passed to TouchBehaviorHelper as the view whose context creates the move detector and
         * which is snapshotted on a consumed down.
         */
        private View decorView;

        CallbackWrapper(View decorView, Window.Callback callback) {
            this.decorView = decorView;
            this.callback = callback;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            // Generic motion, key and trackball events are forwarded unchanged and are not
            // recorded.
            return callback != null && callback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return callback != null && callback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return callback != null && callback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return callback != null && callback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The original handler runs first, so consumed tells the helper whether the app took
            // the event.
            boolean consumed = callback != null && callback.dispatchTouchEvent(event);
            TouchBehaviorHelper.dispatchTouch(decorView, event, consumed);
            // The original result is returned unchanged, so recording never alters how the window
            // dispatches touches.
            return consumed;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return callback != null && callback.dispatchTrackballEvent(event);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            if (callback != null) {
                callback.onActionModeFinished(mode);
            }
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            if (callback != null) {
                callback.onActionModeStarted(mode);
            }
        }

        @Override
        public void onAttachedToWindow() {
            if (callback != null) {
                callback.onAttachedToWindow();
            }
        }

        @Override
        public void onContentChanged() {
            if (callback != null) {
                callback.onContentChanged();
            }
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            // Returning false when there is no original callback means the panel menu is not
            // created.
            return callback != null && callback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        @Nullable
        public View onCreatePanelView(int featureId) {
            // A null result means no custom panel view is supplied.
            return callback != null ? callback.onCreatePanelView(featureId) : null;
        }

        @Override
        public void onDetachedFromWindow() {
            if (callback != null) {
                callback.onDetachedFromWindow();
            }
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return callback != null && callback.onMenuItemSelected(featureId, item);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return callback != null && callback.onMenuOpened(featureId, menu);
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            if (callback != null) {
                callback.onPanelClosed(featureId, menu);
            }
        }

        @Override
        public boolean onPreparePanel(int featureId, View v, Menu menu) {
            return callback != null && callback.onPreparePanel(featureId, v, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return callback != null && callback.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            // This overload is forwarded only from API level M upward; below that it returns false
            // without calling the original.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
            return callback != null && callback.onSearchRequested(searchEvent);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            if (callback != null) {
                callback.onWindowAttributesChanged(attrs);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (callback != null) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }

        @Override
        @Nullable
        public ActionMode onWindowStartingActionMode(ActionMode.Callback cb) {
            // Without an original callback, null is returned and no action mode is started by this
            // proxy.
            return callback != null ? callback.onWindowStartingActionMode(cb) : null;
        }

        @Override
        @Nullable
        public ActionMode onWindowStartingActionMode(ActionMode.Callback cb, int type) {
            // This overload is forwarded only from API level M upward; below that it returns null
            // without calling the original.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
            return callback != null ? callback.onWindowStartingActionMode(cb, type) : null;
        }
    }
}
