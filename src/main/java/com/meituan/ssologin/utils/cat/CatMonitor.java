/*
 * Turns a CatInfo into one report call on the parent monitor. It strips the URL scheme into a
 * tunnel number, folds the sdk and HTTP codes into one code, and attaches the sdk version and
 * device id.
 */
package com.meituan.ssologin.utils.cat;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.net.NetworkUtils;

public class CatMonitor extends com.dianping.monitor.impl.BaseMonitor {

  private Context context;

  CatMonitor(Context context, int appid) {
    super(context, appid);
    this.context = context;
  }

  /**
   * HTTP 码在 (200, 600] 内或为负数时原样上报，否则上报 sdkCode + 1000。
   */
  private int normalizeHttpCode(int sdkCode, int httpCode) {
    // e.g. httpCode 200 with sdkCode 5 reports 1005, while 404 or -1 pass through unchanged.
    if (httpCode > 200 && httpCode <= 600 || httpCode < 0) {
      return httpCode;
    } else {
      return (sdkCode + 1000);
    }
  }

  void sendReport(CatInfo catInfo) {
    if (catInfo == null || TextUtils.isEmpty(catInfo.url) || !NetworkUtils.isNetworkConnected(context)) {
      return;
    }
    int tunnel = catInfo.tunnel;
    if (tunnel < 0) {
      if (catInfo.url.startsWith("https://")) {
        tunnel = 8;
        catInfo.url = catInfo.url.substring(8);
      } else {
        tunnel = 0;
        if (catInfo.url.startsWith("http://")) {
          catInfo.url = catInfo.url.substring(7);
        }
      }
    }

    String extra = "sdkVersion:" + AppInfo.getInstance().getVersion() + " deviceId:" + AppInfo.getInstance().getNewDeviceId();
    if (!TextUtils.isEmpty(catInfo.extraData)) extra += "  " + catInfo.extraData;

    reportWithStringsAndResult(0, catInfo.url, 0,
      tunnel, normalizeHttpCode(catInfo.code, catInfo.httpCode), catInfo.requestSize,
      catInfo.responseSize, (int) catInfo.responseTime, null, extra, 100);
  }

  @Override
  protected String getSourceUnionId() {
    return AppInfo.getInstance().getDefaultDeviceId();
  }

}
