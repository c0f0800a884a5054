/*
 * Wraps a Retrofit CheckAuthorityService built once per adapter from MTNB.getRetrofit with a fixed
 * base URL. getCheckAuthority hands the map to the service and returns the Call unexecuted, so the
 * caller must execute or enqueue it before anything is sent.
 */
package com.meituan.android.mtnb.basicBusiness.core.service;

import com.meituan.android.mtnb.MTNB;
import com.meituan.android.mtnb.basicBusiness.core.CheckAuthenticationCommand;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.Map;

public class CheckAuthorityAdapter {

    private final CheckAuthorityService service;
    public CheckAuthorityAdapter() {
        Retrofit retrofit  = MTNB.getRetrofit("https://authority.example/");
        service = retrofit.create(CheckAuthorityService.class);
    }

    public Call<CheckAuthenticationCommand.Result> getCheckAuthority(Map<String,String> map) {
        return service.getCheckAuthority(map);
    }
}
