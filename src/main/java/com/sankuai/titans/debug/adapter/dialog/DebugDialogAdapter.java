package com.sankuai.titans.debug.adapter.dialog;

/**
 * 适配器：创建调试器弹框
 */
public interface DebugDialogAdapter {

}
