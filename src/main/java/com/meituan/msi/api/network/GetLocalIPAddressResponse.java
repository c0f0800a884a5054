package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetLocalIPAddressResponse {
    public String localip;
    public String netmask;
}
