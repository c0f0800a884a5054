/*
 * Runs a list of ScanCheck steps in order. Each proceed call builds a fresh context pointing one
 * past the current index and passes it to the check at the current index, so the boolean result
 * travels back up through the nested calls. Once the index reaches the list size, proceed returns
 * true.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.List;

/**
 * 调用链上下文实现，追踪执行位置并提供前进到下一个检查的能力。
 */
public class DefaultChainContext implements ScanCheck.ChainContext {
    /**
     * Position of the next check to run, not of the check that holds this context.
     */
    private final int index;
    private final List<ScanCheck> chain;
    @NonNull
    private final Context context;
    private final ScanListener callback;
    private final ScanSetting settings;

    /**
     * 创建新的 ChainContext 实例。
     *
     * @param index    要执行的下一个检查的位置
     * @param chain    检查列表
     * @param context  应用上下文
     * @param callback 扫描监听器回调
     * @param settings 扫描设置
     */
    public DefaultChainContext(int index, List<ScanCheck> chain, @NonNull Context context, ScanListener callback, ScanSetting settings) {
        this.index = index;
        this.chain = chain;
        this.context = context;
        this.callback = callback;
        this.settings = settings;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 交给下一个检查处理此上下文。如果没有更多检查剩余，
     * 则返回 true。
     *
     * @return 如果检查通过，则返回 true
     */
    @Override
    public boolean proceed() {
        // 如果还有更多检查要处理，则交给下一个检查
        if (index < chain.size()) {
            // 创建新的 ChainContext，索引指向下一个检查
            DefaultChainContext respond = new DefaultChainContext(index + 1, chain, context, callback, settings);
            // 获取下一个元素并通过它传递链条
            ScanCheck next = chain.get(index);
            // For a chain of three started at index 0, checks 0, 1 and 2 run in turn and the
            // context at index 3 returns true; any check that returns false ends the chain early.
            return next.check(respond);
        }

        // 所有检查都已通过
        return true;
    }

    @Override
    public ScanListener getCallback() {
        return callback;
    }

    @Override
    public ScanSetting getSettings() {
        return settings;
    }
}
