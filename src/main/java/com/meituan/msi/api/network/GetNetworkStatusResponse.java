package com.meituan.msi.api.network;

public class GetNetworkStatusResponse {
    public boolean isConnected;
    /** none, wifi, 2g, 3g, 4g, 5g or unknown. */
    public String networkType;
    /** The Wi-Fi network's or the carrier's name, when known. */
    public String networkName;
    public boolean isVPNConnected;
    public int networkQuality;
    public int tcpRTT;
    public int httpRTT;
    public int throughRTT;
}
