package com.meituan.epassport.base.ui.basedialog;

/**
 * How a BaseDialog is shown.
 */
public enum DialogMode {
    NORMAL
}
