package com.dianping.titansmodel;

/**
 * Pay result: the TTResult fields only.
 */
public class TTPay extends TTResult {
}
