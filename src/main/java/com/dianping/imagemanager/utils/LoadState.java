/*
 * Four load states: NULL, PENDING, SUCCEED and FAILED.
 */
package com.dianping.imagemanager.utils;

public enum LoadState {
    NULL, PENDING, SUCCEED, FAILED
}
