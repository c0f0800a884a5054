/*
 * Formats a message with MessageFormat placeholders such as {0}, then writes it both to the
 * Android log and to the network log under the tag I18N.
 */
package com.rallavik.android.i18n.util;

import android.util.Log;

import java.text.MessageFormat;

public class I18nLogger
{
  public static void info(String message, Object... params)
  {
    String formatted = MessageFormat.format(message, params);
    Log.i("I18N", formatted);
    com.dianping.networklog.NetworkLog.writeTagged(formatted, 3, new String[] { "I18N" });
  }
  
  public static void warn(String message, Object... params)
  {
    String formatted = MessageFormat.format(message, params);
    Log.w("I18N", formatted);
    com.dianping.networklog.NetworkLog.writeTagged(formatted, 3, new String[] { "I18N" });
  }
  
  public static void error(Throwable error, String message, Object... params)
  {
    String formatted = MessageFormat.format(message, params);
    Log.e("I18N", formatted, error);
    // The network log has no throwable slot, so the error's message is appended to the text, e.g.
    // "load failed, errMsg: timeout".
    com.dianping.networklog.NetworkLog.writeTagged(formatted + (error != null ? ", errMsg: " + error.getMessage() : ""), 3, new String[] { "I18N" });
  }
}
