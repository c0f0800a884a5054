/*
 * Base for geofence shapes: subclasses supply validity, containment and structural comparison, and
 * equals routes to onCompare so duplicate checks use geometry.
 */
package com.meituan.android.common.locate.geofence.model;

import android.location.Location;

/**
 * 地理形状基类；用户初始化和使用围栏表征区域；
 * 
 * 
 */
public abstract class GeoShape {

	/**
	 * Caps the accuracy, in the metre unit both subclasses use, before fuzzy containment widens a
	 * fence by it.
	 */
	protected static final int ACCURACY_MAX_LIMIT = 200; // 精度最大限制

	/**
	 * 围栏是否规范，非法时无法判断
	 */
	public abstract boolean isValid();

	/**
	 * 内部定位点是否在围栏内
	 * 
	 * @param geoPoint
	 *            定位点
	 * @param isDeepNeed
	 *            是否需要精确判断，false代表支持模糊判断
	 */
	public abstract boolean isInFence(GeoPoint geoPoint, boolean isDeepNeed);

	public boolean isInFence(Location location, boolean isDeepNeed) {
		// Wraps the Location in a GeoPoint, which throws IllegalArgumentException if its
		// coordinates fail the point check.
		return this.isInFence(new GeoPoint(location), isDeepNeed);
	}

	/**
	 * 内部实现比较
	 * 
	 * @param another
	 *            与自己比较的对象
	 */
	protected abstract boolean onCompare(Object another);

	@Override
	public boolean equals(Object anotherObj) {
		return onCompare(anotherObj);
	}

}
