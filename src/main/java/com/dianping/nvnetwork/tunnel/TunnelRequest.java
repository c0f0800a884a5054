/*
 * Holds one tunnel request in public fields; TunnelConnection.send accepts this object.
 */
package com.dianping.nvnetwork.tunnel;

import org.json.JSONObject;

public class TunnelRequest {
	public String id;
	public String method;
	public String url;
	public int timeout;
	public int zip;
	public JSONObject headers;
	public byte[] buffer;
    public boolean isNeedEncrypt;
}
