// Stand-in for the passport SDK's result callback (its core did not come with the sources).
package com.meituan.passport.converter;

public interface ResultCallback<T> {
    void onSuccess(T result);
}
