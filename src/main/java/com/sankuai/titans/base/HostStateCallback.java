/*
 * State the page host exposes: visibility, loading and destroyed queries, plus interactive, back
 * and pending-result flags.
 */
package com.sankuai.titans.base;

public interface HostStateCallback {
    boolean isVisible();

    void setInteractive(boolean state);

    void setBackEnabled(boolean state);

    void setPendingResult(boolean state);

    boolean isLoading();

    boolean isDestroyed();
}
