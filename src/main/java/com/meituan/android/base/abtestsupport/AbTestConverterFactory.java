/*
 * Declares an empty public class with no members.
 */
package com.meituan.android.base.abtestsupport;

public class AbTestConverterFactory {

}
