/*
 * Holds device and app attributes as one flat set of mutable String properties, each mapped by
 * Gson's @SerializedName to a fixed JSON key. Every property defaults to an empty string, and the
 * JSON keys are set by the annotations rather than by the Kotlin names.
 */
package com.meituan.android.common.dfingerprint.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-arg constructor; Gson can create the
 * object through it, and keys missing from the JSON stay as empty strings rather than null.
 */
class DFPData {
    //账号信息
    @SerializedName("account")
    var account: String = ""
    @SerializedName("amname")
    var amname: String = ""
    @SerializedName("amvendor")
    var amvendor: String = ""
    //app的缓存占用
    @SerializedName("appCache")
    var appCache: String = ""
    //可用内存
    @SerializedName("availableMemory")
    var availableMemory: String = ""
    //可用的系统空间
    @SerializedName("availableSystem")
    var availableSystem: String = ""
    //蓝牙信息
    @SerializedName("bluetooth")
    var bluetooth: String = ""
    //主板名称
    @SerializedName("board")
    var board: String = ""
    //bootloader的版本
    @SerializedName("bootloader")
    var bootloader: String = ""
    //设备名称
    @SerializedName("device")
    var device: String = ""
    @SerializedName("graname")
    var graname: String = ""
    @SerializedName("gravendor")
    var gravendor: String = ""
    //acc_info：加速计数据；acc_status：加速计状态
    @SerializedName("acc_info")
    var accInfo: String = ""
    /**
     * The JSON keys here are snake_case or short codes that differ from the Kotlin names, so
     * renaming accInfo, accStatus or batteryChange leaves the JSON format unchanged.
     */
    @SerializedName("acc_status")
    var accStatus: String = ""
    //bc：电池变化信息
    @SerializedName("bc")
    var batteryChange: String = ""
    @SerializedName("gvri")
    var gvri: String = ""
    //硬件名称
    @SerializedName("hardware")
    var hardware: String = ""
    //主机名
    @SerializedName("hostname")
    var hostname: String = ""
    //是否支持蓝牙
    @SerializedName("isSupportBluetooth")
    var isBluetoothSupport: String = ""
    //手机生产厂商
    @SerializedName("manufacturer")
    var manufacturer: String = ""
    @SerializedName("misc")
    var misc: String = ""
    /**
     * Nearby base stations are held as one String, so any list has to be flattened into text
     * before assignment; Gson writes it as a JSON string, not an array.
     */
    @SerializedName("nearbyBaseStation")
    var nearbyBaseStation: String = ""
    //网络运营商的iso国家代码，如：cn
    @SerializedName("networkCountryIso")
    var networkCountryIso: String = ""
    //包名
    @SerializedName("packageName")
    var packageName: String = ""
    //手机类型
    @SerializedName("phoneType")
    var phoneType: String = ""
    //手机的产品名称
    @SerializedName("product")
    var product: String = ""
    @SerializedName("psuc")
    var psuc: String = ""
    //无线电固件版本
    @SerializedName("radio")
    var radio: String = ""
    /**
     * Like nearbyBaseStation, the sensor list is one String, serialized as a JSON string rather
     * than an array.
     */
    @SerializedName("sensorList")
    var sensorList: String = ""
    //SIM卡的iso国家代码，如：cn
    @SerializedName("simCountryIso")
    var simCountryIso: String = ""
    //构建标签
    @SerializedName("tags")
    var tags: String = ""
    //设备时区
    @SerializedName("timeZone")
    var timeZone: String = ""
    //总内存
    @SerializedName("totalMemory")
    var totalMemory: String = ""
    //总的系统空间
    @SerializedName("totalSystem")
    var totalSystem: String = ""
    @SerializedName("uevent")
    var uevent: String = ""
    @SerializedName("user")
    var user: String = ""
    /**
     * Because of the empty defaults, an unset field is still written under its key as an empty
     * string; Gson omits only null values by default.
     */
    @SerializedName("userAgent")
    var userAgent: String = ""
    //语音邮件的号码
    @SerializedName("voiceMailNumber")
    var voiceMailNumber: String = ""
    //启动时间
    @SerializedName("st1")
    var startupTime: String = ""
}
