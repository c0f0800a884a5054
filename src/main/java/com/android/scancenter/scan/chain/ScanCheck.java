package com.android.scancenter.scan.chain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

/**
 * 责任链检查抽象：单个验证步骤。
 * <p>
 * 每个检查可以停止链条执行，或调用 {@code context.proceed()} 继续到下一个检查。
 * 检查是责任链中的基本单位，每个实现都专注于验证特定的
 * 前置条件（蓝牙状态、权限等），然后决定是否继续。
 */
public interface ScanCheck {
    /**
     * 执行单个验证检查。
     *
     * @param context 携带扫描状态和执行辅助函数的链上下文
     * @return 如果检查通过并继续链条则返回 true，
     * 如果链条已停止则返回 false
     */
    boolean check(@NonNull ChainContext context);

    /**
     * 调用链上下文，提供对扫描状态和链控制的访问。
     * <p>
     * 每个检查使用此上下文来决定是否继续链条或返回错误
     */
    interface ChainContext {
        /**
         * @return 用于验证的应用上下文
         */
        @NonNull
        Context getContext();

        /**
         * 进入下一个检查
         */
        boolean proceed();

        /**
         * @return 用于报告错误的扫描监听器回调
         */
        ScanListener getCallback();

        /**
         * @return 用于扫描行为的扫描设置
         */
        ScanSetting getSettings();

    }
}
