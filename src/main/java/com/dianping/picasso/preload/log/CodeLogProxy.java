/*
 * One shared logger that passes every call on to a CodeLog that can be swapped. If none was set,
 * it creates the Android-backed CodeLogImpl on first use. Callers reach it through getInstance,
 * and setCodeLogImpl changes the target for all later calls.
 */
package com.dianping.picasso.preload.log;

public class CodeLogProxy implements CodeLog {

  private CodeLog mCodeLogImpl;
  /**
   * Declared volatile so the double-checked locking in getInstance sees a fully built instance.
   */
  private static volatile CodeLogProxy mInstance;

  private CodeLogProxy() {
  }

  public static CodeLogProxy getInstance() {
    // The check outside the lock skips locking once the instance exists. The second check inside
    // the lock stops two threads from each creating one.
    if (mInstance == null) {
      synchronized (CodeLogProxy.class) {
        if (mInstance == null) {
          mInstance = new CodeLogProxy();
        }
      }
    }

    return mInstance;
  }

  @Override
  public void e(Class clazz, String msg) {
    // Each method repeats this lazy default, so logging works before any implementation is set.
    if (mCodeLogImpl == null) {
      mCodeLogImpl = new CodeLogImpl();
    }
    mCodeLogImpl.e(clazz, msg);
  }

  @Override
  public void e(Class clazz, String tag, String msg) {
    if (mCodeLogImpl == null) {
      mCodeLogImpl = new CodeLogImpl();
    }
    mCodeLogImpl.e(clazz, tag, msg);
  }

  @Override
  public void i(Class clazz, String msg) {
    if (mCodeLogImpl == null) {
      mCodeLogImpl = new CodeLogImpl();
    }
    mCodeLogImpl.i(clazz, msg);
  }

  @Override
  public void i(Class clazz, String tag, String msg) {
    if (mCodeLogImpl == null) {
      mCodeLogImpl = new CodeLogImpl();
    }
    mCodeLogImpl.i(clazz, tag, msg);
  }

  @Override
  public void print(String clazz, String msg) {
    if (mCodeLogImpl == null) {
      mCodeLogImpl = new CodeLogImpl();
    }
    mCodeLogImpl.print(clazz, msg);
  }

  /**
   * Passing null makes the next logging call fall back to a new CodeLogImpl.
   */
  public void setCodeLogImpl(CodeLog mCodeLogImpl) {
    this.mCodeLogImpl = mCodeLogImpl;
  }
}
