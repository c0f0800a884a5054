/*
 * Writes error and info messages to the Android log under a fixed tag or one the caller gives, and
 * prints plain messages to standard output; the class argument goes unused.
 */
package com.dianping.picasso.preload.log;

import android.util.Log;

public class CodeLogImpl implements CodeLog {

  private static final String TAG = "PicassoPreload";

  @Override
  public void e(Class clazz, String msg) {
    Log.e(TAG, msg);
  }

  @Override
  public void e(Class clazz, String tag, String msg) {
    Log.e(tag, msg);
  }

  @Override
  public void i(Class clazz, String msg) {
    Log.i(TAG, msg);
  }

  @Override
  public void i(Class clazz, String tag, String msg) {
    Log.i(tag, msg);
  }

  @Override
  public void print(String clazz, String msg) {
    System.out.println(clazz + " " + msg);
  }
}
