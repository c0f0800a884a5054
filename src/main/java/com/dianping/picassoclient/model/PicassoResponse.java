package com.dianping.picassoclient.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The scripts a Picasso request got, by name, and how it got them (200 fetched, 201 and 202
 * from the cache).
 */
public class PicassoResponse {
    public int resultCode;
    public Map<String, String> jsContents = new HashMap<>();
}
