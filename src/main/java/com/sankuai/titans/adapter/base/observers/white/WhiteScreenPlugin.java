/*
 * Plugin that ties white-screen detection to the host activity lifecycle through one
 * WhiteScreenMonitor per plugin instance. Activity creation starts the monitor and, if detection
 * is enabled, attaches a WebViewDetector for that activity. Pause, resume and destroy are
 * forwarded to the monitor, and the URL handler feeds navigated URLs in as tags.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.app.Activity;
import android.text.TextUtils;

import com.sankuai.titans.adapter.base.white.WhiteScreenEnvironment;
import com.sankuai.titans.adapter.base.white.WhiteScreenLogger;
import com.sankuai.titans.protocol.lifecycle.ActivityListener;
import com.sankuai.titans.protocol.lifecycle.LifecycleAdapter;
import com.sankuai.titans.protocol.lifecycle.LifecycleCallback;
import com.sankuai.titans.protocol.lifecycle.UrlHandler;
import com.sankuai.titans.protocol.lifecycle.UrlRequest;
import com.sankuai.titans.protocol.lifecycle.UrlRequestHandler;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;
import com.sankuai.titans.protocol.context.HostContext;
import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.services.ServiceContext;
import com.sankuai.titans.protocol.utils.StateListener;

import java.lang.ref.WeakReference;

@TitansPlugin(events = {}, name = "whiteScreenPlugin", version = "21.0.1")
public class WhiteScreenPlugin implements LifecycleCallback {
    WhiteScreenMonitor monitor = new WhiteScreenMonitor();

    @Override
    public UrlHandler getUrlHandler() {
        // Before onActivityCreated has run, start has not been called, so isEnabled is false and
        // no handler is returned.
        if (!monitor.isEnabled()) {
            return null;
        }
        return new UrlRequestHandler() {
            @Override
            public boolean handleUrl(PageContext pageContext, UrlRequest request) {
                // Falls back to the page URL when the request's URL is empty, and returns false in
                // every case.
                monitor.onUrlChanged(!TextUtils.isEmpty(request.getUrl()) ? request.getUrl() : pageContext.getUrl());
                return false;
            }
        };
    }

    @Override
    public ActivityListener getActivityListener() {
        return new LifecycleAdapter() {
            @Override
            public void onActivityDestroyed(HostContext context) {
                monitor.onDestroy();
            }

            @Override
            public void onActivityPaused(HostContext context) {
                // Passing isFinishing lets the monitor cancel for a closing activity and only stop
                // for one that is merely paused.
                monitor.onVisibilityChanged(context.getActivity().isFinishing());
            }

            @Override
            public void onActivityCreated(HostContext context) {
                // 开启白屏检测
                boolean isForeground = context.getServiceContext().getAppState().isForeground();
                // When detection is disabled nothing is attached, and every later monitor call
                // does nothing.
                if (!monitor.start(isForeground)) return;
                // 开始检测流程
                WeakReference<Activity> activityRef = new WeakReference<>(context.getActivity());
                // This provider is what WhiteScreenReporter uses to reach the log manager.
                ServiceContext serviceContext = context.getServiceContext().getServiceProvider();
                // The factory binds the WebView-based detector; the monitor supplies the config,
                // reporter, start time and activity.
                WhiteScreenMonitor.DetectorFactory factory = new WhiteScreenMonitor.DetectorFactory() {
                    @Override
                    public WhiteScreenEnvironment create(WhiteScreenConfig config, WhiteScreenLogger reporter, long startTime, WeakReference<Activity> activityRef) {
                        return new WebViewDetector(config, reporter, startTime, activityRef);
                    }
                };
                monitor.attach(activityRef, serviceContext, factory);
                // Registers an empty StateListener with the host context after attaching.
                context.setPlugin(new StateListener() {
                });
            }

            @Override
            public void onActivityResumed(HostContext context) {
                // On resume, the monitor pauses the checker only when it is in state 3.
                monitor.onPageFinishedCheck();
            }
        };
    }
}
