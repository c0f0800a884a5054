/*
 * Exposes app-wide state through one lazily created singleton. Its public fields are observable
 * streams, each fetched by a fixed key from the shared StateStore. getValue is a synchronized
 * lookup of raw values in that store's bundle.
 */
package com.dianping.mainboard;

import android.location.Location;

import rx.Observable;

public class MainboardState {

    public String initialValue = "0";

    private StateStore store = StateStore.getInstance(); // 具体的状态信息存储在这里。

    public synchronized Object getValue(String key) {
        return store.get(key);
    }

    /**
     * Field initializers run in textual order, so store is already set when these keys are
     * requested; note that dpId is bound to the key "dpID".
     */
    public Observable<Long> cityId = store.getSubject("cityId");
    public Observable<String> token = store.getSubject("token");
    public Observable<String> dpId = store.getSubject("dpID");
    public Observable<String> pushToken = store.getSubject("pushToken");

    public Observable<Long> userId = store.getSubject("userId");
    public Observable<String> userIdentifier = store.getSubject("userIdentifier");
    public Observable<Integer> networkStatus = store.getSubject("networkStatus");
    public Observable<Location> location = store.getSubject("location");



    private MainboardState(){
    }

    private static class InstanceHolder{
        private static final MainboardState instance = new MainboardState();
    }

    public final static MainboardState getInstance(){
        return InstanceHolder.instance;
    }

}
