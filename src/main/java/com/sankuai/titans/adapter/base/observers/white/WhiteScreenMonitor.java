/*
 * Drives one white-screen detection per page. start records the time and takes the current config
 * snapshot. attach reads that config, so start must run first; it then builds the environment
 * through the factory, wires its callback to the checker and starts the WhiteScreenChecker. Page
 * and lifecycle events then pause, resume, stop, tag or cancel that checker. Each does nothing
 * unless a checker exists and detection is enabled.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenEnvironment;
import com.sankuai.titans.adapter.base.white.WhiteScreenLogger;
import com.sankuai.titans.protocol.services.ServiceContext;

import java.lang.ref.WeakReference;

public class WhiteScreenMonitor {
    WhiteScreenEnvironment environment;
    WhiteScreenChecker eventReporter = null;
    long startTime;
    WhiteScreenConfig config = null;
    /**
     * Makes scrolling cancel detection only the first time it is seen.
     */
    boolean scrollReported = false;
    /**
     * Set by start; lets detection run for foreground launches even when the remote switch is off.
     */
    boolean foregroundEnabled = false;

    public static void initConfig() {
        WhiteScreenConfig.init();
    }

    public boolean isEnabled() {
        // Example: a foreground start with the switch off returns true; before start, config is
        // null and this returns false.
        return config != null && (foregroundEnabled || config.enabled);
    }

    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        if (eventReporter != null && isEnabled()) {
            if (consoleMessage != null) {
                ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
                if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
                    String message = consoleMessage.message();
                    String sourceId = consoleMessage.sourceId();
                    int lineNum = consoleMessage.lineNumber();
                    // Only console messages at error level are logged, as a warning with the
                    // message, source and line.
                    this.environment.getLogger().warn(WhiteScreenChecker.TAG, "consoleMessage:[message:" + message + ",sourceId" + sourceId + ",lineNum" + lineNum + "]");
                }
            }
        }
    }


    public void attach(WeakReference<Activity> activityRef, ServiceContext serviceContext, DetectorFactory factory) {
        // Uses the config and startTime set by start, so the detector's delay counts from start,
        // not from attach.
        this.environment = factory.create(config, new WhiteScreenReporter(serviceContext), startTime, activityRef);
        // Only WhiteDetector subclasses can end detection early; their results go straight to
        // cancel with the given result and reason.
        if (environment instanceof WhiteDetector) {
            ((WhiteDetector) environment).setCallback(new DetectorCallback() {
                @Override
                public void onResult(Boolean result, String reason) {
                    eventReporter.cancel(result, reason);
                }
            });
        }
        eventReporter = new WhiteScreenChecker(activityRef, this.environment);
        // Tags the wait time in seconds, as configured.
        eventReporter.putTag("timerInterval", config.detectionWaitTime);
        eventReporter.start();
    }

    public void onDestroy() {
        if (eventReporter != null && isEnabled()) {
            eventReporter.cancel(null, "onContainerDestroy");
        }
    }

    public void onVisibilityChanged(boolean isFinishing) {
        if (eventReporter != null && isEnabled()) {
            // A finishing activity cancels with a null result; a pause that is not finishing stops
            // the checker instead.
            if (isFinishing) {
                eventReporter.cancel(null, "onContainerPause");
            } else {
                eventReporter.stop();
            }
        }
    }

    public void onPageFinishedCheck() {
        if (eventReporter != null && isEnabled()) {
            // Pauses only when the checker reports state 3; other states are left as they are.
            if (eventReporter.getState() == 3) {
                eventReporter.pause();
            }
        }
    }

    public void onUrlChanged(String url) {
        if (eventReporter != null && isEnabled()) {
            eventReporter.putTag("currentURL", url);
        }
    }

    public void onWebReceivedError() {
        if (eventReporter != null && isEnabled()) {
            eventReporter.cancel(false, "onWebReceivedError");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onWebReceivedHttpError(WebResourceRequest request) {
        if (eventReporter != null && isEnabled()) {
            // Subresource HTTP errors are ignored; only a main-frame error cancels.
            if (request.isForMainFrame()) {
                eventReporter.cancel(false, "onWebReceivedHttpError");
            }
        }
    }

    public void onPageStarted(String url) {
        if (eventReporter != null && isEnabled()) {
            if (this.environment != null) {
                // Logs the checker's state before resuming, so each page start is traced.
                this.environment.getLogger().info(WhiteScreenChecker.TAG, eventReporter.toString());
            }
            eventReporter.putTag("currentURL", url);
            eventReporter.resume();
        }
    }

    public void onScrollChanged() {
        if (eventReporter != null && isEnabled()) {
            if (!scrollReported) {
                scrollReported = true;
                eventReporter.cancel(false, "onWebViewScrollChanged");
            }
        }
    }

    public boolean start(boolean isForeground) {
        // Each call resets the start time and takes the config current at that moment; a later
        // remote update does not reach this monitor.
        startTime = System.currentTimeMillis();
        config = WhiteScreenConfig.getInstance();
        foregroundEnabled = isForeground;
        return isEnabled();
    }

    public interface DetectorFactory {
        WhiteScreenEnvironment create(WhiteScreenConfig config, WhiteScreenLogger reporter, long startTime, WeakReference<Activity> activityRef);
    }
    public interface DetectorCallback {
        void onResult(Boolean result, String reason);
    }
}
