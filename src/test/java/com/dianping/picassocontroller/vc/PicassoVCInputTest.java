package com.dianping.picassocontroller.vc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.picasso.rx.PicassoSubscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;

/** A chat card's input without its script fails each subscription once, and nothing reaches Rx's global error hook. */
@RunWith(RobolectricTestRunner.class)
public class PicassoVCInputTest {

    @Test
    public void inputWithoutScriptFailsEachSubscriptionOnce() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        RxJavaHooks.setOnError(e -> got.add("hook " + e.getMessage()));
        try {
            PicassoVCInput input = new PicassoVCInput();
            for (int round = 0; round < 2; round++) {
                final int subscription = round;
                input.observe(RuntimeEnvironment.getApplication()).subscribe(new PicassoSubscriber<PicassoVCInput>() {
                    @Override public void onCompleted() { got.add(subscription + " completed"); }
                    @Override public void onError(Throwable e) { got.add(subscription + " error " + e.getMessage()); }
                    @Override public void onNext(PicassoVCInput result) { got.add(subscription + " next"); }
                });
                for (int i = 0; i < 3000 && got.size() <= round; i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[0 error Js content is null, 1 error Js content is null]", got.toString());
        } finally {
            RxJavaHooks.reset();
        }
    }
}
