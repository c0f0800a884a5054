/*
 * Holds one flat record of many readings, each kept as text, for Gson to write out as a JSON
 * object or fill from one. Every property is a mutable String that starts as "" and carries a
 * @SerializedName annotation, and that annotation alone sets its JSON key, so the Kotlin name and
 * the key can differ. Callers set whichever fields they have and leave the rest empty. The class
 * does no validation, and nothing depends on the order the fields are set in.
 */
package com.meituan.android.common.dfingerprint.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson can build this through its no-arg constructor, so the property initializers run and any key
 * missing from the input leaves its field as "" instead of null; an unset field is also written as
 * an empty string rather than dropped, since Gson skips only null fields by default.
 */
class CommonData {

    /**
     * Every field follows this pattern: renaming the property leaves the JSON unchanged, while
     * editing the annotation string changes the key a reader of the JSON sees.
     */
    @SerializedName("roam")
    var roam: String = ""

    @SerializedName("serial")
    var serial: String = ""

    /**
     * Number-like values are stored as text; when reading, Gson's String handling also accepts a
     * bare JSON number, so "timestamp": 12345 becomes the string "12345".
     */
    @SerializedName("timestamp")
    var timestamp: String = ""

    @SerializedName("cpuABI")
    var cpuABI: String = ""

    @SerializedName("gss")
    var gss: String = ""

    /**
     * The snake_case key "sim_mobile" and the camelCase property are linked only through this
     * annotation.
     */
    @SerializedName("sim_mobile")
    var simMobile: String = ""

    @SerializedName("brand")
    var brand: String = ""

    @SerializedName("installtime")
    var installtime: String = ""

    @SerializedName("displayRom")
    var displayRom: String = ""

    @SerializedName("dpi")
    var dpi: String = ""

    @SerializedName("gps_location")
    var gpsLocation: String = ""

    @SerializedName("platform")
    var platform: String = ""

    @SerializedName("prop")
    var prop: String = ""

    @SerializedName("androidApp10")
    var androidApp10: String = ""

    @SerializedName("music_hash")
    var musicHash: String = ""

    @SerializedName("appVersion")
    var appVersion: String = ""

    @SerializedName("androidSysApp10")
    var androidSysApp10: String = ""

    @SerializedName("currentWifi")
    var currentWifi: String = ""

    @SerializedName("androidAppCnt")
    var androidAppCnt: String = ""

    @SerializedName("cpufreq")
    var cpufreq: String = ""

    @SerializedName("systemVolume")
    var systemVolume: String = ""

    @SerializedName("photo_hash")
    var photoHash: String = ""

    @SerializedName("version")
    var version: String = ""

    @SerializedName("cpuUsage")
    var cpuUsage: String = ""

    @SerializedName("ip")
    var ip: String = ""

    @SerializedName("rom")
    var rom: String = ""

    @SerializedName("ui_counts")
    var uiCounts: String = ""

    @SerializedName("suc")
    var suc: String = ""

    @SerializedName("sus")
    var sus: String = ""

    @SerializedName("telephony")
    var telephony: String = ""

    @SerializedName("stgyspitep")
    var stgyspitep: String = ""

    @SerializedName("localizers")
    var localizers: String = ""

    @SerializedName("availableSD")
    var availableSD: String = ""

    @SerializedName("mno")
    var mno: String = ""

    @SerializedName("sigc")
    var sigc: String = ""

    @SerializedName("wifiList")
    var wifiList: String = ""

    @SerializedName("kernel_version")
    var kernelVersion: String = ""

    @SerializedName("coordinates")
    var coordinates: String = ""

    @SerializedName("firstlaunchtime")
    var firstlaunchtime: String = ""

    @SerializedName("brightness")
    var brightness: String = ""

    @SerializedName("battery")
    var battery: String = ""

    @SerializedName("networkType")
    var networkType: String = ""

    @SerializedName("baseStation")
    var baseStation: String = ""

    @SerializedName("region")
    var region: String = ""

    @SerializedName("existQemu")
    var existQemu: String = ""

    @SerializedName("sdkVersion")
    var sdkVersion: String = ""

    @SerializedName("totalSD")
    var totalSD: String = ""

    /**
     * The key is "ls", so when tracing the JSON, search by the annotation value, not by the
     * property name.
     */
    @SerializedName("ls")
    var locationStatus: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("fingerprint")
    var fingerprint: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("IMSI")
    var IMSI: String = ""

    /**
     * The key "t" is separate from the "temp" key further down; the two fields are set and sent
     * independently.
     */
    @SerializedName("t")
    var deviceTemperature: String = ""

    @SerializedName("androidId")
    var androidId: String = ""

    @SerializedName("resolution")
    var resolution: String = ""

    @SerializedName("sandbox")
    var sandbox: String = ""

    @SerializedName("hook")
    var hook: String = ""

    @SerializedName("existPipe")
    var existPipe: String = ""

    @SerializedName("nfc")
    var nfc: String = ""

    @SerializedName("voltage")
    var voltage: String = ""

    @SerializedName("cpu_core")
    var cpuCore: String = ""

    /**
     * The property is root but the key is "rooted".
     */
    @SerializedName("rooted")
    var root: String = ""

    @SerializedName("dataState")
    var dataState: String = ""

    @SerializedName("model")
    var model: String = ""

    @SerializedName("startupTime")
    var startupTime: String = ""

    @SerializedName("wifiMacAddress")
    var wifiMacAddress: String = ""

    @SerializedName("randomMacAddress")
    var randomMacAddress: String = ""

    @SerializedName("is_emu")
    var isEmu: String = ""

    @SerializedName("isProxy")
    var isProxy: String = ""

    /**
     * The property internetCall is written under the key "inetState".
     */
    @SerializedName("inetState")
    var internetCall: String = ""

    @SerializedName("wifi")
    var wifi: String = ""

    @SerializedName("usb_access")
    var usbAccess: String = ""

    @SerializedName("loader")
    var loader: String = ""

    @SerializedName("dataActivity")
    var dataActivity: String = ""

    /**
     * "gss2" is its own key; setting gss does not touch this field, and the reverse also holds.
     */
    @SerializedName("gss2")
    var gss2: String = ""

    @SerializedName("gvb")
    var gvb: String = ""

    @SerializedName("IMEI")
    var IMEI: String = ""

    /**
     * The property vpn is written under the key "isVPN".
     */
    @SerializedName("isVPN")
    var vpn: String = ""

    @SerializedName("debuggable")
    var debuggable: String = ""

    @SerializedName("wi")
    var wi: String = ""

    @SerializedName("screenCapture")
    var screenCapture: String = ""

    @SerializedName("simSerialNumber")
    var simSerialNumber: String = ""

    @SerializedName("debug")
    var debug: String = ""

    @SerializedName("lightSensor")
    var lightSensor: String = ""

    @SerializedName("bluetooth_le")
    var bluetooth_le: String = ""

    @SerializedName("language")
    var language: String = ""

    @SerializedName("secure")
    var secure: String = ""

    @SerializedName("app_dection")
    var appDection: String = ""

    @SerializedName("telState")
    var telState: String = ""

    @SerializedName("temp")
    var temp: String = ""

    /**
     * The property screeRecord is written under the key "screenRecord", so the JSON key keeps its
     * spelling even though the property name differs.
     */
    @SerializedName("screenRecord")
    var screeRecord: String = ""
}
