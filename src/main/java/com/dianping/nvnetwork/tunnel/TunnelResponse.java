/*
 * Holds one tunnel reply in public fields: status code, JSON headers, id and body bytes.
 */
package com.dianping.nvnetwork.tunnel;

import org.json.JSONObject;

public class TunnelResponse {

	public int statusCode;
	public JSONObject headers;
	public String id;
	public byte[] body;

}
