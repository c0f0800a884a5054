package com.meituan.android.mtnb.basicBusiness.core.service;

import com.meituan.android.mtnb.basicBusiness.core.CheckAuthenticationCommand;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

/**
 * Asks the authority server whether a page's signed url may use the bridge.
 */
public interface CheckAuthorityService {
    @GET
    Call<CheckAuthenticationCommand.Result> getCheckAuthority(@QueryMap java.util.Map<String, String> params);
}
