/*
 * Carries device and network details that the request beans attach as their context object. The
 * seven-argument constructor leaves platformType and requestApp null, and the nine-argument one
 * delegates to it and then fills both. There are no getters; toString is the only member that
 * reads the fields.
 */
package com.meituan.ssologin.entity;

public class RiskRuleLoginContext {

    private String deviceId;//设备id

    private String deviceName;//设备名称

    private String wifiname;//ssid

    private String wifimac;//bssid

    private int networkType;//网络类型

    private String version;//版本号

    private String deviceType;//设备类型
    
    private String platformType; //平台类型
    
    private String requestApp;  //请求应用

    public RiskRuleLoginContext(String deviceId,String deviceName,String wifiname
            ,String wifimac,int networkType,String version,String deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.wifiname = wifiname;
        this.wifimac = wifimac;
        this.networkType = networkType;
        this.version = version;
        this.deviceType = deviceType;
    }

    /**
     * Delegates first, so both constructors set the seven shared fields the same way.
     */
    public RiskRuleLoginContext(String deviceId,String deviceName,String wifiname
            ,String wifimac,int networkType,String version,String deviceType, String platformType, String requestApp) {
        this(deviceId, deviceName, wifiname, wifimac, networkType, version, deviceType);
        this.platformType = platformType;
        this.requestApp = requestApp;
    }

    /**
     * Concatenation prints unset fields as the text null, e.g. platformType='null' after the
     * seven-argument constructor.
     */
    @Override
    public String toString() {
        return "RiskRuleLoginContext{" +
            "deviceId='" + deviceId + '\'' +
            ", deviceName='" + deviceName + '\'' +
            ", wifiname='" + wifiname + '\'' +
            ", wifimac='" + wifimac + '\'' +
            ", networkType=" + networkType +
            ", version='" + version + '\'' +
            ", deviceType='" + deviceType + '\'' +
            ", platformType='" + platformType + '\'' +
            ", requestApp='" + requestApp + '\'' +
            '}';
    }
}
