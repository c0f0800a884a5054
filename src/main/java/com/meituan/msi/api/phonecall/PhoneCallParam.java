package com.meituan.msi.api.phonecall;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PhoneCallParam {
    public String phoneNumber;
}
