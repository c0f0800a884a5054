/*
 * Unchecked exception for engine failures; it carries only a message.
 */
package com.meituan.android.mrn.engine;

public class EngineException extends RuntimeException {

    public EngineException(String message) {
        super(message);
    }
}
