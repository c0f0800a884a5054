package com.meituan.hotel.android.compat.downgrade;

/**
 * The downgrade settings of one business, as the Horn config "hb_functional_downgrading" holds them.
 */
public class DowngradeBean {
}
