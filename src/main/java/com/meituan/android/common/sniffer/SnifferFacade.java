/*
 * Gives callers a single fixed entry object whose calls are forwarded to whichever EventSink is
 * currently in the static reporter field. The short log methods expand to the detailed reportEvent
 * or reportWrongEvent calls with weight 1 and an empty page name. Sniffer.init swaps the reporter
 * to a MessageEventReporter. Calls made before that go to the NoOpEventSink set at class load.
 */
package com.meituan.android.common.sniffer;

import java.util.Map;

public final class SnifferFacade implements EventSink {
  /**
   * Volatile so a reporter swapped in by Sniffer.init on a worker thread is seen by callers on
   * other threads.
   */
  static volatile EventSink reporter = new NoOpEventSink();

  private static final SnifferFacade instance = new SnifferFacade();

  private static volatile boolean enabled = false;

  private SnifferFacade() {
  }

  /**
   * Returns the facade rather than the reporter, so a reference obtained before init still
   * forwards to the real reporter after the swap.
   */
  public static SnifferEventApi getReporter() {
    return instance;
  }

  @Override
  public void logEvent(String business, String module, String type) {
    logEventWithPage(business, module, type, null);
  }

  @Override
  public void logEventWithPage(String business, String module, String type, String extra) {
    logEventWeighted(business, module, type, extra, 1);
  }

  @Override
  public void reportWrongEvent(String business, String module, String pageName, String type, String describe, String extra, long weight, Map<String, String> customEx) {
    if (reporter != null) {
      reporter.reportWrongEvent(business, module, pageName, type, describe, extra, weight, customEx);
    }
  }

  @Override
  public void logEventWithType(String business, String module, String type, String describe, String extra) {
    logWrongWeighted(business, module, type, describe, extra, 1);
  }

  @Override
  public void reportEvent(String business, String module, String pageName, String type, String extra, long weight, Map<String, String> customEx) {
    if (reporter != null) {
      reporter.reportEvent(business, module, pageName, type, extra, weight, customEx);
    }
  }

  @Override
  public void logSimpleEvent(String business, String module, String type) {
    // Chains through logEventWithTypeOnly and logEventWithType, so it ends in reportWrongEvent
    // with null describe and extra.
    logEventWithTypeOnly(business, module, type, null);
  }

  public void logEventWeighted(String business, String module, String type, String extra, long weight) {
    logEventWeightedMap(business, module, type, extra, weight, null);
  }

  public void logEventWeightedMap(String business, String module, String type, String extra, long weight, Map<String, String> map) {
    reportEvent(business, module, "", type, extra, weight, map);
  }

  public void logEventWithTypeOnly(String business, String module, String type, String describe) {
    logEventWithType(business, module, type, describe, null);
  }

  public void logWrongWeighted(String business, String module, String type, String describe, String extra, long weight) {
    logWrongWeightedMap(business, module, type, describe, extra, weight, null);
  }

  public void logWrongWeightedMap(String business, String module, String type, String describe, String extra, long weight, Map<String, String> map) {
    reportWrongEvent(business, module, "", type, describe, extra, weight, map);
  }

}
