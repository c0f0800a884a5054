/*
 * Holds a named list of CacheFile entries and converts it to and from a DPObject. The name is
 * stored under "name" and the files under "jsFiles", with each file converted through CacheFile's
 * own DPObject methods.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class CacheBundle {

    private val name: String?
    val jsFiles: ArrayList<CacheFile>

    constructor(dpObject: DPObject) {
        name = dpObject.getString("name")
        // jsFiles is always created here, so a null or empty archived array leaves an empty list
        // rather than null.
        jsFiles = arrayListOf()
        val origins = dpObject.getArray("jsFiles")
        if (origins != null && origins.size > 0) {
            origins.forEach { jsFiles.add(CacheFile(it)) }
        }
    }

    constructor(name: String, jsFiles: ArrayList<CacheFile>) {
        this.name = name;
        this.jsFiles = jsFiles
    }

    fun toDPObject(): DPObject {
        val builder = DPObject().edit()
        val dpJsFiles = mutableListOf<DPObject>()
        jsFiles.forEach {
            dpJsFiles.add(it.toDPObject())
        }
        return builder.putString("name", name).putArray("jsFiles", dpJsFiles.toTypedArray()).generate()
    }
}
