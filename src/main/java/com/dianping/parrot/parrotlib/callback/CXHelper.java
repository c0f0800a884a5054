package com.dianping.parrot.parrotlib.callback;

/**
 * Supplies the context string ("cx") sent with each message when it is asked for.
 */
public interface CXHelper {
    String getCx();
}
