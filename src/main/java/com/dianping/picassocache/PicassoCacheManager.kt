/*
 * Caches Picasso JS resources and group file lists in the CacheStore categories "picasso" and
 * "picasso_group_new", and falls back to index files bundled in the app's assets. getResourceInfo
 * and resolveGroupFiles first read the stored entry. They keep it if it was written under the
 * current app version after the asset build time, if the assets have no entry for that name, or if
 * it matches the asset entry; otherwise they build an entry from the assets and write it back. The
 * asset maps, the app version and the build time are loaded lazily and then held in this
 * singleton. init must run first, because without a context readAssetFile returns null and the
 * asset maps stay empty for the life of the process.
 */
package com.dianping.picassocache

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.dianping.archive.DPObject
import com.dianping.cache.CacheStore
import com.dianping.gryphon.CacheBackend
import com.dianping.gryphon.CacheType
import com.dianping.gryphon.CacheManager
import com.dianping.picassocache.model.CacheBundle
import com.dianping.picassocache.model.CacheFile
import com.dianping.picassocache.model.CacheGroup
import com.dianping.util.FileUtils
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.util.Arrays

@SuppressLint("StaticFieldLeak")
object PicassoCacheManager {
  /**
   * Passed as the age limit to every CacheStore read, write and remove in this object.
   */
  private const val MAX_CACHE_TIME_INTERVAL = 31539600000L

  /**
   * A value of -1 means not loaded yet, for both fields.
   */
  private var versionCode = -1
  private var recordTime: Long = -1

  private var hashToJs: MutableMap<String, String>? = null
  private var groupIndex: MutableMap<String, MutableSet<String>>? = null
  private var context: Context? = null

  /**
   * Looked up on every access rather than stored, so it depends on CacheManager.init having run in
   * init.
   */
  private val gpCache: CacheBackend get() = CacheManager.getBackend(CacheType.JS_RESOURCE)

  // 获取APP的版本号
  private val version: Int
    get() {
      // If the lookup fails or there is no context, the value stays -1 and the lookup is retried
      // on the next access.
      if (versionCode == -1) {
        try {
          val pi = context?.packageManager?.getPackageInfo(context?.packageName, 0)
          versionCode = pi?.versionCode ?: -1
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      return versionCode
    }

  // 记录的外置JS更新时间
  private val buildTime: Long
    get() {
      if (recordTime < 0) {
        val str = readAssetFile("time_record.txt")
        // Set before parsing, so a missing or non-numeric file leaves 0 and is not read again; any
        // stored time above 0 then passes the time check.
        recordTime = 0L
        if (!TextUtils.isEmpty(str)) {
          try {
            recordTime = str!!.toLong()
          } catch (e1: NumberFormatException) {
          }

        }
      }
      return recordTime
    }

  // 清除缓存
  fun clearCache() {
    CacheStore.getInstance().clear("picasso")
    CacheStore.getInstance().clear("picasso_group_new")
  }

  private fun loadCachedValues(category: String, key: String): ArrayList<String> {
    val result = ArrayList<String>()
    // Every stored file in the category is parsed as a DPObject, and files lacking the key are
    // skipped.
    val dicts = CacheStore.getInstance().getFiles(category, MAX_CACHE_TIME_INTERVAL)
    if (dicts != null) {
      for (dict in dicts) {
        val dpo = FileUtils.readParcelable(dict, DPObject.CREATOR)
        val value = dpo.getString(key)
        if (value != null) {
          result.add(value)
        }
      }
    }
    return result
  }

  // 获取最新的group信息
  fun getGroupNames(): ArrayList<String> {
    // saveGroup writes the group name into the "names" field, so this returns the names of stored
    // groups.
    return loadCachedValues("picasso_group_new", "names")
  }

  // 获取最新的version信息
  fun getResourceNames(): ArrayList<String> {
    return loadCachedValues("picasso", "name")
  }

  // 获取Index结构
  fun getGroupIndex(): MutableMap<String, MutableSet<String>> {
    if (groupIndex == null) {
      val map = mutableMapOf<String, MutableSet<String>>()
      // Assigned before parsing, so the asset file is read at most once.
      groupIndex = map
      val content = readAssetFile("groupindex.txt")
      if (content != null) {
        val json = JSONObject(content)
        for (key in json.keys()) {
          val array = json.optJSONArray(key)
          val names = mutableSetOf<String>()
          // For example, {"g":["a.js","b.js"]} maps g to the set {a.js, b.js}, kept in insertion
          // order.
          for (i in 0..array.length() - 1) {
            val name = array.optString(i)
            names.add(name)
          }
          map[key] = names
        }
      }
    }
    return groupIndex!!
  }

  // 获取hashToJS数据
  fun getHashToJs(): MutableMap<String, String> {
    if (hashToJs == null) {
      val map = mutableMapOf<String, String>()
      hashToJs = map
      val content = readAssetFile("hashtojs.txt")
      if (content != null) {
        val json = JSONObject(content)
        for (key in json.keys()) {
          val value = json.optString(key)
          map.put(key, value)
        }
      }
    }
    return hashToJs!!
  }

  // 读取assets下文件的内容
  fun readAssetFile(fileName: String): String? {
    val context = this.context ?: return null
    var `is`: InputStream? = null
    try {
      `is` = context.assets.open(fileName)
      val buffer = `is`!!.readBytes()
      // Decodes with the platform default charset.
      return String(buffer)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      try {
        `is`?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return null
  }

  // 加载JS文件
  fun getResourceInfo(name: String?): CacheEntry? {
    if (name == null) return null
    // 查缓存
    val cache = loadResourceFromCache(name)
    if (cache != null) {
      //缓存的版本号等于当前APP版本并且缓存时间 > 构建时间，或者没有内置资源，或者hash与内置资源一致，则使用缓存
      if (((cache.appVersion == version) && cache.time > buildTime) || !getHashToJs().containsKey(name) || TextUtils.equals(cache.hashcode, getHashToJs()[name])) {
        val cacheEntry = CacheEntry()
        cacheEntry.name = cache.name
        cacheEntry.version = cache.hashcode
        cacheEntry.content = cache.content
        cacheEntry.source = cache.jsUpdateVersion
        cacheEntry.preload = cache.isPreLoadCache
        return cacheEntry
      }
    }
    // 查index
    val index = loadResourceFromIndex(name)
    if (index != null) {
      val cacheEntry = CacheEntry()
      cacheEntry.name = index.name
      cacheEntry.version = index.hashcode
      cacheEntry.content = index.content
      cacheEntry.source = index.jsUpdateVersion
      cacheEntry.preload = index.isPreLoadCache
      // 存入缓存
      saveResource(cacheEntry)
      return cacheEntry
    }
    return null
  }

  fun resolveGroupFiles(groupName: String?): Array<String>? {
    if (groupName == null) return null
    // 查缓存
    val cache = loadGroupFromCache(groupName)
    if (cache != null) {
      // Arrays.equals compares in order, so the same files listed in a different order count as
      // different and the asset list is used instead.
      if ((cache.appVersion == version) && cache.time > buildTime || !getGroupIndex().containsKey(groupName) || Arrays.equals(cache.groupNames, getGroupIndex()[groupName].orEmpty().toTypedArray())) {
        return cache.groupNames
      }
    }
    // 查index
    val index = loadGroupFromIndex(groupName)
    if (index != null) {
      // Persists the asset list with a fresh timestamp, so later calls return it from the store.
      saveGroup(groupName, index.groupNames)
      return index.groupNames
    }
    return null
  }

  fun init(context: Context) {
    CacheStore.init(context)
    this.context = context.applicationContext
    CacheManager.init(context.applicationContext)
  }

  private fun loadGroupFromIndex(groupName: String): CacheGroup? {
    val files = getGroupIndex()[groupName]
    if (files != null) {
      return CacheGroup(files.toTypedArray(), buildTime, version)
    }
    return null
  }

  private fun loadGroupFromCache(groupName: String): CacheGroup? {
    val dpo = CacheStore.getInstance().getObject(groupName, "picasso_group_new", MAX_CACHE_TIME_INTERVAL, DPObject.CREATOR)
    if (dpo != null) {
      return CacheGroup(dpo)
    }
    return null
  }

  private fun loadResourceFromIndex(name: String): CacheFile? {
    val fileName = getHashToJs()[name]
    if (fileName != null) {
      val content = readAssetFile(name)
      if (content != null) {
        // The arguments are the name, the hash from hashtojs.txt, the asset build time, the
        // content and the current app version.
        return CacheFile(name, fileName, buildTime, content, version)
      }
    }
    return null
  }

  private fun loadResourceFromCache(name: String): CacheFile? {
    val bundle = CacheStore.getInstance().getObject(name, "picasso", MAX_CACHE_TIME_INTERVAL, DPObject.CREATOR)
    if (bundle != null && !TextUtils.isEmpty(bundle.getString("name"))) {
      val cb = CacheBundle(bundle)
      if (cb.jsFiles.isNotEmpty()) {
        // Only the first file in the bundle is used.
        return cb.jsFiles.first()
      }
    }
    return null
  }

  // 判断是否存在缓存
  fun hasCacheKey(key: String?): Boolean {
    if (key == null || key == "") return false
    return gpCache.containsKey(key)
  }

  fun saveGroup(groupName: String?, names: Array<String>?) {
    if (TextUtils.isEmpty(groupName) || names.isNullOrEmpty()) return
    val cache = CacheGroup(names, System.currentTimeMillis(), version)
    // The "names" field is replaced by the group name, which is the field getGroupNames reads.
    CacheStore.getInstance().put(groupName!!, "picasso_group_new", cache.toDPObject().edit().putString("names", groupName).generate(), MAX_CACHE_TIME_INTERVAL)
  }

  fun saveResource(cache: CacheEntry?) {
    // Name, version and content must all be non-empty, otherwise nothing is stored.
    if (cache == null || TextUtils.isEmpty(cache.name) || TextUtils.isEmpty(cache.version) || TextUtils.isEmpty(cache.content)) return
    val file = CacheFile(cache.name, cache.version, System.currentTimeMillis(), cache.content, version, cache.source, cache.preload)
    val bundle = CacheBundle(cache.name, arrayListOf(file))
    CacheStore.getInstance().put(cache.name, "picasso", bundle.toDPObject(), MAX_CACHE_TIME_INTERVAL)
  }

  fun saveFile(key: String?, content: ByteArray?) {
    if (key == null || key == "" || content == null) return
    gpCache.putValue(content, key)
  }

  fun removeGroup(groupName: String) {
    CacheStore.getInstance().remove(groupName, "picasso_group_new", MAX_CACHE_TIME_INTERVAL)
  }

  fun removeResource(name: String?, version: String?) {
    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
      // getResourceInfo may itself write an asset-derived entry to the store before the version is
      // compared.
      val cache = getResourceInfo(name!!)
      if (cache != null) {
        if (TextUtils.equals(version, cache.version)) {
          CacheStore.getInstance().remove(cache.name, "picasso", MAX_CACHE_TIME_INTERVAL)
        }
      }
    }
  }

  // 解析JS头部以//开头的注释行，key:value 放入properties，返回去掉这些行后的内容
  fun stripHeaderComments(jsContent: String, properties: MutableMap<String, String>?): String {
    var start = 0
    var end = jsContent.indexOf('\n', start)
    var res = start
    // The loop stops at an empty line (end equals start), at the first line not starting with //,
    // or when no newline remains; a final header line with no newline is left in the content.
    while (end > start) {
      // 取出一行数据
      val line = jsContent.substring(start, end)
      if (!line.startsWith("//")) break
      // 解析数据，放入properties
      if (properties != null) {
        // Trailing empty pieces are dropped, so "//k:" yields one piece and is logged, and
        // "//u:a:b" yields three pieces and is also logged.
        val segments = line.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (segments.size == 2) {
          properties[segments[0].replace("//", "")] = segments[1]
        } else {
          Log.e("PicassoCache", "解析行错误:$line")
        }
      }
      res = end + 1
      start = end + 1
      end = jsContent.indexOf('\n', start)
    }
    // Example: "//a:1\n//b:2\ncode" fills a→1 and b→2, ends with res 12, and returns "code".
    return jsContent.substring(res)
  }
}
