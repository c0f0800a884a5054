package com.meituan.overseamerchant.data.source;

import static org.junit.Assert.assertEquals;

import com.dianping.model.SimpleMsg;
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A back-end answer reaches exactly one callback: 422, success, a refusal with its message, or a transport error. */
@RunWith(RobolectricTestRunner.class)
public class MerchantRepositoryTest {

    private static MerchantResultDo result(int code, boolean present, String message) {
        MerchantResultDo result = new MerchantResultDo(present);
        result.code = code;
        result.message = message;
        return result;
    }

    @Test
    public void answersAreSortedToTheirCallbacks() {
        final List<String> calls = new ArrayList<>();
        MerchantResultCallback callback = new MerchantResultCallback() {
            @Override public void onStart() { calls.add("invalid"); }
            @Override public void onFail(String msg) { calls.add("fail:" + msg); }
            @Override public void onSuccess(MerchantResultDo data) { calls.add("ok"); }
            @Override public void onFinish() { calls.add("error"); }
        };
        MerchantRepository.ApiCallback<MerchantResultDo> handler = new MerchantRepository.ApiCallback<>(callback);

        handler.onRequestFinish(null, result(422, true, ""));
        handler.onRequestFinish(null, result(200, true, ""));
        handler.onRequestFinish(null, result(500, true, "refused"));
        handler.onRequestFinish(null, result(200, false, "absent"));
        handler.onRequestFailed(null, (SimpleMsg) null);

        assertEquals("[invalid, ok, fail:refused, fail:absent, error]", calls.toString());
    }
}
