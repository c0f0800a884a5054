/*
 * A rule that Gson loads from JSON, using only @Expose fields named by @SerializedName. It tells
 * which URLs the rule covers and how long their cached entries stay usable. match tests a URL
 * against a lazily compiled regex, first stripping the query when noQuery is set. isValid checks
 * an entry's stamp against maxAge using SntpClock time. When the rule has a hash, isValid also
 * requires the entry's hash to match.
 */
package com.dianping.titans.service;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.time.SntpClock;
import com.sankuai.meituan.android.knb.util.DebugConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@Keep
public final class ServiceConfig {

  @SerializedName("url")
  @Expose
  private String urlRegular;
  @SerializedName("mime")
  @Expose
  private String mime;
  @SerializedName("headers")
  @Expose
  private Map<String, String> headers = new HashMap();
  @SerializedName("maxAge")
  @Expose
  private int maxAge = 2592000;
  @SerializedName("exclude")
  @Expose
  private boolean exclude;
  @SerializedName("noQuery")
  @Expose
  private boolean noQuery;

  @SerializedName("hash")
  @Expose
  private String hash;

  public String getUrlRegular() { return urlRegular; }

  public String getMime() { return mime; }

  public Map<String, String> getHeaders() { return headers; }

  public int getMaxAge() { return maxAge; }

  public boolean isExclude() { return exclude; }

  public boolean isNoQuery() { return noQuery; }

  private Pattern mPattern;

  private Pattern getPattern() {
    // Compiled once and then cached. A null or empty urlRegular leaves the pattern null, so match
    // returns false.
    if (mPattern == null && !TextUtils.isEmpty(urlRegular)) {
      mPattern = Pattern.compile(urlRegular);
    }
    return mPattern;
  }

  boolean match(String url) {
    String realUrl = url;

    if (noQuery) {
      Uri uri = Uri.parse(url);
      realUrl = uri.buildUpon().clearQuery().build().toString();
    }

    Pattern pattern = getPattern();
    // find is used instead of matches, so the regex can hit anywhere in the URL unless it is
    // anchored.
    return pattern != null && pattern.matcher(realUrl).find();
  }

  boolean isValid(CacheInfo info) {
    boolean valid = false;
    long time = info.stamp;
    // A zero or negative maxAge makes every entry invalid.
    if (maxAge <= 0) {
      if (DebugConfig.getInstance().isEnabled()) Log.d("knb_sw", "cache valid: age invalid\ninfo: " + info
          .toString() + "\nrule: " + toString());
    } else {
      long current = SntpClock.currentTimeMillis();
      // Both bounds are strict. With a stamp of 1,000,000 ms and a maxAge of 60, only current
      // times from 1,000,001 to 1,059,999 ms are valid, and an entry stamped in the future never
      // is. The long cast keeps maxAge × 1000 from overflowing int.
      valid = current > time && current < time + (long) maxAge * 1000L;

      if (valid && !TextUtils.isEmpty(hash)) {
        if (DebugConfig.getInstance().isEnabled()) Log.d("knb_sw", "cache valid: hash check " + hash.equalsIgnoreCase(
            info.hash) + "\ninfo: " + info.toString() + "\nrule: " + toString());
        // The comparison ignores case, and a null info.hash fails it.
        valid = hash.equalsIgnoreCase(info.hash);
      } else {
        if (DebugConfig.getInstance().isEnabled()) {
          Log.d("knb_sw", "cache valid: stamp check " + valid + "\ninfo: " + info
              .toString() + "\nrule: " + toString());
        }
      }
    }

    return valid;
  }

  @Override
  public String toString() {
    return "ServiceConfig{" +
        "urlRegular='" + urlRegular + '\'' +
        ", mime='" + mime + '\'' +
        ", headers=" + headers +
        ", maxAge=" + maxAge +
        ", exclude=" + exclude +
        ", noQuery=" + noQuery +
        ", hash=" + (hash == null ? "" : hash) +
        '}';
  }
}
