/*
 * Keeps state in a Bundle for raw reads and one BehaviorSubject per key, cached in a map so every
 * request for the same key shares a single stream.
 */
package com.dianping.mainboard;

import android.os.Bundle;

import java.util.HashMap;

import rx.subjects.Subject;

public class StateStore {

    protected Bundle bundle = new Bundle();
    protected HashMap<String, Subject> subjects = new HashMap<String, Subject>();

    private static volatile StateStore instance;

    private StateStore(){
    }

    protected static StateStore getInstance(){
        // Double-checked locking: the volatile field keeps other threads from seeing a partly
        // constructed instance, and the second check stops two threads from each creating one.
        if (null == instance) {
            synchronized (StateStore.class) {
                if (null == instance) {
                    instance = new StateStore();
                }
            }
        }
        return instance;
    }

    protected Object get(String key){
        return bundle.get(key);
    }

    // 每个key对应一个subject，首次访问时创建
    protected rx.Observable getSubject(String key){
        if (subjects.containsKey(key)) {
            return subjects.get(key);
        } else {
            // A BehaviorSubject replays its latest item to each new subscriber.
            rx.subjects.BehaviorSubject subject = rx.subjects.BehaviorSubject.create();
            subjects.put(key, subject);
            return subject;
        }
    }

}
