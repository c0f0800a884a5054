package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A class representing a combination of latitude and longitude coordinates
 * stored as {@link LatLng} values.
 * It is used to represent an area on the map. To create instances of this class, use the
 * {@link Builder} class.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The corners are normalized, not taken as given. Latitudes are ordered, and of the two ways
     * round, the shorter longitude span wins. A west of -170 and an east of 170 thus gives west
     * 170, east -170: a 20-degree span across ±180.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Use a builder to compensate for any value validation and swapping
        Builder builder = new Builder().include(southwest).include(northeast);
        this.southwest = new LatLng(builder.minLatitude, builder.westLongitude);
        this.northeast = new LatLng(builder.maxLatitude, builder.eastLongitude);
    }

    /**
     * Takes the edges as given, for a span that is already worked out and may exceed 180 degrees.
     */
    private LatLngBounds(double south, double west, double north, double east) {
        this.southwest = new LatLng(south, west);
        this.northeast = new LatLng(north, east);
    }

    /**
     * Builder used to construct a {@link LatLngBounds} object.
     */
    public static final class Builder {
        /**
         * Infinite starting latitudes let the first point set both limits. A NaN longitude marks
         * that no point has been included yet. build() with no point passes these values straight
         * on.
         */
        private double minLatitude = Double.POSITIVE_INFINITY;
        private double maxLatitude = Double.NEGATIVE_INFINITY;
        private double westLongitude = Double.NaN;
        private double eastLongitude = Double.NaN;

        /**
         * Includes a point to this builder. The bounds of this builder will be the
         * smallest bounds that includes all points included in it.
         *
         * @param point the point to include.
         * @return the builder itself.
         */
        public final Builder include(LatLng point) {
            minLatitude = Math.min(minLatitude, point.latitude);
            maxLatitude = Math.max(maxLatitude, point.latitude);

            final double lng = point.longitude;
            if (Double.isNaN(westLongitude)) {
                westLongitude = lng;
                eastLongitude = lng;
            } else {
                // A longitude already inside leaves the span alone; otherwise the nearer edge
                // moves out. Example: for span 170..170 and point -170, the west distance is 340
                // and the east distance is 20, so east becomes -170. Ties move the east edge.
                if (!isLongitudeInRange(lng)) {
                    if (westDistance(westLongitude, lng) < eastDistance(eastLongitude, lng)) {
                        westLongitude = lng;
                    } else {
                        eastLongitude = lng;
                    }
                }
            }

            return this;
        }

        private boolean isLongitudeInRange(double lng) {
            // A west edge greater than the east edge means the span crosses ±180 and wraps.
            if (westLongitude <= eastLongitude) {
                return westLongitude <= lng && lng <= eastLongitude;
            } else {
                return westLongitude <= lng || lng <= eastLongitude;
            }
        }

        /**
         * Creates a {@link LatLngBounds} with the current bounds of this builder.
         *
         * @return a {@link LatLngBounds} with the current bounds of this builder.
         */
        public final LatLngBounds build() {
            return new LatLngBounds(minLatitude, westLongitude, maxLatitude, eastLongitude);
        }
    }

    /**
     * Creates a {@link Builder} to start building a new bounds specification.
     *
     * @return a {@link Builder} to start building a new bounds specification.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns true if this bounds contains a the geographic location {@code point}.
     *
     * @param point a geographic location expressed as a {@link LatLng}.
     * @return true if this bounds contains a the geographic location {@code point}.
     */
    public boolean contains(LatLng point) {
        return isLatitudeInRange(point.latitude) && isLongitudeInRange(point.longitude);
    }

    /**
     * Returns true if all points in the argument are contained in this bounds.
     *
     * @param bounds the bounds to test containment in relation to this one.
     * @return true if all points in the argument are contained in this bounds.
     */
    public boolean contains(LatLngBounds bounds) {
        // Only the two corners are tested.
        return bounds != null && contains(bounds.southwest) && contains(bounds.northeast);
    }

    /**
     * Returns true when bounds intersect.
     *
     * @param bounds The bounds to intersect.
     * @return true when bounds intersect.
     */
    public boolean intersects(LatLngBounds bounds) {
        return bounds != null && (intersect(bounds) || bounds.intersect(this));
    }

    /**
     * judge whether this bounds intersected with another bounds.
     *
     * @param bounds The bounds to intersect.
     * @return true when bounds intersect.
     */
    public boolean intersect(LatLngBounds bounds) {
        if (bounds == null || bounds.northeast == null || bounds.southwest == null
                || this.northeast == null || this.southwest == null) {
            return false;
        }

        //两中心线是否相交逻辑判断
        double lineCenterCenterY = bounds.northeast.longitude + bounds.southwest.longitude
                - this.northeast.longitude - this.southwest.longitude; //这里关注两线段的Y轴投影是否有重叠
        double lineSpreadY = this.northeast.longitude - this.southwest.longitude + bounds.northeast.longitude
                - bounds.southwest.longitude;
        double lineCenterCenterX = bounds.northeast.latitude + bounds.southwest.latitude
                - this.northeast.latitude - this.southwest.latitude; //这里关注两线段的X轴投影是否有重叠
        double lineSpreadX = this.northeast.latitude - this.southwest.latitude + bounds.northeast.latitude
                - bounds.southwest.latitude;

        if (Math.abs(lineCenterCenterY) < lineSpreadY && Math.abs(lineCenterCenterX) < lineSpreadX) {
            return true;
        }
        return false;
    }

    /**
     * Returns a {@code LatLngBounds} encompassing this bounds and {@code point}.
     *
     * @param point a geographic location expressed as a {@link LatLng}.
     * @return a {@code LatLngBounds} encompassing this bounds and {@code point}.
     */
    public LatLngBounds including(LatLng point) {
        // Returns a new bounds and leaves this one unchanged. The edge choice matches
        // Builder.include.
        final double minLat = Math.min(southwest.latitude, point.latitude);
        final double maxLat = Math.max(northeast.latitude, point.latitude);
        double minLng = southwest.longitude;
        double maxLng = northeast.longitude;

        final double lng = point.longitude;
        if (!isLongitudeInRange(lng)) {
            if (westDistance(minLng, lng) < eastDistance(maxLng, lng)) {
                minLng = lng;
            } else {
                maxLng = lng;
            }
        }

        return new LatLngBounds(minLat, minLng, maxLat, maxLng);
    }

    /**
     * Degrees to go west from the edge to reach the longitude, kept in 0..360 for inputs within
     * ±180. For example, westDistance(10, -20) is 30 and eastDistance(10, -20) is 330.
     */
    private static double westDistance(double minLongitude, double longitude) {
        return (minLongitude - longitude + 360) % 360;
    }

    private static double eastDistance(double maxLongitude, double longitude) {
        return (longitude - maxLongitude + 360) % 360;
    }

    private boolean isLatitudeInRange(double latitude) {
        return southwest.latitude <= latitude && latitude <= northeast.latitude;
    }

    private boolean isLongitudeInRange(double longitude) {
        if (southwest.longitude <= northeast.longitude) {
            return southwest.longitude <= longitude && longitude <= northeast.longitude;
        } else {
            return southwest.longitude <= longitude || longitude <= northeast.longitude;
        }
    }

    /**
     * 获取bounds对应的中心点
     *
     * @return LatLng结构体
     */
    public LatLng getCenter() {
        double east = northeast.longitude;
        if (southwest.longitude > east) {
            east += 360;
        }
        double lng = (southwest.longitude + east) / 2;
        if (lng > 180) {
            lng -= 360;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, lng);
    }
}
