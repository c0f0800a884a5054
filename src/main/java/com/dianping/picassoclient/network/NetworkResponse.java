package com.dianping.picassoclient.network;

/**
 * The raw body of an answer of the Picasso script service, and its message.
 */
public class NetworkResponse {
    public byte[] body;
    public String message;
}
