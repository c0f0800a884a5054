/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.meituan.msi.context;

public interface ContextMarker {

}
