/*
 * Hosts one page controller in a full-screen frame container and mirrors the Activity's lifecycle
 * both to that page and to a LifecycleRegistry, so lifecycle observers see the same states. A
 * subclass calls loadPage after onCreate, passing a URL it can read with getParam. loadPage must
 * have assigned pageController before pause, resume, destroy or activity results arrive, because
 * those callbacks use it without a null check. Debug logging starts only when a subclass returns a
 * non-empty debug target.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picassocontroller.debug.DebugLogger;
import com.dianping.picassocontroller.monitor.MonitorListener;

import org.json.JSONObject;

public abstract class PicassoActivity extends Activity implements LifecycleOwner {
    /**
     * Null until loadPage runs; each call to loadPage replaces it.
     */
    protected PicassoPage pageController;
    /**
     * Created in onCreate, so getLifecycle returns null before that point.
     */
    private LifecycleRegistry lifecycleRegistry;

    // Debug target; a non-empty value switches the page into debug mode.
    protected String getDebugTarget() {
        return null;
    }

    // Reads a parameter from the intent extras, falling back to the data URI's query.
    protected String getParam(String key) {
        String value = getIntent().getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                value = uri.getQueryParameter(key);
            }
        }
        return value;
    }

    protected void loadPage(String url, JSONObject options) {
        // A default Point, so both coordinates are zero.
        Point dimen = new Point();
        pageController = new PicassoPage(this, url, dimen, options);
        pageController.pageName = "__for_playground_only__";
        // Logs each measured load step with its cost and prepared cost, in milliseconds.
        pageController.getLoadMonitor().setListener(new MonitorListener() {
            @Override
            public void report(String measureKey, int cost, long preparedCost) {
                Log.d("AnchorHook", measureKey + " cost: " + cost + "ms, prepared cost: " + preparedCost + "ms");
            }
        });
        FrameLayout containerView = new FrameLayout(this);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container becomes the content view before the page inflates into it and before load
        // runs, so the page's views are attached when loading starts.
        setContentView(containerView);
        pageController.inflateView(containerView);
        pageController.load();
        // With the default null target, isDebugMode is false and no debug session starts.
        if (isDebugMode()) {
            String debugTarget = this.getDebugTarget();
            if (debugTarget != null) {
                DebugLogger.getInstance().startDebug(debugTarget);
            }
        }
    }

    protected boolean isDebugMode() {
        return !TextUtils.isEmpty(this.getDebugTarget());
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        pageController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry = new LifecycleRegistry(this);
        // Each callback sends its event to the registry after the super call. onCreate, onStart,
        // onResume and onDestroy also mark the resulting state explicitly.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the page before observers are moved to DESTROYED.
        pageController.destroy2();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageController.pause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageController.resume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

}
