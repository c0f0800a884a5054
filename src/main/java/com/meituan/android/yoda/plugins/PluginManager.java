package com.meituan.android.yoda.plugins;

/**
 * Holds what the host plugs into the verifier.
 */
public final class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private volatile TicketPlugin ticketPlugin;
    private volatile NetEnvPlugin netEnvPlugin;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(TicketPlugin plugin) {
        ticketPlugin = plugin;
    }

    public void registerNetEnvPlugin(NetEnvPlugin plugin) {
        netEnvPlugin = plugin;
    }

    /**
     * The host's ticket, or "" when no ticket plugin is registered.
     */
    public String getTicket() {
        TicketPlugin plugin = ticketPlugin;
        String ticket = plugin == null ? null : plugin.getTicket();
        return ticket == null ? "" : ticket;
    }

    public void release() {
        ticketPlugin = null;
        netEnvPlugin = null;
    }
}
