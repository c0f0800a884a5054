/*
 * Unchecked exception for multi-process failures that carries only a message.
 */
package com.sankuai.meituan.multiprocess;

public class MultiProcessException extends RuntimeException {

    public MultiProcessException(String message) {
        super(message);
    }
}
