/*
 * Takes the screenshot once the host's thread goes idle: enter posts a task through the
 * environment that starts the idle-timeout timer and adds a one-shot IdleHandler. The idle handler
 * and the timeout race to claim a shared flag, and only the winner acts. The handler checks
 * cancel, readiness and scale, captures via ScreenshotUtil, stores the bitmap and advances on the
 * executor thread, to AnalyzeState or, when cancelled or when screenshots are disallowed, to
 * CanceledState.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class ScreenshotState extends AbstractState {
    protected ScreenshotState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        // 获取 activity
        Activity activity = monitor.getActivity();
        // Without an activity there is nothing to capture; cancel and advance so the check still
        // finishes.
        if (activity == null) {
            context.cancel(null, "activity is unavailable");
            context.advance();
            return;
        }
        if (context.isCanceled()) {
            context.advance();
            return;
        }

        // Read before posting, so idleWaitingTime covers both the post and the wait for idle.
        final long currentTimeMillis = System.currentTimeMillis();

        // 执行截屏操作
        monitor.getEnvironment().post(new Runnable() {
            @Override
            public void run() {
                // 开始空闲等待超时计时
                context.scheduleIdleCheck();
                // post must run this on a thread that has a Looper, since Looper.myQueue is used
                // here.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        return takeScreenshot(currentTimeMillis, monitor);
                    }
                });
            }
        });

    }

    final boolean takeScreenshot(final long currentTimeMillis, @NonNull final WhiteScreenMonitor monitor) {
        // Fails once checkIdleTimeout has claimed the flag; that path has already cancelled and
        // advanced.
        if (!context.tryMarkScreenshotStarted()) {
            // 空闲等待已超时，不再处理
            return false;
        }

        if (!context.isCanceled()) {
            monitor.putTag("idleWaitingTime", System.currentTimeMillis() - currentTimeMillis);

            long shouldScreenshotBeginTime = System.currentTimeMillis();
            if (monitor.getEnvironment().isScreenshotReady()) {
                monitor.putTag("shouldScreenshotCost", System.currentTimeMillis() - shouldScreenshotBeginTime);

                // 执行屏幕快照
                try {
                    final Pair<Float, Float> scale = monitor.getEnvironment().getScale();
                    Float x = scale.first;
                    Float y = scale.second;
                    // A null or out-of-range scale is rejected before any bitmap is allocated; a
                    // scale of 0 passes here and makes ScreenshotUtil return null later.
                    if (x == null || x < 0 || x > 1 ||
                            y == null || y < 0 || y > 1) {
                        context.cancel(null, "invalid scale");
                        // advanceAsync rather than advance, so the next states, the pixel scan
                        // included, run on the executor thread instead of this looper thread.
                        context.advanceAsync();
                        return false;
                    }

                    final long screenShotBegin = System.currentTimeMillis();
                    // scale可能为0
                    ScreenshotUtil.capture(monitor.getActivity(), scale.first, scale.second, new ScreenshotUtil.ScreenshotCallback() {
                        @Override
                        public void onCaptured(Bitmap bitmap) {
                            long screenShotCost = System.currentTimeMillis() - screenShotBegin;
                            monitor.putTag("screenShotDuration", screenShotCost);
                            if (null == bitmap) {
                                context.cancel(null, "fail to take screenshot: get null");
                            } else {
                                context.setBitmap(bitmap);
                                monitor.getLogger().info(WhiteScreenChecker.TAG, "screenshot: scale=" + scale + " w=" + bitmap.getWidth() + " h=" + bitmap.getHeight());
                            }
                            // Advances on both outcomes; a null bitmap has already cancelled the
                            // check.
                            context.advanceAsync();
                        }
                    });
                } catch (Throwable throwable) {
                    final String message = "fail to take screenshot: " + Log.getStackTraceString(throwable);
                    context.cancel(null, message);
                    context.advanceAsync();
                    return false;
                }
                // On this path the capture callback does the advance, so none is done here;
                // returning false removes the idle handler.
                return false;
            } else {
                context.cancel(null, "should not screenshot");
            }
        }
        // Reached when the check was already cancelled or the environment was not ready.
        context.advanceAsync();

        // 返回false，从队列中移除IdleHandler.
        return false;
    }


    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        // The disallow check comes after the capture, so a captured bitmap then goes unanalyzed
        // and no cancel reason is set.
        return context.isCanceled() || !monitor.getEnvironment().isScreenshotAllowed() ? new CanceledState(context) : new AnalyzeState(context);
    }


    @Override
    public int getState() {
        return StateMachine.STATE_SCREENSHOT;
    }
}
