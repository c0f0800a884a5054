package com.meituan.overseamerchant.base

import rx.subjects.BehaviorSubject

open class EventStore {
    /**
     * Private, so subclasses of this open class cannot reach these maps.
     */
    private var subjects = HashMap<String, BehaviorSubject<Any>>()
    private var stickyValues = HashMap<String, Any>()
}
