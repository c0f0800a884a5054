package com.dianping.nvnetwork.tunnel.Encrypt;

/**
 * One packet of a tunnel: its flag (150 data to the server, 151 data from it), whether the
 * channel is encrypted, and its payload (source when sent, array when received).
 */
public class SecureProtocolData {
    public int flag;
    public boolean isSecure;
    public byte[] source;
    public byte[] array;
}
