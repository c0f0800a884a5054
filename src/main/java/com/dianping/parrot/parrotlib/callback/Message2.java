package com.dianping.parrot.parrotlib.callback;

/**
 * The send callback that a forwarded message reports to.
 */
public interface Message2 extends SendCallback {
}
