package com.meituan.android.yoda.plugins;

/**
 * Gives the verifier the host's login ticket, read each time a verification starts.
 */
public abstract class TicketPlugin {
    public abstract String getTicket();
}
