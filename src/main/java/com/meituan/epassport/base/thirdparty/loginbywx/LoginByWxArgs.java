package com.meituan.epassport.base.thirdparty.loginbywx;

/**
 * Marks the screen that signing in with WeChat starts from; the third-party provider gets it back.
 */
public interface LoginByWxArgs {
}
