package com.meituan.overseamerchant.base

import rx.Observable
import rx.subjects.BehaviorSubject

open class EventStore {
    /**
     * Private, so subclasses of this open class cannot reach these maps.
     */
    private var subjects = HashMap<String, BehaviorSubject<Any>>()
    private var stickyValues = HashMap<String, Any>()

    /**
     * A value put before anyone subscribes is kept and handed to the first subscriber.
     */
    fun getObservable(key: String): Observable<Any> =
        subjects.getOrPut(key) { stickyValues[key]?.let { BehaviorSubject.create(it) } ?: BehaviorSubject.create() }

    fun put(key: String, value: Any) {
        stickyValues[key] = value
        subjects[key]?.onNext(value)
    }

    fun remove(key: String) {
        stickyValues.remove(key)
        subjects.remove(key)
    }
}
