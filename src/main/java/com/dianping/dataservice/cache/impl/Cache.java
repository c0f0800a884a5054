/*
 * Holds one cached row as read back from the database: its key, stored bytes, header text and
 * timestamp.
 */
package com.dianping.dataservice.cache.impl;

public class Cache {
    public String key;
    public byte[] data;
    public String header;
    public long time;

    //默认一块客户端cache
    public Cache(String key,  byte[] data, long time,String header) {

        this.key=key;
        this.data = data;
        this.time = time;
        this.header=header;

    }
}
