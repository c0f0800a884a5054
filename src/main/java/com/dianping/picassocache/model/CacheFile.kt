/*
 * Represents one cached file entry and round-trips it through a DPObject using matching string
 * keys. The entry holds a name, content, hashcode, time, app version, an update version string and
 * a preload flag. toDPObject writes all seven fields, so its output can be read back by the
 * DPObject constructor.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class CacheFile {

    val name: String?
    val time: Long
    val content: String?
    val hashcode: String?

    val appVersion: Int
    /**
     * The setter is private, so only the constructors assign this and the preload flag.
     */
    var jsUpdateVersion: String? = ""
        private set
    var isPreLoadCache = false
        private set

    constructor(dpObject: DPObject) {
        name = dpObject.getString("name")
        time = dpObject.getLong("time")
        content = dpObject.getString("content")
        hashcode = dpObject.getString("hashcode")
        appVersion = dpObject.getInt("appVersion")
        jsUpdateVersion = dpObject.getString("jsUpdateVersion")
        isPreLoadCache = dpObject.getBoolean("isPreLoadCache")
    }

    /**
     * This constructor leaves jsUpdateVersion at its initial empty string and isPreLoadCache
     * false.
     */
    constructor(name: String, hashcode: String, time: Long, content: String?, appVersion: Int) {
        this.name = name;
        this.time = time;
        this.content = content;
        this.hashcode = hashcode
        this.appVersion = appVersion
    }

    constructor(name: String, hashcode: String, time: Long, content: String?, appVersion: Int,
                jsUpdateVersion: String?, isPreLoadCache: Boolean) {
        this.name = name;
        this.time = time;
        this.content = content;
        this.hashcode = hashcode
        this.appVersion = appVersion
        this.jsUpdateVersion = jsUpdateVersion
        this.isPreLoadCache = isPreLoadCache
    }

    fun toDPObject(): DPObject {
        val builder = DPObject().edit()
        return builder.putString("name", name).putLong("time", time).putString("hashcode", hashcode).
                putString("content", content).putInt("appVersion", appVersion).putString("jsUpdateVersion", jsUpdateVersion).
                putBoolean("isPreLoadCache", isPreLoadCache).generate()
    }

}
