/*
 * Records a set of group names with a time and app version, and converts them to and from a
 * DPObject.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class CacheGroup {

    val groupNames: Array<String>?
    val time: Long
    val appVersion: Int

    constructor(dpObject: DPObject) {
        // The array is read from the singular key "groupName", which must match the key toDPObject
        // writes.
        groupNames = dpObject.getStringArray("groupName")
        time = dpObject.getLong("time")
        appVersion = dpObject.getInt("appVersion")
    }

    constructor(names: Array<String>, time: Long, appVersion: Int) {
        groupNames = names;
        this.time = time;
        this.appVersion = appVersion
    }

    fun toDPObject(): DPObject {
        val builder = DPObject().edit()
        return builder.putStringArray("groupName", groupNames).putLong("time", time).putInt("appVersion", appVersion).generate()
    }
}
