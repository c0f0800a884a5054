/*
 * Immutable pair of a success flag and text content, recording the outcome of one remote
 * configuration pull.
 */
package com.sankuai.titans.config;

public class ConfigResult {

    private final boolean success;
    private final String content;

    public ConfigResult(boolean success, String content) {
        this.success = success;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSuccess() {
        return success;
    }

}
