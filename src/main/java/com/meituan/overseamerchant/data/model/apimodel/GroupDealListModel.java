/*
 * Builds a GET request for an account's group deal list, parsed into GroupDealListResultDO.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.GroupDealListResultDO;

public final class GroupDealListModel{

	public Integer bizAccountId;
	/**
	 * DISABLED unless the caller changes it before createRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/groupdeallist.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<GroupDealListResultDO> createRequest(){
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		// bizacctid is the only possible query parameter and is left off when bizAccountId is
		// null, e.g. 7 gives ?bizacctid=7.
		if(this.bizAccountId != null) {
			builder.appendQueryParameter("bizacctid", this.bizAccountId.toString());
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, GroupDealListResultDO.ARCHIVE_CREATOR);
		// Sets the request's fail-over flag before returning it.
		request.setFailOver(true);
		return request;
	}
}
