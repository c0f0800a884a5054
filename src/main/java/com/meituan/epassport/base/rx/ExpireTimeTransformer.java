package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import rx.functions.Func1;

/**
 * The gateway gives a token's expireIn and refreshIn as seconds from now; the stores and
 * EPassportSdkManager.getToken compare them with the clock, so they are turned into epoch seconds.
 */
public class ExpireTimeTransformer {

    public static <T> Func1<EPassportApiResponse<T>, EPassportApiResponse<T>> expireTimeTransformer() {
        return response -> {
            if (response != null) {
                Object data = response.getData();
                AccessToken token = null;
                if (data instanceof TokenBaseModel) {
                    token = ((TokenBaseModel) data).getAccessToken();
                } else if (data instanceof RefreshToken) {
                    token = ((RefreshToken) data).getToken();
                }
                if (token != null) {
                    int now = (int) (System.currentTimeMillis() / 1000);
                    token.setExpireIn(now + token.getExpireIn());
                    token.setRefreshIn(now + token.getRefreshIn());
                }
            }
            return response;
        };
    }
}
