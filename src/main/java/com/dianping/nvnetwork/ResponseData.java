/*
 * Plain mutable holder for a request's outcome: success flag, status, payload, timing marks and
 * error details.
 */
package com.dianping.nvnetwork;

import org.json.JSONObject;

public class ResponseData {
    public boolean success;
    public int statusCode;
    public byte[] data;
    public JSONObject json;
    public long startTime;
    public long endTime;
    public long sendTime;
    public long receiveTime;

    public String requestKey;

    public int errorCode;
    public String errorMessage;

}
