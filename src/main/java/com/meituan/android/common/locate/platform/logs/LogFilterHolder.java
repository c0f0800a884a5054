/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.meituan.android.common.locate.platform.logs;

public class LogFilterHolder {

}
