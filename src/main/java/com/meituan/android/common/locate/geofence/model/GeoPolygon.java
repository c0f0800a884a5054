/*
 * Polygon geofence whose vertices keep the caller's list order, with an implicit closing edge from
 * the last vertex back to the first. Construction rejects more than 20 vertices and any pair of
 * non-adjacent edges that cross. isInFence runs an even-odd ray cast in plain longitude/latitude
 * coordinates. When fuzzy matching is allowed, it also accepts a point whose planar distance to
 * some edge is under its accuracy converted to degrees. onCompare treats two polygons as equal
 * only when they have the same vertices in the same order.
 */
package com.meituan.android.common.locate.geofence.model;

import java.util.List;

/**
 * 多边形
 * 
 * 
 */
public class GeoPolygon extends GeoShape {

	private static final int VERTEX_COUNT_MAX_LIMIT = 20; // 顶点最大限制

	private List<GeoPoint> mPoints; // 顶点列表

	/**
	 * 多边形地理围栏
	 * @param mPoints 顶点列表
	 * @throws IllegalArgumentException 顶点过多或存在相交的边时抛出
	 */
	public GeoPolygon(List<GeoPoint> mPoints) throws IllegalArgumentException {
		// Checked before storing, so a list of 21 points throws here without running the crossing
		// test.
		if (mPoints.size() > VERTEX_COUNT_MAX_LIMIT) {
			throw new IllegalArgumentException("too much vertex");
		}
		// The list is stored as given; no copy is made here.
		this.mPoints = mPoints;
		if (!isValid()) {
			throw new IllegalArgumentException("line segment is cross");
		}
	}

	/**
	 * 检查多边形是否规范
	 */
	@Override
	public final boolean isValid() {
		return isPolygonLineCross();
	}

	private final boolean isPolygonLineCross() {
		// 遍历所有不相邻的边是否相交：存在相交的边时返回false
		int count = mPoints.size();
		// Trace with 4 vertices: i=0 tests edge 0-1 against 2-3, and i=1 tests 1-2 against 3-0.
		// The bound i-2+count keeps out the closing edge when i is 0, since it shares vertex 0,
		// and j < count makes each pair appear only once.
		for (int i = 0; i < count - 1; i++) {
			GeoPoint aFirstPoint = mPoints.get(i);
			GeoPoint aSecondPoint = mPoints.get(i + 1);
			for (int j = i + 2; j <= i - 2 + count && j < count; j++) {
				GeoPoint bFirstPoint = mPoints.get(j % count);
				GeoPoint bSecondPoint = mPoints.get((j + 1) % count);
				if (isLineSegmentCross(aFirstPoint, aSecondPoint, bFirstPoint,
						bSecondPoint)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 线段相交判断：先做外接矩形排斥检查，再做跨立检查
	 * 
	 * @param lOnePointOne 第一条线段起点
	 * @param lOnePointTwo 第一条线段终点
	 * @param lTowPointOne 第二条线段起点
	 * @param lTwoPointTwo 第二条线段终点
	 */
	private final static boolean isLineSegmentCross(GeoPoint lOnePointOne,
			GeoPoint lOnePointTwo, GeoPoint lTowPointOne, GeoPoint lTwoPointTwo) {
		// The first four terms are a bounding-box rejection. The last two require each segment's
		// endpoints to lie strictly on opposite sides of the other segment's line, so segments
		// that only touch, or overlap on one line, are not counted as crossing.
		if (max(lOnePointOne.getX(), lOnePointTwo.getX()) >= min(
				lTowPointOne.getX(), lTwoPointTwo.getX())
				&& max(lOnePointOne.getY(), lOnePointTwo.getY()) >= min(
						lTowPointOne.getY(), lTwoPointTwo.getY())
				&& max(lTowPointOne.getX(), lTwoPointTwo.getX()) >= min(
						lOnePointOne.getX(), lOnePointTwo.getX())
				&& max(lTowPointOne.getY(), lTwoPointTwo.getY()) >= min(
						lOnePointOne.getY(), lOnePointTwo.getY())
				&& ((lTowPointOne.getX() - lOnePointOne.getX())
						* (lTowPointOne.getY() - lTwoPointTwo.getY()) - (lTowPointOne
						.getY() - lOnePointOne.getY())
						* (lTowPointOne.getX() - lTwoPointTwo.getX()))
						* ((lTowPointOne.getX() - lOnePointTwo.getX())
								* (lTowPointOne.getY() - lTwoPointTwo.getY()) - (lTowPointOne
								.getY() - lOnePointTwo.getY())
								* (lTowPointOne.getX() - lTwoPointTwo.getX())) < 0
				&& ((lOnePointOne.getX() - lTowPointOne.getX())
						* (lOnePointOne.getY() - lOnePointTwo.getY()) - (lOnePointOne
						.getY() - lTowPointOne.getY())
						* (lOnePointOne.getX() - lOnePointTwo.getX()))
						* ((lOnePointOne.getX() - lTwoPointTwo.getX())
								* (lOnePointOne.getY() - lOnePointTwo.getY()) - (lOnePointOne
								.getY() - lTwoPointTwo.getY())
								* (lOnePointOne.getX() - lOnePointTwo.getX())) < 0) {
			return true;
		} else {
			return false;
		}
	}

	private final static double min(double a, double b) {
		return a < b ? a : b;
	}

	private final static double max(double a, double b) {
		return a > b ? a : b;
	}

	/**
	 * 返回原始顶点列表
	 */
	public List<GeoPoint> getRawPointList() {
		return mPoints;
	}

	/**
	 * 检查点是否为多边形内的点；
	 * 不计算弧线，使用平面进行近似
	 * 
	 * @param geoPoint
	 *            地理坐标点
	 * @return boolean
	 */
	@Override
	public final boolean isInFence(GeoPoint geoPoint, boolean isDeepNeed) {
		int counter = 0;
		GeoPoint p1 = mPoints.get(0);
		int pointCount = mPoints.size();
		for (int i = 1; i <= pointCount; i++) {
			GeoPoint p2 = mPoints.get(i % pointCount);
			// An edge counts only when the point's latitude lies in the half-open range (lower
			// end, upper end], so a ray through a shared vertex is counted once; horizontal edges
			// are skipped by the p1.getY() != p2.getY() test below.
			if (geoPoint.getLatitude() > min(p1.getY(), p2.getY())) {
				if (geoPoint.getY() <= max(p1.getY(), p2.getY())) {
					if (geoPoint.getX() <= max(p1.getX(), p2.getX())) {
						if (p1.getY() != p2.getY()) {
							// xinters is the edge's longitude at the point's latitude; a crossing
							// counts when the point lies at or west of it, so the ray runs toward
							// larger longitude. Vertical edges count directly, since x <= max has
							// already been checked.
							double xinters = (geoPoint.getY() - p1.getY())
									* (p2.getX() - p1.getX())
									/ (p2.getY() - p1.getY()) + p1.getX();
							if (p1.getX() == p2.getX() || geoPoint.getX() <= xinters) {
								counter++;
							}
						}
					}
				}
			}
			p1 = p2;
		}
		// Example with (lat,lon) vertices (30,120),(30,122),(32,122),(32,120): point (31,121)
		// crosses only the edge at longitude 122, so the count is 1 and the point is inside; point
		// (31,123) fails x <= max on every edge, so the count is 0 and the point is outside.
		boolean isInFence = counter % 2 != 0;
		if (isInFence) {
			return true;
		}
		if (isDeepNeed) {
			return false;
		}
		// 通过线围栏扩展位置误差来判断
		double acRadius = Math.min(geoPoint.getAccuracy(), ACCURACY_MAX_LIMIT);
		// 取与定位点相距精度半径的采样点，换算成平面坐标下的距离
		GeoPoint oriP4 = getSampleGeoPoint(geoPoint, acRadius);
		// Converts the metre radius to degrees: 200 / 6372814 rad is about 0.0018°, so any edge
		// within about 0.0018 planar degrees makes the point count as inside. Accuracy 0 gives 0,
		// which never passes the strict > test.
		double plantLocationAccuracyDistParam = Math.sqrt(Math.pow(
				oriP4.getLatitude() - geoPoint.getLatitude(), 2)
				+ Math.pow(oriP4.getLongitude() - geoPoint.getLongitude(), 2));// 采样点到定位点的平面距离
		// Edge i runs to vertex i+1, with the modulo closing the ring from the last vertex back to
		// the first.
		for (int i = 0; i < pointCount; i++) {
			GeoPoint segStart = mPoints.get(i % pointCount);
			GeoPoint p2 = mPoints.get((i + 1) % pointCount);
			double plantDistParam = getDistanceFromPoint2Segment(geoPoint.getX(),
					geoPoint.getY(), segStart.getX(), segStart.getY(), p2.getX(), p2.getY());
			if (plantLocationAccuracyDistParam > plantDistParam) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final boolean onCompare(Object anotherObj) {
		if (anotherObj == this) {
			return true;
		}
		if (anotherObj instanceof GeoPolygon) {
			GeoPolygon anotherPolygon = (GeoPolygon) anotherObj;
			// Lengths and order must match, so the same ring started at another vertex or listed
			// in reverse compares unequal.
			if (anotherPolygon.getRawPointList().size() != this.getRawPointList()
					.size()) {
				return false;
			}
			for (int i = 0; i < anotherPolygon.getRawPointList().size(); i++) {
				if (!anotherPolygon.getRawPointList().get(i)
						.equals(this.getRawPointList().get(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 点p3到线段p1p2之间的最短距离
	 * 
	 * @param p3px 点p3的x坐标
	 * @param p3py 点p3的y坐标
	 * @param p1px 线段起点p1的x坐标
	 * @param p1py 线段起点p1的y坐标
	 * @param p2px 线段终点p2的x坐标
	 * @param p2py 线段终点p2的y坐标
	 */
	private static final double getDistanceFromPoint2Segment(double p3px,
			double p3py, double p1px, double p1py, double p2px, double p2py) {
		// cross is the dot product of the segment direction and the vector to p3. Its sign, and
		// its size against the squared length d2, decide whether the nearest point is p1, p2 or
		// the projection between them.
		double cross = (p2px - p1px) * (p3px - p1px)
				+ (p2py - p1py) * (p3py - p1py);
		double distRet = 0;
		// A zero-length segment gives d2 = 0 and cross = 0, so this branch returns the distance to
		// p1 without dividing.
		if (cross <= 0) {
			distRet = Math.sqrt((p3px - p1px) * (p3px - p1px) + (p3py - p1py)
					* (p3py - p1py));
		} else {
			double d2 = (p2px - p1px) * (p2px - p1px) + (p2py - p1py)
					* (p2py - p1py);
			if (cross >= d2) {
				distRet = Math.sqrt((p3px - p2px) * (p3px - p2px) + (p3py - p2py)
						* (p3py - p2py));
			} else {
				// Example: segment (0,0)-(4,0) and point (1,3) give cross 4, d2 16 and r 0.25, so
				// the foot is (1,0) and the distance is 3.
				double r = cross / d2;
				double px = p1px + (p2px - p1px) * r;
				double py = p1py + (p2py - p1py) * r;
				distRet = Math.sqrt((p3px - px) * (p3px - px) + (py - p3py)
						* (py - p3py));
			}
		}
		return distRet;
	}

	/**
	 * 取出一个在原始坐标正北方向、距离为distParam米的点
	 * 
	 * @param oriCoord 原始坐标
	 * @param distParam 距离（米）
	 */
	private final static GeoPoint getSampleGeoPoint(GeoPoint oriCoord, double distParam) {
		double oriLat = oriCoord.getLatitude();
		double oriLon = oriCoord.getLongitude();
		// Only the latitude moves, so the sample's planar offset equals dLat in degrees; new
		// GeoPoint throws if the shifted latitude fails locCorrect.
		double radius = 6372814;
		double dLat = distParam / radius;
		double sampleLat = oriLat + 180 * dLat / Math.PI;
		double sampleLng = oriLon;
		return new GeoPoint(sampleLat, sampleLng);
	}
}
