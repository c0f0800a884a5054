package com.meituan.android.common.locate;

/**
 * The address a GeoCoder returns and LocationAddressCache keeps.
 */
public class AddressResult extends Address {
}
