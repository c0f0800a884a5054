package com.sankuai.meituan.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A route's loading page shows the handler's view and hands the target intent to it; an unknown route closes. */
@RunWith(RobolectricTestRunner.class)
public class ArbiterLoadingActivityTest {

    static class PageHandler extends LoadingPageHandler {
        Intent finished;

        @Override
        protected String[] getRequiredPermissions() {
            return new String[]{"ossmer://loading/shop"};
        }

        @Override
        protected View createView(Activity activity) {
            TextView view = new TextView(activity);
            view.setText("loading");
            return view;
        }

        @Override
        protected void finishPage(Activity activity, Intent intent) {
            finished = intent;
        }
    }

    @Test
    public void routeOpensHandlerPageAndUnknownRouteCloses() {
        PageHandler handler = new PageHandler();
        assertTrue(RouteInstrumentation.registerHandler(handler));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://loading/shop?id=7"));
        ActivityController<ArbiterLoadingActivity> controller = Robolectric.buildActivity(ArbiterLoadingActivity.class, intent).setup();
        View content = controller.get().findViewById(android.R.id.content);
        assertEquals("loading", ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString());
        assertEquals("7", handler.finished.getData().getQueryParameter("id"));

        ArbiterLoadingActivity unknown = Robolectric.buildActivity(ArbiterLoadingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://loading/none"))).create().get();
        assertTrue(unknown.isFinishing());
    }
}
