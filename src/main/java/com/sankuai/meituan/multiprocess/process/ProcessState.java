/*
 * Stages a pooled process moves through, each with an integer code.
 */
package com.sankuai.meituan.multiprocess.process;

public enum ProcessState {
    PENDING(0),
    PRELOAD(1),
    BIND(2);

    private int code;

    ProcessState(int code) {
        this.code = code;
    }
}
