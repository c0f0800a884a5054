package com.dianping.codelog.Utils;

public interface UploadListener {
    void onSuccess();

    void onFail();
}
