/*
 * Wraps an error for display, storing its stack trace as text and an optional message for the
 * user. Only the two-argument constructor sets the custom-message flag, and it sets it even when
 * the message passed is null.
 */
package com.meituan.epassport.base.error;

public class ErrorDisplayException extends Exception {

    private String stackTrace;
    private String userMessage;
    private boolean hasCustomMessage;

    public ErrorDisplayException(String stackTrace) {
        this.stackTrace = stackTrace;
        this.hasCustomMessage = false;
    }

    public ErrorDisplayException(Throwable throwable) {
        this.stackTrace = ErrorHandler.getStackTrace(throwable);
        this.hasCustomMessage = false;
    }

    public ErrorDisplayException(Throwable throwable, String userMessage) {
        this.stackTrace = ErrorHandler.getStackTrace(throwable);
        this.userMessage = userMessage;
        this.hasCustomMessage = true;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isCustomMessage() {
        return hasCustomMessage;
    }

}
