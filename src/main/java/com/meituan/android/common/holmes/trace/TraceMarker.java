/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.meituan.android.common.holmes.trace;

class TraceMarker {
}
