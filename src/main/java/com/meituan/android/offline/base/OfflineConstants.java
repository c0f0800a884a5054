/*
 * Static lookup tables keyed by the same integer type ids, giving a channel name and a token name
 * for each of five ids. It also holds mutable global flags for debug output and the current type,
 * which starts at id 0.
 */
package com.meituan.android.offline.base;

import android.util.SparseArray;

public final class OfflineConstants {
    public static final SparseArray<String> channelNames = new SparseArray<>();
    public static final SparseArray<String> tokenNames = new SparseArray<>();

    public static boolean debugEnabled = false;

    public static int currentType = 0;

    static {
        channelNames.put(0, "meituan");
        channelNames.put(1, "dianping");
        channelNames.put(59, "btravel");
        channelNames.put(60, "waimai_e");
        channelNames.put(61, "overseamerchant");

        tokenNames.put(0, "mtolp");
        tokenNames.put(1, "dpolp");
        tokenNames.put(59, "btravel");
        tokenNames.put(60, "notoken");
        tokenNames.put(61, "fake_token");
    }

}
