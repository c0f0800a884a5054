package com.meituan.overseamerchant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ossmer://web link opens the decoded page in the web fragment, under the title bar. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webLinkLoadsTheDecodedPageWithTitleBar() {
        String page = "https://merchant.example/app/shop.html?needLogin=false";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://web?url=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.knb_web_view);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "&"));
        assertTrue(loaded, loaded.contains("lang="));
        assertTrue(loaded, loaded.contains("product=osmerchant"));
        assertNotNull(activity.findViewById(R.id.web_title_bar));

        // A plain https link opened from a screen is turned into the in-app web link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://merchant.example/help.html")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ossmer://web?url=https%3A%2F%2Fmerchant.example%2Fhelp.html", next.getDataString());
    }
}
