/*
 * Holds one compile-time int constant, which callers inline when they are compiled.
 */
package com.sankuai.meituan.kernel.net;

public final class NetResources {
    public final static int DEFAULT_THEME = 2131296641;

}
