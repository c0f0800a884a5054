package com.meituan.android.common.unionid;

import java.util.Map;

/** The device identifiers a union id is made from, by name. */
public interface IEnvironment {
    Map<String, String> getDefaultEnvironment();
}
