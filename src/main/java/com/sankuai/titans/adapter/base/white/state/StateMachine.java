/*
 * Drives one check through its states and holds their shared data: remaining delay, bitmap,
 * result, cancel flag and reason, per-state timestamps, a main-looper handler and a lazily made
 * executor. Transitions happen only in advance, which asks the current state for its successor and
 * enters it; states call advance from their own enter, so one call can run a whole chain. Handler
 * message 1 ends the delay and message 2 checks the idle timeout, and two flags under idleLock
 * make screenshot and timeout exclusive. Cancelling only sets a flag that a state's nextState
 * reads.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class StateMachine {
    /**
     * Set together with the cancel flag; null until a cancel.
     */
    private String cancelReason;
    /**
     * 核心状态
     */
    State state;

    /**
     * 状态1. 刚开始
     */
    static final int STATE_START = 1;
    /**
     * 状态2. 正式进入白屏检测
     */
    static final int STATE_ONGOING = 2;
    /**
     * 状态3. 暂停时则到此状态.
     */
    static final int STATE_PAUSED = 3;
    /**
     * 状态4. 取快照
     */
    static final int STATE_SCREENSHOT = 4;
    /**
     * 状态5. 正式进入白屏图片分析
     */
    static final int STATE_ANALYZE_BITMAP = 5;
    /**
     * 状态6. 取消情况
     */
    static final int STATE_CANCELED = 6;
    /**
     * 状态7. 正式结束
     */
    static final int STATE_FINISH = 7;

    /**
     * 下一阶段所需等待的时间
     */
    private long remainDelay;
    /**
     * 白屏图像Bitmap
     */
    private Bitmap bitmap;
    /**
     * 检测结束结果
     */
    private Boolean result;
    /**
     * 执行检测的开始时间
     */
    private long startTimestamp;
    /**
     * Written by AbstractState.enter for each state code; FinishState derives its durations from
     * it.
     */
    Map<Integer, Long> stateTimestamps = new HashMap<>();
    /**
     * Created by scheduleDelayedAdvance; until then stop, pause and the idle timeout have nothing
     * to act on.
     */
    Handler handler;
    /**
     * 保持引用可主动中止
     */
    ExecutorService executor;
    /**
     * 标记执行空闲等待超时
     */
    private volatile boolean idleTimedOut = false;
    /**
     * 标记已开始执行截屏
     */
    private volatile boolean screenshotStarted = false;
    /**
     * 标记空闲等待超时与已开始执行截屏之间互斥的锁
     */
    private final Object idleLock = new Object();

    /**
     * Volatile so the unlocked first check in cancel and reads from other threads see the latest
     * value.
     */
    private volatile boolean canceled = false;
    private final Object cancelLock = new Object();
    /**
     * Set by pause just before it advances; clearPaused resets it.
     */
    private boolean paused = false;

    /**
     * The monitor passed to every state's enter and nextState and used for logging.
     */
    WhiteScreenMonitor checker;


    public StateMachine(WhiteScreenMonitor checker) {
        this.checker = checker;
    }

    /**
     * PausedState measures elapsed time from this stamp.
     */
    public void recordStart() {
        startTimestamp = System.currentTimeMillis();
        checker.getLogger().info(WhiteScreenChecker.TAG, "startTimestamp: " + startTimestamp);
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public int getStateCode() {
        // Null before start, so a check that was never started reports the finish code 7.
        return state == null ? STATE_FINISH : state.getState();
    }

    public Boolean getResult() {
        return result;
    }

    public long getRemainDelay() {
        return remainDelay;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public synchronized void advance() {
        // The guard makes late timer messages and duplicate calls harmless. The lock is reentrant,
        // so a state calling advance from its enter runs the next step on the same thread inside
        // this lock.
        if (state == null || state.getState() == STATE_FINISH) return;
        state = state.nextState(checker);
        state.enter(checker);
    }

    public synchronized void advanceAsync() {
        if (executor == null) {
            // Made on the first async advance and shut down by FinishState; the name gets a
            // millisecond suffix.
            executor = ThreadManager.newExecutor(WhiteScreenChecker.TAG + "-" + System.currentTimeMillis());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                advance();
            }
        });
    }

    public boolean isPaused() {
        return this.paused;
    }

    public synchronized void stop() {
        // Only a check waiting in the ongoing state is pushed on; removing message 1 keeps the
        // delay timer from advancing it a second time.
        if (getStateCode() == STATE_ONGOING) {
            if (handler != null) {
                handler.removeMessages(1);
                advance();
            }
        }
    }

    public synchronized void checkIdleTimeout() {
        // 到达最大空闲等待时间
        if (tryMarkIdleTimedOut()) {
            cancel(null, "idle timeout");
            advance();
        }
    }

    public synchronized void pause() {
        // Same guard and message removal as stop; the paused flag is set before advancing.
        if (getStateCode() == STATE_ONGOING) {
            if (handler != null) {
                handler.removeMessages(1);
                markPaused();
                advance();
            }
        }
    }

    public synchronized void resume() {
        if (getStateCode() == STATE_PAUSED) {
            advance();
        }
    }

    public synchronized void start() {
        // A second start is ignored.
        if (state == null) {
            state = new StartState(this);
            state.enter(checker);
        }
    }

    public void markPaused() {
        this.paused = true;
    }

    public void clearPaused() {
        this.paused = false;
    }

    /**
     * Double-checked: the volatile read skips the lock after a cancel, and the recheck inside
     * cancelLock keeps only the first reason and result. Cancels arriving in the cancelled or
     * finished state are ignored, and the caller must still advance.
     */
    public void cancel(Boolean result, String msg) {
        if (canceled) return;
        synchronized (cancelLock) {
            if (canceled) return;
            int stateCode = getStateCode();
            if (stateCode == STATE_CANCELED || stateCode == STATE_FINISH) {
                return;
            }
            checker.getLogger().warn(WhiteScreenChecker.TAG, "canceled: " + msg);
            canceled = true;
            this.result = result;
            this.cancelReason = msg;
        }
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setRemainDelay(long remainDelay) {
        checker.getLogger().info(WhiteScreenChecker.TAG, "remainDelay: " + remainDelay);
        this.remainDelay = remainDelay;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void shutdownExecutor() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    public void scheduleIdleCheck() {
        if (this.handler != null) {
            // Message 2 fires after getIdleTimeout milliseconds and calls checkIdleTimeout.
            this.handler.sendEmptyMessageDelayed(2, this.checker.getEnvironment().getIdleTimeout());
        }
    }

    public void scheduleDelayedAdvance() {
        // A fresh handler on the main looper on each call, so delay and timeout messages run on
        // the main thread; message 1 ends the remaining delay.
        handler = new StateHandler(Looper.getMainLooper(), this);
        handler.sendEmptyMessageDelayed(1, getRemainDelay());
    }

    public boolean tryMarkIdleTimedOut() {
        // Paired with tryMarkScreenshotStarted under idleLock: the first to claim sets its flag
        // and the other then fails. Example: a screenshot starting 800 ms into a 1000 ms timeout
        // makes the timeout return false.
        if (!screenshotStarted) {
            synchronized (idleLock) {
                if (!screenshotStarted) {
                    // 未启动截屏，标记空闲等待超时
                    idleTimedOut = true;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean tryMarkScreenshotStarted() {
        if (!idleTimedOut) {
            synchronized (idleLock) {
                if (!idleTimedOut) {
                    // 空闲等待未超时，标记已开始执行截屏
                    screenshotStarted = true;
                    return true;
                }
            }
        }
        return false;
    }

    public long updateRemainDelay() {
        long nowTime = System.currentTimeMillis();
        // Subtracts the time since recordStart from the stored delay, e.g. 3000 minus 1200 elapsed
        // leaves 1800; a negative value means the delay has already run out.
        this.remainDelay = this.getRemainDelay() - (nowTime - startTimestamp);
        checker.getLogger().info(WhiteScreenChecker.TAG, "updateRemainDelay: " + remainDelay);
        return remainDelay;
    }

    public static class StateHandler extends Handler {
        /**
         * The machine whose advance and checkIdleTimeout this handler calls.
         */
        StateMachine owner;

        public StateHandler(Looper looper, StateMachine owner) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 1: 延时结束进入下一状态; 2: 空闲等待超时检查
            switch (msg.what) {
                case 1:
                    owner.advance();
                    break;
                case 2:
                    owner.checkIdleTimeout();
                    break;
                default:
                    break;
            }
        }
    }
}
