/*
 * Callback for write-status messages; Logan.onListenerLogWriteStatus forwards to it regardless of
 * the debug flag.
 */
package com.dianping.networklog;

public interface OnLoganProtocolStatus {
    void loganPtorocolStatus(String res, int status);
}
