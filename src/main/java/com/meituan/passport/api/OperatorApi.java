package com.meituan.passport.api;

/** The passport operator (carrier login) service, at OperatorApiFactory's address; the built code calls none of its methods. */
public interface OperatorApi {
}
