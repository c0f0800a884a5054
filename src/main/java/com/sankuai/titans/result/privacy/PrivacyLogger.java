/*
 * Receives log messages as a tag and message pair.
 */
package com.sankuai.titans.result.privacy;

public interface PrivacyLogger {
    void log(String tag, String msg);
}
