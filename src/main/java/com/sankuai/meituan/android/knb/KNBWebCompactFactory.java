/*
 * Builds new KNBWebCompat instances, either with a bridge type (two constants are provided for it)
 * or with the no-argument constructor.
 */
package com.sankuai.meituan.android.knb;

public class KNBWebCompactFactory {

    public static final int COMPACT_TITANS_INCLUDING = 0;//兼容titans
    public static final int COMPACT_MTNB_INCLUDING = 1;//兼容mtnb

    public static KNBWebCompat getKNBCompact(int bridgeType) {
        return  new KNBWebCompat(bridgeType);
    }

    public static KNBWebCompat getKNBCompact() {
        return  new KNBWebCompat();
    }



}
