/*
 * Builds an Authorization header value: an HMAC-SHA1 over "METHOD PATH\nDATE", keyed by one of two
 * embedded values chosen by host environment, Base64-encoded and prefixed with "MWS <clientId>:".
 * currentGmtDate formats the current time in GMT in the style of an HTTP Date header.
 */
package com.meituan.ssologin.utils;

import android.util.Base64;

import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.Environment2;
import com.meituan.ssologin.SsoSdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

  public static String base64Decode(String base64) {
    byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
    return new String(decoded);
  }

  private static String hmacSha1Base64(String key, String content) {
    // A null key or null content gives a null signature without calling Mac.
    if (content == null || key == null) return null;

    try {
      SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(signingKey);
      // NO_WRAP keeps the Base64 signature on one line, with no trailing newline inside the
      // header.
      return Base64.encodeToString(mac.doFinal(content.getBytes()), Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      CommonUtils.logException(e);
    }
    return null;
  }

  public static String currentGmtDate() {
    Date date = new Date(System.currentTimeMillis());
    // Locale.ENGLISH keeps day and month names in English on any device locale. The pattern letter
    // d leaves the day number unpadded.
    SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format.format(date);
  }

  /**
   * Decodes and returns the first embedded string for PROD and ST hosts, and the second for any
   * other host type.
   */
  public static String getSigningKey() {
    boolean production = isProduction();
    String keyBase64 = production
        ? "NGZmYzEyMzRlYTY5NDlkMTk5MTRlZDllNjdhYTkwODA="
        : "Mjg3NTRmOGRjM2VlNDI0Nzk2Zjk3ZjliY2YyOGNmYmM=";
    return base64Decode(keyBase64);
  }

  public static String buildAuthorization(String method, String path, String date) {
    // For method GET and path /login, the signed text is "GET /login", a newline, then the date
    // string exactly as passed.
    String content = String.format("%s %s\n%s", method, path, date);
    String signature = hmacSha1Base64(getSigningKey(), content);
    return "MWS " + EnvManager.getCurrent().getClientId() + ":" + signature;
  }

  private static boolean isProduction() {
    Environment2 env = SsoSdk.getInstance().getConfig().getHostType();
    return env == Environment2.PROD || env == Environment2.ST;
  }
}
