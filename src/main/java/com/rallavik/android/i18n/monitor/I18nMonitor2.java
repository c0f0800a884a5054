/*
 * Reports bundle lifecycle metrics. Each report method puts a count of 1 under its own metric key,
 * plus a duration for downloads, and sends it with tags built from the bundle info through the
 * manager singleton's monitor. Tags carry the library version, project and namespace, and, when
 * non-empty, the text version, locale, resource URL and a result code. Download and unzip
 * successes send no code. Cache usage and update success send fixed codes, and failures pass the
 * caller's reason as the code.
 */
package com.rallavik.android.i18n.monitor;

import android.text.TextUtils;

import com.rallavik.android.i18n.client.manager.I18nManager;

import java.util.HashMap;
import java.util.Map;

public class I18nMonitor2
{
  public static Map<String, String> buildBaseParams(I18nBundleInfo bundleInfo)
  {
    return buildParams(bundleInfo, null);
  }
  
  /**
   * bundleInfo must not be null, since its fields are read directly; projectId is put even when it
   * is null.
   */
  public static Map<String, String> buildParams(I18nBundleInfo bundleInfo, String resultCode)
  {
    Map<String, String> tags = new HashMap();
    tags.put("i18nVersion", "1.0.45");
    tags.put("projectId", bundleInfo.projectId);
    // A suffix is joined with a hyphen, so namespaceId "home" with suffix "v2" becomes "home-v2";
    // an empty suffix leaves the id unchanged.
    tags.put("namespaceId", TextUtils.isEmpty(bundleInfo.namespaceSuffix) ? bundleInfo.namespaceId : bundleInfo.namespaceId + "-" + bundleInfo.namespaceSuffix);
    if (!TextUtils.isEmpty(bundleInfo.textVersion)) {
      tags.put("textVersion", bundleInfo.textVersion);
    }
    if (!TextUtils.isEmpty(bundleInfo.textLocale)) {
      tags.put("textLocale", bundleInfo.textLocale);
    }
    if (!TextUtils.isEmpty(bundleInfo.resourceUrl)) {
      tags.put("resourceUrl", bundleInfo.resourceUrl);
    }
    // A null or empty result code, including an empty failure reason, leaves the code tag out.
    if (!TextUtils.isEmpty(resultCode)) {
      tags.put("code", resultCode);
    }
    return tags;
  }
  
  public static void reportBundleCacheUsage(I18nBundleInfo bundleInfo)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleCacheUsage", Integer.valueOf(1));
    Map<String, String> tags = buildParams(bundleInfo, "1011");
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportDownloadFailure(I18nBundleInfo bundleInfo, String reason)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleDownloadFailure", Integer.valueOf(1));
    Map<String, String> tags = buildParams(bundleInfo, reason);
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportDownloadSuccess(I18nBundleInfo bundleInfo, long downloadTime)
  {
    Map<String, Number> values = new HashMap(2);
    values.put("Appi18nBundleDownloadSuccess", Integer.valueOf(1));
    // The duration is stored as a Long next to the success count in the same report.
    values.put("Appi18nBundleDownloadTime", Long.valueOf(downloadTime));
    Map<String, String> tags = buildBaseParams(bundleInfo);
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportUnzipFailure(I18nBundleInfo bundleInfo, String reason)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleUnZipFailure", Integer.valueOf(1));
    Map<String, String> tags = buildParams(bundleInfo, reason);
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportUnzipSuccess(I18nBundleInfo bundleInfo)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleUnZipSuccess", Integer.valueOf(1));
    Map<String, String> tags = buildBaseParams(bundleInfo);
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportUpdateFailure(I18nBundleInfo bundleInfo, String reason)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleUpdateFailure", Integer.valueOf(1));
    Map<String, String> tags = buildParams(bundleInfo, reason);
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
  
  public static void reportUpdateSuccess(I18nBundleInfo bundleInfo)
  {
    Map<String, Number> values = new HashMap(1);
    values.put("Appi18nBundleUpdateSuccess", Integer.valueOf(1));
    Map<String, String> tags = buildParams(bundleInfo, "1010");
    I18nManager.getInstance().getMonitor().report(values, tags);
  }
}
