/*
 * Keeps one ResponseRecord per activity hash code and turns begin/end callbacks into lag records,
 * treating a begin whose end does not arrive before the configured timeout as lag. onPageEnter
 * first flushes the previously pending activity: its record leaves the map and is posted to the
 * handler as a what=2 message, which reports it with false. It then makes the new activity
 * pending. Response and native begins schedule delayed timeout messages on the ThreadPool looper,
 * and matching ends cancel them. When a timeout fires, the handler removes the record, records lag
 * by kind and reports it with true.
 */
package com.meituan.metrics.laggy.respond;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.meituan.metrics.laggy.respond.config.RespondLaggyConfigManager;
import com.meituan.metrics.laggy.respond.config.RespondLaggyRemoteConfig;
import com.meituan.metrics.laggy.respond.model.ResponseModel;
import com.meituan.metrics.laggy.respond.model.ResponseRecord;
import com.meituan.metrics.util.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

///按照activity Hashcode 存储响应记录
final class LaggyResponseTracker extends ResponseListener {
    private static volatile LaggyResponseTracker instance;
    /**
     * Keyed by activity hashCode. An entry leaves the map when it is flushed or when its timeout
     * fires, so a later begin or end for that activity finds nothing and returns early.
     */
    final ConcurrentHashMap<Integer, ResponseRecord> models = new ConcurrentHashMap<>();
    /**
     * Activity waiting to be flushed on the next page enter or background; -1 means none, and
     * flushPending acts only when this is positive.
     */
    int pendingActivityId = -1;
    final TimeoutHandler handler = new TimeoutHandler(ThreadPool.getInstance().getLooper(), this);
    final RespondLaggyRemoteConfig config = RespondLaggyConfigManager.getInstance().getConfig();
    /**
     * isEnable is read once, at construction, so a later config change does not switch this
     * tracker on or off; the config object itself is kept for whitelist and timeout lookups.
     */
    private final boolean enabled = config.isEnable();


    private LaggyResponseTracker() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built tracker visible to threads
     * that skip the lock.
     */
    public static LaggyResponseTracker getInstance() {
        if (instance == null) {
            synchronized (LaggyResponseTracker.class) {
                if (instance == null) {
                    instance = new LaggyResponseTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whitelisted pages are ignored; otherwise the model is appended to the activity's record,
     * which is created on demand with the model's page name.
     */
    @Override
    public void onResponseModel(int activityId, ResponseModel model) {
        if (!enabled) {
            return;
        }
        if (config.inWhiteList(model.getPageName())) {
            return;
        }
        ResponseRecord rm = getOrCreateModel(activityId, model.getPageName());
        rm.addModel(model);
    }

    @Override
    public void onRecordModel(ResponseModel model) {
        // 不需要存
    }

    /**
     * flushPending runs before the enabled and whitelist checks, so the previous activity is
     * always released before a new one can become pending.
     */
    @Override
    public void onPageEnter(String pageName, int activityId) {
        // 保证之前的已经完成
        flushPending();
        if (!enabled) {
            return;
        }
        if (config.inWhiteList(pageName)) {
            return;
        }

        pendingActivityId = activityId;
        getOrCreateModel(activityId, pageName);
    }

    /**
     * Cancels the timeout that onResponseBegin scheduled under the same message id, then asks the
     * config for a lag time derived from stackId; only a positive value is recorded. If the
     * timeout already fired, the record is gone and nothing is recorded.
     */
    @Override
    public void onResponseEnd(int activityId, long stackId) {
        if (!enabled) {
            return;
        }
        // Example: stackId 0x40000005 keeps low 30 bits 5, giving id 8. The +3 keeps every
        // response id at 3 or above, clear of id 1 (native timeout) and id 2 (flush).
        handler.removeMessages((int) (0x3fffffffL & stackId) + 3);
        long timeout = config.getReportLaggyTimeByStartTime(stackId);
        if (timeout > 0) {
            ResponseRecord model = models.get(activityId);
            if (model == null) {
                return;
            }
            model.recordResponseLaggy(timeout);
        }
    }

    /**
     * Only activities that already have a record, created by onPageEnter or onResponseModel, get a
     * timeout.
     */
    @Override
    public void onResponseBegin(int activityId, long stackId) {
        if (!enabled) return;
        ResponseRecord model = models.get(activityId);
        if (model == null) {
            return;
        }
        model.onResponseBegin();

        Message message = Message.obtain();
        // 消息 id 取 stackId 低 30 位再加 3
        message.what = (int) (stackId & 0x3fffffffL) + 3;
        message.arg1 = activityId;
        // arg2 of 3 makes the handler classify the timeout as response lag.
        message.arg2 = 3;
        handler.sendMessageDelayed(message, config.getTimeout());
    }

    /**
     * All native timeouts share id 1, so this cancels any pending one, whichever activity
     * scheduled it.
     */
    @Override
    public void onNativeResponseEnd(int activityHashCode, long startTime) {
        if (!enabled) {
            return;
        }
        handler.removeMessages(1);
        long timeout = LaggyResponseTracker.getInstance().config.getReportLaggyTimeByStartTime(startTime);
        if (timeout > 0) {
            ResponseRecord model = LaggyResponseTracker.getInstance().models.get(activityHashCode);
            if (model != null) {
                model.recordNativeLaggy(timeout);
            }
        }
    }

    @Override
    public void onNativeResponseBegin(int activityHashCode, long stackId) {
        if (!enabled) {
            return;
        }
        ResponseRecord model = LaggyResponseTracker.getInstance().models.get(activityHashCode);
        if (model == null) {
            return;
        }
        model.onNativeBegin();
        Message message = Message.obtain();
        // what=1 is how the handler recognises a native timeout; arg2 is left at 0.
        message.what = 1;
        message.arg1 = activityHashCode;
        LaggyResponseTracker.getInstance().handler.sendMessageDelayed(message, config.getTimeout());
    }

    @NonNull
    ResponseRecord getOrCreateModel(int activityId, String page) {
        // 这里可能会有线程安全问题
        ResponseRecord rm = models.get(activityId);
        if (rm == null) {
            rm = new ResponseRecord(page);
            models.put(activityId, rm);
        }
        return rm;
    }

    /* Hands the record of the pending activity to the handler for reporting
     * and clears the pending activity.
     * **/
    void flushPending() {
        if (pendingActivityId > 0) {
            ResponseRecord waitingPush = models.get(pendingActivityId);
            if (waitingPush != null) {
                // Removing before posting means a late timeout for this activity finds no record
                // and cannot report it a second time.
                models.remove(pendingActivityId);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = waitingPush;
                handler.sendMessage(msg);
            }
        }
        // Cleared even when no record was found, so the next flush does not retry the same
        // activity.
        pendingActivityId = -1;
    }

    static class TimeoutHandler extends Handler {

        // 对tracker采用弱引用
        private final WeakReference<LaggyResponseTracker> ownerRef;

        private TimeoutHandler(@NonNull Looper looper, LaggyResponseTracker laggyNetTracker) {
            super(looper);
            ownerRef = new WeakReference<>(laggyNetTracker);
        }

        /**
         * A what of 2 carries a flushed record, which is reported with false. Any other what is a
         * timeout: the configured timeout is the lag recorded, native for what 1, response when
         * arg2 is 3, otherwise other. The record is then reported with true.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (msg.obj instanceof ResponseRecord) {
                    ((ResponseRecord)msg.obj).report(false);
                }
            } else {
                // 超时当作卡顿
                LaggyResponseTracker outer = ownerRef.get();
                ResponseRecord rm = null;
                if (outer == null) {
                    return;
                }
                rm = outer.models.get(msg.arg1);
                if (rm == null) {
                    return;
                }
                // Removed before reporting, so a matching end or a flushPending call for this
                // activity finds nothing to record or report again.
                outer.models.remove(msg.arg1);
                //分类别上报
                if (msg.what == 1) {
                    rm.recordNativeLaggy(outer.config.getTimeout());
                } else if (msg.arg2 == 3) {
                    rm.recordResponseLaggy(outer.config.getTimeout());
                } else {
                    rm.recordOtherLaggy(outer.config.getTimeout());

                }
                rm.report(true);
            }
        }

    }
}
