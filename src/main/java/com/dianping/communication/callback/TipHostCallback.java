package com.dianping.communication.callback;

/**
 * Marks a host activity that lets the chat list fragment show its own title bar with the
 * online status and setting tip.
 */
public interface TipHostCallback {
}
