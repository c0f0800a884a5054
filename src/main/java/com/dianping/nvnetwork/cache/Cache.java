/*
 * Holds one cached entry: the caller's key, the body bytes, the store time in milliseconds, and
 * the headers as a JSON string.
 */
package com.dianping.nvnetwork.cache;

public class Cache {
    public String key;
    public byte[] data;
    public long time;
    public String header;


    public Cache(String key, byte[] data, long time, String header) {
        this.key = key;
        this.data = data;
        this.time = time;
        this.header = header;
    }
}
