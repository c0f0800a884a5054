/*
 * Builds a GET request for the units of a shop or user. It adds userid, shopid, entrysource and
 * bizid as query parameters when they are set and decodes the response as an ImSendGroupDo, the
 * same type ShopUnitByTypeRequest returns.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImSendGroupDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopUnitsRequest {

	public String userId;
	public String shopId;
	public String bizId;
	public String entrySource;
	public CacheType cacheType = CacheType.NORMAL;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_queryunits.bin";
	
	public MApiRequest<ImSendGroupDo> createRequest() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		
		if(userId != null) {
			builder.appendQueryParameter("userid", userId);			
		}
		if(shopId != null) {
			builder.appendQueryParameter("shopid", shopId);			
		}
		if(entrySource != null) {
			// Parameters are appended in code order, so entrysource comes before bizid even though
			// bizId is declared first.
			builder.appendQueryParameter("entrysource", entrySource);			
		}
		if(bizId != null) {
			builder.appendQueryParameter("bizid", bizId);			
		}
		
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, ImSendGroupDo.DECODER);
	}
}
