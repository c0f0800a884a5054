package com.meituan.android.common.sniffer;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.meituan.android.common.metricx.helpers.AppStateMonitor;

import java.util.Map;

public final class Sniffer {

  /**
   * initStarted becomes true as soon as setup begins, so isStarted() can return true before
   * initCompleted does.
   */
  private volatile static boolean initStarted = false;

  private volatile static boolean initCompleted = false;

  /**
   * 状态开关
   */
  private static boolean enabled = false;

  private Sniffer() {
  }

  private static InitCallback delegate;

  public static Context getContext() {
    return SnifferEnvironment.getInstance().getContext();
  }

  public static InitCallback getDelegate() {
    // Never returns null: before init, or when no callback was given, callers get a fresh callback
    // with no overrides.
    if (initStarted && delegate != null) return delegate;
    return new InitCallback() {
    };
  }

  static boolean isStarted() {
    return initStarted;
  }

  /**
   * 已废弃，不做任何处理
   */
  @Deprecated
  @WorkerThread
  public static void initLegacy(Context context, InitConfig config) {

  }

  @WorkerThread
  public static void init(Context context, InitCallback initCallback) {
    // This check runs outside the lock so calls after setup return cheaply. initCompleted is
    // volatile, so the value is seen across threads.
    if (context == null || initCompleted) {
      return;
    }
    synchronized (Sniffer.class) {
      // This branch is reached only if an earlier call set initStarted but threw before finishing.
      // In that case the call only stores the callback and marks init complete; setup does not run
      // again.
      if (initStarted) {
        if (!initCompleted) {
          Sniffer.delegate = initCallback;
          initCompleted = true;
        }
        return;
      }

      // Set before any setup step, so a failure further down blocks a full rerun.
      initStarted = true;
      SnifferEnvironment.getInstance().init(context);
      final Context appContext = context.getApplicationContext();
      // The cast expects the application context to be an Application.
      AppStateMonitor.getInstance().init((Application) appContext);
      Sniffer.delegate = initCallback;
      ReportDispatcher.init(context);
      ConfigManager.init(context);
      // The real reporter is installed last. Until then, events go to the no-op sink SnifferFacade
      // starts with.
      SnifferFacade.reporter = new MessageEventReporter(SnifferEnvironment.getInstance().getContext());
      // Stays false if any step above throws.
      initCompleted = true;
    }
  }

  /**
   * 状态开关
   *
   * @return true: 打开，false：关闭
   */
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * 上报接口：上报事件
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   */
  public static void reportSimple(@NonNull String module, @NonNull String name, String desc) {
    reportWithDesc(module, name, desc, null);
  }

  /**
   * 上报接口：上报事件
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param extra  额外数据，JSON 字符串或普通文本
   */
  public static void reportWithDesc(@NonNull String module, @NonNull String name, String desc, String extra) {
    reportWithWeight(module, name, desc, extra, 1L, null);
  }

  /**
   * 上报接口：上报事件
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param extra  额外数据，JSON 字符串或普通文本
   * @param weight 事件权重
   * @param map    key-value对自定义数据
   */
  public static void reportWithWeight(@NonNull String module, @NonNull String name, String desc,
                                      String extra, long weight, Map<String, String> map) {
    // Simple events end up with an empty page name, weight 1 and no custom map unless given.
    reportFull(module, name, "", desc, extra, weight, map);
  }

  /**
   * 上报接口：上报事件
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param type   页面名称
   * @param desc   事件类型，可为空
   * @param extra  额外数据，JSON 字符串或普通文本
   * @param weight 事件权重
   * @param map    key-value对自定义数据
   */
  public static void reportFull(@NonNull String module, @NonNull String name, String type, String desc,
                                      String extra, long weight, Map<String, String> map) {
    // Until init installs a reporter, the call goes to the no-op sink and nothing is recorded.
    if (SnifferFacade.reporter != null) {
      SnifferFacade.reporter.reportEvent(module, name, type, desc, extra, weight, map);
    }
  }

  /**
   * 上报接口：上报错误
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param errno  错误描述，可为空
   * @param errmsg 额外数据，可为空
   */
  public static void reportErrorSimple(@NonNull String module, @NonNull String name,
                                       String desc, String errno, String errmsg) {
    // errno becomes the event's describe field and errmsg becomes extra; desc becomes type.
    reportErrorWeighted(module, name, desc, errno, errmsg, 1L);
  }

  /**
   * 上报接口：上报错误
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param errno  错误描述，可为空
   * @param errmsg 额外数据，可为空
   * @param weight 事件权重
   */
  public static void reportErrorWeighted(@NonNull String module, @NonNull String name,
                                         String desc, String errno, String errmsg, long weight) {
    reportErrorWithMap(module, name, desc, errno, errmsg, weight, null);
  }

  /**
   * 上报接口：上报错误
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param errno  错误描述，可为空
   * @param errmsg 额外数据，可为空
   * @param weight   事件权重，默认是1
   * @param map    自定义列
   */
  public static void reportErrorWithMap(@NonNull String module, @NonNull String name,
                                        String desc, String errno, String errmsg, long weight, Map<String, String> map) {
    // An empty page name is passed, matching the plain-event path.
    reportErrorFull(module, name, "", desc, errno, errmsg, weight, map);
  }

  /**
   * 上报接口：上报错误
   *
   * @param business 业务名称，必须
   * @param module   事件名称，必须
   * @param pageName 页面名称
   * @param type     事件类型
   * @param describe 事件描述
   * @param extra    事件扩展字段
   * @param weight   事件权重，默认是1
   * @param map      自定义列
   */
  public static void reportErrorFull(@NonNull String business, @NonNull String module, String pageName, String type,
                                     String describe, String extra, long weight, Map<String, String> map) {
    if (SnifferFacade.reporter != null) {
      SnifferFacade.reporter.reportWrongEvent(business, module, pageName, type, describe, extra, weight, map);
    }
  }

  /**
   * 上报接口：上报错误
   *
   * @param module 业务名称，必须
   * @param name   事件名称，必须
   * @param desc   事件类型，可为空
   * @param errno  错误描述，可为空
   * @param errmsg 额外数据，可为空
   * @param map    key-value对自定义数据
   */
  public static void reportErrorMapSimple(@NonNull String module, @NonNull String name, String desc, String errno, String errmsg, Map<String, String> map) {
    reportErrorWithMap(module, name, desc, errno, errmsg, 1L, map);
  }

}
