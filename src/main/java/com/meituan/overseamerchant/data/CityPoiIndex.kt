/*
 * Pairs a city position with a POI position; equality and hashing use only these two values.
 */
package com.meituan.overseamerchant.data

class CityPoiIndex(val cityIndex: Int, val poiIndex: Int) {

    override fun equals(other: Any?): Boolean {
        return if (other is CityPoiIndex) {
            other.cityIndex == cityIndex && other.poiIndex == poiIndex
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // For example, cityIndex 1 and poiIndex 2 give 31 + 2 = 33.
        return 31 * cityIndex + poiIndex
    }

    override fun toString(): String {
        return "CityPoiIndex(cityIndex=$cityIndex, poiIndex=$poiIndex)"
    }
}
