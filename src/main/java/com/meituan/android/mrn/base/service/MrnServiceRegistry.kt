/*
 * Looks up services by key and caches the first match in a shared concurrent map. It then invokes
 * the service either on the calling thread or on an executor with a callback.
 */
package com.meituan.android.mrn.base.service

import java.util.concurrent.ConcurrentHashMap

/**
 * MRN 基础库内终端零件注册与调用中心。
 */
object MrnServiceRegistry {

    private val serviceCache = ConcurrentHashMap<String, IMrnService<*, *>>()

    /**
     * 同步执行注册的业务零件，对入参 [param] 加工处理后返回结果对象 [R]。
     * @param serviceKey 零件注册的唯一名称
     * @param param 加工请求参数
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <P, R> invokeService(serviceKey: String, param: P?): R? {
        var service = serviceCache[serviceKey]
        // Only a found service is cached, so a key with no service is looked up again on every
        // later call.
        if (service == null) {
            service = com.sankuai.meituan.serviceloader.b
                    .i(IMrnService::class.java, serviceKey)
                    ?.firstOrNull()
            if (service != null) {
                serviceCache[serviceKey] = service
            }
        }
        // A missing service, or any Exception thrown while invoking it, yields null instead of
        // propagating.
        return try {
            (service as? IMrnService<P?, R?>)?.invoke(param)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 放入线程池，异步调用指定服务 [serviceKey]，
     * 并在加工结束后，通过回调接口 [callback] 返回结果
     */
    @JvmStatic
    @JvmOverloads
    fun <P, R> invokeAsync(serviceKey: String,
                                      param: P?,
                                      callback: MrnServiceCallback<R>? = null) {
        com.sankuai.android.jarvis.ThreadManager.getExecutor().execute {
            val result = invokeService<P?, R?>(serviceKey, param)
            // The callback runs on the executor thread, not the caller's, and receives null on any
            // failure.
            callback?.onResult(result)
        }
    }
}
