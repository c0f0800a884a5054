/*
 * Declares a subclass of CellFilterBase that adds no members.
 */
package com.meituan.android.common.locate.platform.logs;

public class CellLogFilter extends CellFilterBase{
}
