/*
 * Empty holder type that declares no fields or methods.
 */
package com.meituan.metrics.sys;

public class SysDataHolder {
}
