// Stand-in for the MSI SDK's SyncApiCallback: keeps the response of a call answered in place.
package com.meituan.msi.api;

public class SyncApiCallback implements ApiCallback<String> {
    private String result;

    @Override
    public void onResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
