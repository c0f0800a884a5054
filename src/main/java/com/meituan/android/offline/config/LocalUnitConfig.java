/*
 * One unit as recorded after download; currentMd5 is compared with the server's md5, and the text
 * fields default to empty strings.
 */
package com.meituan.android.offline.config;

import android.support.annotation.Keep;

import java.util.LinkedList;
import java.util.List;

@Keep
public class LocalUnitConfig {
    public String pid;
    public List<String> categories;
    public String name;
    public String currentMd5;

    public LocalUnitConfig() {
        this.pid = "";
        this.categories = new LinkedList<String>();
        this.name = "";
        this.currentMd5 = "";
    }
}
