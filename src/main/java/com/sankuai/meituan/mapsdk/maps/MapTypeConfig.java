package com.sankuai.meituan.mapsdk.maps;

/**
 * The map engine in use: 0 Gaode, 1 Tencent, 2 Baidu. This app carries the Baidu adapter only.
 */
public final class MapTypeConfig {
    private MapTypeConfig() {
    }

    public static int getMapType() {
        return 2;
    }
}
