/*
 * Logger that adds two things to its base class's logcat output. It forwards warnings and info to
 * a LogService named after WhiteScreenPlugin. It also turns report calls into statistics events by
 * reading the TYPE_REPORT tag: KEY_START sends a bare start event, and KEY_FINISH builds a finish
 * event from isWhiteScreen and copies the measurement tags as strings. Events with the exception
 * code go to reportException and the rest to reportEvent, through the shared StatisticsService.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.text.TextUtils;

import com.sankuai.titans.adapter.base.white.LogcatLogger;
import com.sankuai.titans.protocol.services.LogService;
import com.sankuai.titans.protocol.services.ServiceContext;

import java.util.Map;

public class WhiteScreenReporter extends LogcatLogger {

    /**
     * Null when no ServiceContext was given; logging then goes only to logcat.
     */
    LogService tracker;

    public WhiteScreenReporter(ServiceContext serviceContext) {
        if (serviceContext != null) {
            tracker = serviceContext.getLogManager().getLogger(WhiteScreenPlugin.class.getSimpleName());
        }
    }

    @Override
    public void warn(String code, String message) {
        super.warn(code, message);
        if (tracker != null) {
            tracker.warn(code, message);
        }
    }

    @Override
    public void info(String code, String message) {
        super.info(code, message);
        if (tracker != null) {
            tracker.info(code, message);
        }
    }

    @Override
    public void report(String name, double value, Map<String, Object> tags) {
        super.report(name, value, tags);
        // The base class has already logged the report before these early returns.
        if (tags == null) return;
        String typeReport = tags.get("TYPE_REPORT") != null ? (String) tags.get("TYPE_REPORT") : null;
        if (TextUtils.isEmpty(typeReport)) return;
        WhiteScreenEvent event = null;
        if (typeReport.equals("KEY_START")) {
            event = WhiteScreenEvent.createStart();
        } else if (typeReport.equals("KEY_FINISH")) {
            Boolean result = tags.get("isWhiteScreen") != null ? (Boolean) tags.get("isWhiteScreen") : null;
            // Three outcomes: null gives the unknown-finish event, true the exception event, and
            // false the no-white-screen event.
            if (result == null) {
                event = WhiteScreenEvent.createFinishUnknown();
            } else {
                if (result) {
                    event = WhiteScreenEvent.createException();
                } else {
                    event = WhiteScreenEvent.createFinishNoWhite();
                }
            }
            // Each tag is copied only when present; String.valueOf turns numbers into text, so 5.0
            // becomes "5.0".
            if (tags.get("timerInterval") != null) {
                event.timerInterval = String.valueOf(tags.get("timerInterval"));
            }
            if (tags.get("idleWaitingTime") != null) {
                event.idleWaitingTime = String.valueOf(tags.get("idleWaitingTime"));
            }
            if (tags.get("whiteRatio") != null) {
                event.whiteRatio = String.valueOf(tags.get("whiteRatio"));
            }
            if (tags.get("screenShotDuration") != null) {
                event.screenShotDuration = String.valueOf(tags.get("screenShotDuration"));
            }
            if (tags.get("shouldScreenshotCost") != null) {
                event.shouldScreenshotCost = String.valueOf(tags.get("shouldScreenshotCost"));
            }
            if (tags.get("imageAnalyseDuration") != null) {
                event.imageAnalyseDuration = String.valueOf(tags.get("imageAnalyseDuration"));
            }
            if (tags.get("reasonForEnding") != null) {
                event.reasonForEnding = String.valueOf(tags.get("reasonForEnding"));
            }
            if (tags.get("detectionDuration") != null) {
                event.detectionDuration = String.valueOf(tags.get("detectionDuration"));
            }
            // A missing tag counts as false.
            event.snapshotScreen = tags.get("snapshotScreen") != null && (Boolean) tags.get("snapshotScreen");
            if (tags.get("whiteCount") != null) {
                event.whiteCount = String.valueOf(tags.get("whiteCount"));
            }
            if (tags.get("totalCount") != null) {
                event.totalCount = String.valueOf(tags.get("totalCount"));
            }
        }
        // event stays null for any TYPE_REPORT other than KEY_START and KEY_FINISH, and nothing is
        // sent.
        if (event != null) {
            if (event.isException()) {
                StatisticsHolder.getStatisticsService().reportException(event);
            } else {
                StatisticsHolder.getStatisticsService().reportEvent(event);
            }
        }
    }
}
