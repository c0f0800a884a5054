/*
 * Contract for a network factory: a caller passes a NetInitConfig to init, can ask isEnabled, and
 * gets RawCall.Factory instances from createRequest, fetch or newCall.
 */
package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

public interface INetFactory {

    void init(NetInitConfig config);

    boolean isEnabled();

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory createRequest(@NonNull NetOptions options);

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory fetch(String path);

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory newCall(@NonNull NetOptionsDefault options);



}
