package com.meituan.android.risk.mtretrofit.bean;

/** The signed-in user as the risk checks see it: user id and token (both may be null). */
public class PassportUser {
    public String userId;
    public String token;
}
