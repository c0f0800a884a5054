/*
 * Holds one chosen city and POI with their positions, ids, names and shop uuid. Two selections are
 * equal only when all six fields match, and the hash combines the same six fields in the same
 * order, so equal selections hash alike.
 */
package com.meituan.overseamerchant.data

class PoiSelection(
    val cityIndex: Int,
    private val cityName: String,
    val cityId: Int,
    val poiIndex: Int,
    val poiName: String,
    val shopuuid: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // cityName is private but readable here because other is the same class.
        if (other !is PoiSelection) return false

        if (cityIndex != other.cityIndex) return false
        if (cityName != other.cityName) return false
        if (cityId != other.cityId) return false
        if (poiIndex != other.poiIndex) return false
        if (poiName != other.poiName) return false
        if (shopuuid != other.shopuuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cityIndex
        result = 31 * result + cityName.hashCode()
        result = 31 * result + cityId
        result = 31 * result + poiIndex
        result = 31 * result + poiName.hashCode()
        result = 31 * result + shopuuid.hashCode()
        return result
    }

    override fun toString(): String {
        return "PoiSelection(cityIndex=$cityIndex, cityName=$cityName, cityId=$cityId, poiIndex=$poiIndex, " +
                "poiName=$poiName, shopuuid=$shopuuid)"
    }
}
