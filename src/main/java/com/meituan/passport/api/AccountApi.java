package com.meituan.passport.api;

/** The passport account service, at AccountApiFactory's address; the built code calls none of its methods. */
public interface AccountApi {
}
