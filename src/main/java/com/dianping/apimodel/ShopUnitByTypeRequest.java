/*
 * Builds a GET request for units of a given type, with user, shop and paging fields as optional
 * query parameters, and decodes the response as an ImSendGroupDo.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImSendGroupDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopUnitByTypeRequest {

	public Integer unitType;
	public String userId;
	public String shopId;
	public Integer shopType;
	/**
	 * start and limit page through results and are passed on unchecked, so negative or zero values
	 * reach the server as they are.
	 */
	public Integer start;
	public Integer limit;
	public CacheType cacheType = CacheType.NORMAL;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_queryunit_bytype.bin";
	
	public MApiRequest<ImSendGroupDo> createRequest() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		
		if(unitType != null) {
			builder.appendQueryParameter("unittype", unitType.toString());
		}
		if(userId != null) {
			builder.appendQueryParameter("userid", userId);
		}
		if(shopId != null) {
			builder.appendQueryParameter("shopid", shopId);
		}
		if(shopType != null) {
			builder.appendQueryParameter("shoptype", shopType.toString());
		}
		if(start != null) {
			builder.appendQueryParameter("start", start.toString());
		}
		if(limit != null) {
			builder.appendQueryParameter("limit", limit.toString());
		}
		
		// For example, unitType 2, shopId "88" and limit 20 produce
		// ?unittype=2&shopid=88&limit=20, in that order.
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, ImSendGroupDo.DECODER);
	}
}
