/*
 * A ReactPackage that also reports a component name.
 */
package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

public interface MRNNativeModuleSpec extends ReactPackage {
    /**
     * 获取组件的名称
     *
     * @return 组件名称
     */
    String getName();
}
