package com.dianping.nvnetwork.tunnel2;

/**
 * Posted on the bus when the tunnel addresses change; for type 1 the data is the new scored list.
 */
public class AddressUpdateEvent {
    public int type;
    public Object data;
}
