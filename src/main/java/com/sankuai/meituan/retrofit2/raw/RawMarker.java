package com.sankuai.meituan.retrofit2.raw;

/**
 * Marker interface without members.
 */
public interface RawMarker {
}
