/*
 * Empty implementation of the SkyeyeEventModule marker, with no members.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

public class BlankEventModule implements SkyeyeEventModule {
}
