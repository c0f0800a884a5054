package com.dianping.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;

import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.PicassoPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Picasso page's CNB call (the page's CNB module, method exc) runs the web container's handler
 * of its method and the handler's answer comes back to the page's callback; a call with
 * unreadable args or without a method fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CNBTest {

    @Test
    public void picassoCallIsAnsweredByKnbHandler() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PicassoPage page = new PicassoPage(activity, "Picasso.page({});", new Point(360, 640), new JSONObject());
        final List<String> answers = new ArrayList<>();
        EventCallback callback = new EventCallback(page.getKey(), "cb1") {
            @Override
            public void onAction(JSONObject result) {
                answers.add("action " + result.optString("status") + " " + result.optString("version"));
            }

            @Override
            public void onFail(JSONObject result) {
                answers.add("fail " + result.optString("errMsg"));
            }
        };

        CNB cnb = (CNB) page.getService(CNB.class);
        cnb.exc(page, new JSONObject().put("method", "getVersion"), callback);
        cnb.exc(page, new JSONObject().put("method", "getVersion").put("args", "not json"), callback);
        cnb.exc(page, new JSONObject().put("args", "{}"), callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[action success 1.0.0, fail params error, fail method error]", answers.toString());
    }
}
