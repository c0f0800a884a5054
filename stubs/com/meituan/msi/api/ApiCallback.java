// Stand-in for the MSI SDK's ApiCallback: receives an API call's response JSON.
package com.meituan.msi.api;

public interface ApiCallback<T> {
    void onResult(T result);
}
