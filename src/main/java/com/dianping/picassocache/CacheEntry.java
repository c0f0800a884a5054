/*
 * Plain data holder for one cached resource: its name, version, content, source and preload flag.
 */
package com.dianping.picassocache;

public class CacheEntry {
    public boolean preload;
    public String name;
    public String version;
    public String content;
    public String source;
}
