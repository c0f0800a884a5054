/*
 * Holds a process-wide map whose keys are weakly referenced, so an entry can be dropped once its
 * key is no longer reachable elsewhere; clearCache empties the map at once.
 */
package com.sankuai.titans.protocol.utils;

import java.util.WeakHashMap;

public class WeakCache {

	private final static WeakHashMap<Object, Object> cache = new WeakHashMap<Object, Object>();

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		cache.clear();
	}

}
