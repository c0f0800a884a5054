package com.meituan.overseamerchant.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The announcement opens its bundled page and hands the page its data once the page has loaded. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceWebActivityTest {

    @Test
    public void announcementPageGetsItsDataWhenLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnounceWebActivity.class)
                .putExtra("ANNOUNCE_DATA", "{\"title\":\"Maintenance tonight\"}");
        AnnounceWebActivity activity = Robolectric.buildActivity(AnnounceWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.knb_web_view);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, activity.getAnnounceUrl());
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("OMM:announcemen"));
        assertTrue(script, script.contains("Maintenance tonight"));
    }
}
