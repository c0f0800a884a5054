/*
 * An abstract base for TitansHandler. It answers shouldBlock with false and isAllowed with true,
 * and leaves the event, native event, activity result, set data and destroy callbacks empty. Every
 * other TitansHandler method stays abstract, so a subclass must implement only those.
 */
package com.dianping.titansadapter;

import android.content.Intent;

import com.dianping.titans.js.ResultSender;
import com.dianping.titansmodel.BaseResult;

import org.json.JSONObject;

public abstract class TitansDefaultHandler implements TitansHandler {
    @Override
    public boolean shouldBlock(int url) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onEvent(JSONObject args, ResultSender<Object> sender) {

    }

    @Override
    public void onNativeEvent(int type, JSONObject args, ResultSender<Object> sender) {

    }

    @Override
    public void onActivityResult(String invokeId, int requestCode, int resultCode, Intent data, ResultSender<? extends BaseResult> sender) {

    }

    @Override
    public boolean isAllowed(int i) {
        return true;
    }


    @Override
    public void onSetData(JSONObject action, ResultSender<Object> sender) {

    }
}
