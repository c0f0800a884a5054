package com.meituan.passport.api;

/** The passport verification service, at VerifyApiFactory's address; the built code calls none of its methods. */
public interface VerifyApi {
}
