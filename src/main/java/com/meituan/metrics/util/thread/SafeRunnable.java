/*
 * Runs doRun and reports any Throwable it throws to the crash reporter instead of letting it
 * propagate.
 */
package com.meituan.metrics.util.thread;

import com.meituan.crashreporter.CrashReporter;

public abstract class SafeRunnable implements Runnable {

  public abstract void doRun();

  @Override
  public final void run() {
    try {
      doRun();
    } catch (Throwable throwable) {
      CrashReporter.report(throwable, 1, "safeRun", false);
    }
  }
}
