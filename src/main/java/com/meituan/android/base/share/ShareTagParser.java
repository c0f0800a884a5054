/*
 * Turns a JSON array of tag objects into a list of ShareTag.
 */
package com.meituan.android.base.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTagParser {
	/**
	 * Returns an empty list for null or empty input, and also for invalid JSON. tag, logo,
	 * longtitle and infourl are read with getString, so a missing key throws; the catch then stops
	 * parsing and keeps the tags already added. The optional keys become empty strings when
	 * absent.
	 */
	public static List<ShareTag> parseShareTags(String jsonString) {
		List<ShareTag> tags = new ArrayList<ShareTag>();
		if (TextUtils.isEmpty(jsonString)) {
			return tags;
		}
		ShareTag tag;
		try {
			JSONArray array = new JSONArray(jsonString);
			JSONObject jsonObject;
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				tag = new ShareTag();
				tag.tag = jsonObject.getString("tag");
				tag.logo = jsonObject.getString("logo");
				tag.longTitle = jsonObject.getString("longtitle");
				tag.infoUrl = jsonObject.getString("infourl");
				tag.color = jsonObject.optString("color");
				tag.festival = jsonObject.optString("festival");
				tag.shortTag = jsonObject.optString("shorttag");
				tags.add(tag);
			}
		} catch (JSONException e) {
			// ignore
		}
		return tags;
	}
}
