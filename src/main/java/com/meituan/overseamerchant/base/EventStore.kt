package com.meituan.overseamerchant.base

import rx.subjects.b

open class EventStore {
    /**
     * Private, so subclasses of this open class cannot reach these maps.
     */
    private var subjects = HashMap<String, b<Any>>()
    private var stickyValues = HashMap<String, Any>()
}
