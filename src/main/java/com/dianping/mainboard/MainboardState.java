package com.dianping.mainboard;

import android.location.Location;

import rx.d;

public class MainboardState {

    public String initialValue = "0";

    /**
     * Must stay above the subject fields. Initializers run in text order, so declaring it later
     * would leave store null when getSubject runs.
     */
    private StateStore store = StateStore.getInstance(); // 具体的状态信息存储在这里。

    public synchronized Object getValue(String key) {
        return store.get(key);
    }

    public d<Long> cityId = store.getSubject("cityId");
    public d<String> token = store.getSubject("token");
    /**
     * The key is spelled "dpID", not "dpId", and any other lookup must use that exact spelling.
     */
    public d<String> dpId = store.getSubject("dpID");
    public d<String> pushToken = store.getSubject("pushToken");

    public d<Long> userId = store.getSubject("userId");
    public d<String> userIdentifier = store.getSubject("userIdentifier");
    public d<Integer> networkStatus = store.getSubject("networkStatus");
    public d<Location> location = store.getSubject("location");



    private MainboardState(){
    }

    private static class InstanceHolder{
        private static final MainboardState instance = new MainboardState();
    }

    public final static MainboardState getInstance(){
        return InstanceHolder.instance;
    }

}
