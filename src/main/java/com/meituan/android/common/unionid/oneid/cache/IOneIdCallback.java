package com.meituan.android.common.unionid.oneid.cache;

/** Told the union id (OneId) once it is known. */
public interface IOneIdCallback {
    void call(String oneId);
}
