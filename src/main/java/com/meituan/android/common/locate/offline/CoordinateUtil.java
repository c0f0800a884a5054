/*
 * Converts coordinates to and from "lat,lon" text and computes ellipsoidal distances,
 * perpendicular distances and course offsets. The format overloads share one static NumberFormat
 * guarded by a lock. getDistance(Coordinate, Coordinate) unpacks its arguments into the numeric
 * overload, and getVerticalDistance builds on three such distances.
 */
package com.meituan.android.common.locate.offline;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public final class CoordinateUtil {

    private static final String DEFAULT_SEPARATOR = ",";

    private static final NumberFormat NUMBER_FORMAT;

    private CoordinateUtil() {
    }

    static {
        // Uses a fixed locale, so the decimal mark is always a dot. Latitudes and
        // longitudes stay under 1000, so no grouping separator is ever reached.
        NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);
        // At most six fraction digits are kept, and trailing zeros are dropped because the number
        // instance has no minimum fraction digits; e.g. 39.90876549 formats as "39.908765" and
        // 116.4 as "116.4".
        NUMBER_FORMAT.setMaximumFractionDigits(6);
        NUMBER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    public static Coordinate create(String location) {
        // Expects "lat,lon". Extra parts are ignored, a string without a comma throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        final String[] locations = location.split(DEFAULT_SEPARATOR);
        return new Coordinate(Double.valueOf(locations[0].trim()), Double.valueOf(locations[1].trim()));
    }

    public static String format(Coordinate coordinate) {
        return format(coordinate.getLatitude(), coordinate.getLongitude());
    }

    public static String format(double latitude, double longitude) {
        // NumberFormat instances are not synchronized, so concurrent callers of the shared
        // instance must hold this lock.
        synchronized (NUMBER_FORMAT) {
            // The initial capacity of 25 fits two values of up to six decimals plus the separator
            // without resizing.
            return new StringBuilder(25)
                    .append(NUMBER_FORMAT.format(latitude))
                    .append(DEFAULT_SEPARATOR)
                    .append(NUMBER_FORMAT.format(longitude))
                    .toString();
        }
    }

    /**
     * 计算target点到first与second连线的垂直距离
     *
     * @return 返回距离
     */
    public static double getVerticalDistance(Coordinate target, Coordinate first, Coordinate second) {
        double af, bf, ab;
        af = getDistance(target, first);
        bf = getDistance(target, second);
        ab = getDistance(first, second);
        // By the law of cosines this is af·cos of the angle at first, which is the target's
        // projection along the line. Pythagoras then gives the perpendicular; e.g. af=5, bf=5,
        // ab=6 gives projection 36/12=3 and distance sqrt(25-9)=4. If first equals second, ab is 0
        // and the result is NaN.
        double projection = Math.abs((af * af - bf * bf + ab * ab) / (2.0 * ab));
        return Math.sqrt(af * af - projection * projection);
    }

    /**
     * 获取两点之间的实际距离
     *
     * @return 返回距离
     */
    public static double getDistance(Coordinate coordinate1, Coordinate coordinate2) {
        // 返回的距离单位是米
        double lat1 = coordinate1.getLatitude();
        double lng1 = coordinate1.getLongitude();
        double lat2 = coordinate2.getLatitude();
        double lng2 = coordinate2.getLongitude();
        return CoordinateUtil.getDistance(lat1, lng1, lat2, lng2);
    }

    /**
     * Vincenty's inverse formula on the WGS84 ellipsoid. It returns meters and takes its arguments
     * in degrees.
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Degrees to radians (pi/180).
        lon1 = lon1 * 0.017453292519943295; // 0.017453292519943295 = (2*pi/360)
        lon2 = lon2 * 0.017453292519943295;
        lat1 = lat1 * 0.017453292519943295;
        lat2 = lat2 * 0.017453292519943295;

        int i, MAXITERS;

        // Define WGS84 ellipsoid constants. a = major axis, b = minor
        // axis, f = flattening
        MAXITERS = 20;
        double a; // equatorial radius (meters)
        double b; // polar axis (meters)
        b = 6356752.3142;
        a = 6378137.0;
        double f; // flattening
        // With these axes f is about 1/298.257.
        f = (a - b) / a;

        // Intermediate values
        double L, U1, U2, sinU1, cosU1, sinU2, cosU2, lambda, lambdaOrig;

        L = lon2 - lon1;

        // Reduced latitudes on the auxiliary sphere, which the iteration below works on.
        U1 = Math.atan((1.0 - f) * Math.tan(lat1));
        U2 = Math.atan((1.0 - f) * Math.tan(lat2));

        cosU1 = Math.cos(U1);
        cosU2 = Math.cos(U2);
        sinU1 = Math.sin(U1);
        sinU2 = Math.sin(U2);

        lambda = L;
        double cosLambda, sinLambda;
        double sinSqSigma, sinSigma, cosSigma, sigma = 0.0, sinAlpha, cosSqAlpha, cos2SM, C;

        // Intermediate and output values
        double A = 0.0, B, deltaSigma = 0.0, delta, cosSqAlphaCache, cosUcosU, sinUsinU;

        // Refines lambda, the longitude difference on the auxiliary sphere, at most 20 times. For
        // nearly antipodal points that do not converge, the last iterate is used.
        for (i = 0; i < MAXITERS; i++) {
            lambdaOrig = lambda;
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = (cosU2 * sinLambda);
            double t2 = (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
            sinSqSigma = (t1 * t1) + (t2 * t2); // (14)
            sinSigma = Math.sqrt(sinSqSigma);
            cosUcosU = cosU1 * cosU2;
            sinUsinU = sinU1 * sinU2;
            cosSigma = sinUsinU + (cosUcosU * cosLambda); // (15)
            sigma = Math.atan2(sinSigma, cosSigma); // (16)
            if (sinSigma == 0) sinAlpha = 0.0; // (17)
            else sinAlpha = (cosUcosU * sinLambda / sinSigma);
            cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            if (cosSqAlpha == 0) cos2SM = 0.0; // (18)
            else cos2SM = cosSigma - (2.0 * sinUsinU / cosSqAlpha);
            cosSqAlphaCache = cosSqAlpha * ((a * a - b * b) / (b * b));
            A = 1.0
                    + cosSqAlphaCache
                    / 16384
                    * (4096 + cosSqAlphaCache * (-768 + cosSqAlphaCache
                    * (320 - 175 * cosSqAlphaCache))); // (3)
            B = cosSqAlphaCache / 1024
                    * (256 + cosSqAlphaCache * (-128 + cosSqAlphaCache
                    * (74 - 47 * cosSqAlphaCache))); // (4)
            C = (f / 16) * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha)); // (10)
            deltaSigma = B
                    * sinSigma
                    * (cos2SM + (B / 4)
                    * (cosSigma * (-1 + 2
                    * (cos2SM * cos2SM)) - (B / 6)
                    * cos2SM
                    * (-3 + 4 * (sinSigma * sinSigma))
                    * (-3 + 4 * (cos2SM * cos2SM)))); // (6)
            lambda = L
                    + (1.0 - C)
                    * f
                    * sinAlpha
                    * (sigma + C
                    * sinSigma
                    * (cos2SM + C * cosSigma
                    * (-1 + 2 * (cos2SM * cos2SM)))); // (11)
            // Relative change. Points on the same meridian keep lambda at 0, so this becomes 0/0 =
            // NaN and the loop runs all 20 passes; the distance is still computed from that
            // lambda.
            delta = (lambda - lambdaOrig) / lambda;
            if (Math.abs(delta) < 1.0e-12) {
                break;
            }
        }
        // The float cast keeps about seven significant digits; e.g. 1234567.89 m comes back as
        // about 1234568.
        float distance = (float) (b * A * (sigma - deltaSigma));
        return distance;

    }

    /**
     * 根据当前的位置和真北方向的夹角算出A点经B方向移动distance米后的坐标
     *
     * @param distance         移动距离 单位是米
     */
    public static Coordinate getCourseCoordinate(Coordinate oriCoord,
                                                 double trueCourseDegree, double distance) {
        // A flat-earth step: the course is clockwise from north, so 90 moves due east. The
        // distance is split into north and east parts and turned into angles with radius 6372814
        // m, and the east part is widened by 1/cos(lat).
        double tureCourseRadian = trueCourseDegree * (Math.PI / 180);
        double distanceN = distance * Math.cos(tureCourseRadian);
        double distanceE = distance * Math.sin(tureCourseRadian);
        double Adeltalat = distanceN;
        double AdeltaLon = distanceE;
        double lat = oriCoord.getLatitude();
        double lng = oriCoord.getLongitude();
        // earth radius in meters
        double dLat = Adeltalat / 6372814.0;
        double dLng = AdeltaLon / (6372814.0 * Math.cos(Math.PI
                * lat / 180));

        // Example: 1000 m due north gives dLat = 1000/6372814 rad, about 0.008991 degrees. Near
        // the poles cos(lat) approaches 0 and the longitude change grows without bound.
        double newLat = lat + dLat * 180 / Math.PI;
        double newLng = lng + dLng * 180 / Math.PI;

        return new Coordinate(newLat, newLng);
    }

}
