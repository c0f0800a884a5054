/*
 * Circular geofence made of a center point and a radius. It tests a point by comparing the
 * LocationUtils distance from the center against the radius, and can widen that test by the
 * point's accuracy.
 */
package com.meituan.android.common.locate.geofence.model;

import com.meituan.android.common.locate.util.LocationUtils;

/**
 * 圆形围栏
 *
 */
public class GeoCircle extends GeoShape {
	
	private GeoPoint center;	// 圆形中心
	private double radius;	// 半径
	
	/**
	 * 构造一个圆型；
	 * 当半径非法时抛出IllegalArgumentException
	 * @param center 圆心
	 * @param radius 半径
	 */
	public GeoCircle(GeoPoint center, double radius)throws IllegalArgumentException  {
		this.center = center;
		this.radius = radius;
		// Only the radius is validated; a radius of 0 or below throws.
		if (!isValid()) {
			throw new IllegalArgumentException("illegal radius");
		}
	}
	
	@Override
	public final boolean isValid() {
		return (radius > 0 );
	}

	@Override
	protected final boolean onCompare(Object anotherObj) {
		if (anotherObj == this) {
			return true;
		}
		if (anotherObj instanceof GeoCircle) {
			GeoCircle anotherCircle = (GeoCircle) anotherObj;
			// Center equality uses GeoPoint.equals, so accuracy is ignored; the radius is compared
			// as an exact double.
			if (center.equals(anotherCircle.center)
					&& radius == anotherCircle.radius) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isInFence(GeoPoint geoPoint, boolean isDeepNeed)  {
		double centerToThisPointDistance = LocationUtils.meterDistanceBetweenPoints(center.getLatitude(),
				center.getLongitude(), geoPoint.getLatitude(),
				geoPoint.getLongitude());
		boolean isInFence = radius > centerToThisPointDistance;
		if (isInFence) {
			return true;
		}
		// In the strict test, a point exactly on the circle counts as outside.
		if (isDeepNeed) {
			return false;
		}
		// 现在判断区域为外面，通过误差扩展半径，不精确的查找
		double accuracy = Math.min(geoPoint.getAccuracy(), ACCURACY_MAX_LIMIT);
		// The fuzzy test subtracts accuracy, capped at 200, from the distance: radius 100,
		// distance 250 and accuracy 500 give 250 - 200 = 50 < 100, so the point is inside.
		return centerToThisPointDistance - accuracy < radius;
	}
	
	public GeoPoint getCenter() {
		return center;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public double getRadius() {
		return radius;
	}

	/**
	 * Unlike the constructor, the setters store values without calling isValid.
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

}
