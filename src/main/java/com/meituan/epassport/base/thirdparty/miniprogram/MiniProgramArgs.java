package com.meituan.epassport.base.thirdparty.miniprogram;

/**
 * Marks the screen that the mini program launch starts from; the third-party provider gets it back.
 */
public interface MiniProgramArgs {
}
