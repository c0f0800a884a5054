/*
 * Provider-built service that reports events with an int value and controls loading.
 */
package com.meituan.epassport.base.thirdparty.miniprogram;

import com.meituan.epassport.base.LoadingView;

public interface MiniProgramService extends LoadingView {

    void reportEvent(String cid, String bid, int value);

}
