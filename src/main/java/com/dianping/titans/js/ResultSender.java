/*
 * Sends typed success or fail results and exposes the host and context. The nested listeners let
 * another object receive activity results or destruction.
 */
package com.dianping.titans.js;

import android.content.Context;
import android.content.Intent;

import com.dianping.titansmodel.BaseResult;

public interface ResultSender<T extends BaseResult> {

    void sendSuccess(T rst);

    void setResultListener(ResultListener resultListener);

    void sendFail(T rst);

    JsHost getHost();

    Context getContext();

    interface ResultListener {

        void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    interface DestroyListener {

        void onDestroy();

    }

}
