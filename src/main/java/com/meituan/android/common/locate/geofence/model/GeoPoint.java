/*
 * A latitude/longitude pair with an optional accuracy, with no setters, checked by
 * LocationUtils.locCorrect when it is built. Shapes read it both as lat/lon and as planar x/y.
 */
package com.meituan.android.common.locate.geofence.model;

import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;

/**
 * 坐标点类
 * 
 * 
 */
public class GeoPoint {
	private double latitude;
	private double longitude;
	private double accuracy;

	/**
	 * 设置坐标点，经纬度构造函数=GeoPoint(Latitude, Longitude, 0);
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public GeoPoint(double latitude, double longitude) throws IllegalArgumentException {
		this(latitude, longitude, 0.0);
	}

	/**
	 * 设置坐标点数据，location构造函数
	 * 
	 * @param location 定位结果
	 */
	public GeoPoint(Location location) {
		// The Location accuracy is a float and is widened to double; the coordinates go through
		// the same check as in the other constructors.
		this(location.getLatitude(), location.getLongitude(), location.getAccuracy());
	}

	/**
	 * 设置坐标点数据 ，经纬度和精度构造函数
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param accuracy
	 *            精度(OPTIONAL值)
	 */
	public GeoPoint(double latitude, double longitude, double accuracy) throws IllegalArgumentException {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;

		// Only latitude and longitude are checked, so accuracy may hold any value, including a
		// negative one.
		if (!isValid()) {
			throw new IllegalArgumentException("illegal latitude or longitude");
		}
	}

	public final boolean isValid() {
		return LocationUtils.locCorrect(latitude, longitude);
	}

	/**
	 * 纬度数值
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * type2 纬度
	 * 
	 */
	public final double getY() {
		// This naming maps latitude to y and longitude to x, which GeoPolygon relies on for its
		// planar math.
		return latitude;
	}

	/**
	 * type2 经度
	 * 
	 */
	public final double getX() {
		return longitude;
	}

	/**
	 * 经度数值
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 精度数值
	 */
	public double getAccuracy() {
		return accuracy;
	}

	/**
	 * 检测是否相同
	 */
	@Override
	public boolean equals(Object another) {
		// Compares exact latitude and longitude doubles and ignores accuracy, so two fixes at the
		// same spot with different accuracies are equal.
		return (this == another) ? true : ((another instanceof GeoPoint) ? (getLatitude() == ((GeoPoint) another)
				.getLatitude() && getLongitude() == ((GeoPoint) another).getLongitude()) : false);
	}

}
