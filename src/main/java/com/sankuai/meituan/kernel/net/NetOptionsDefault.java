/*
 * Options base whose isHttps is final and false, so no subclass can enable it.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NetOptionsDefault extends NetOptions {

    @Override
    public final boolean isHttps() {
        return false;
    }
}
