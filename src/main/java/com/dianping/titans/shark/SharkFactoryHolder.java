/*
 * Static holder for a RawFactoryProvider; getFactory returns the stored field, which is null
 * unless assigned.
 */
package com.dianping.titans.shark;

public final class SharkFactoryHolder {

    private static RawFactoryProvider factory;

    public interface RawFactoryProvider {
        com.sankuai.meituan.retrofit2.raw.a.a_2 getRawFactory();
    }

    public static RawFactoryProvider getFactory() {
        return factory;
    }

}
