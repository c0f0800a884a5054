package com.meituan.retrofit2.androidadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** Loaders: a started loader runs its observable or call and delivers what it gives. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private final List<LoaderResult<String>> delivered = new ArrayList<>();

    private void start(Loader<LoaderResult<String>> loader) {
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
    }

    @Test
    public void rxLoaderDeliversTheEmission() {
        start(new RxLoader<>(RuntimeEnvironment.getApplication(), Observable.just("shops"), false));
        assertEquals("shops", delivered.get(0).data);
    }

    @Test
    public void callLoaderDeliversTheCallsFailure() {
        IOException offline = new IOException("offline");
        Call<String> call = new Call<String>() {
            public Response<String> execute() { return null; }
            public void enqueue(Callback<String> callback) { callback.onFailure(this, offline); }
            public void cancel() { }
            public boolean isCanceled() { return false; }
            public Call<String> clone() { return this; }
            public Request request() { return null; }
        };
        start(new CallLoader<>(RuntimeEnvironment.getApplication(), call, false));
        assertSame(offline, delivered.get(0).error);
    }
}
