package com.dianping.titansmodel;

/**
 * City info result: the TTResult fields only.
 */
public class TTCityInfo extends TTResult {
}
