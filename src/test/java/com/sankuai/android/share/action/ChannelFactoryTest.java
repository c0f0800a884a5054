package com.sankuai.android.share.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareHandler.ShareChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share a link: each channel from ChannelFactory does its platform action or reaches its SDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFactoryTest {

    private final ShareBaseBean bean = new ShareBaseBean("Title", "Desc", "https://example.com/d/1");
    private Activity activity;

    @Before
    public void setUp() {
        ShareMessageCache.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void copyPutsTheShareOnTheClipboard() {
        ChannelFactory.createChannel(activity, ShareChannel.COPY).share(bean, null);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Title Desc https://example.com/d/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(ShareStrings.copySuccess), ShareMessageCache.getMessage(activity));
        ChannelFactory.createChannel(activity, ShareChannel.COPY).share(new ShareBaseBean(null, "Desc", "https://example.com/d/1"), null);
        assertEquals("Desc https://example.com/d/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emailOpensAMailAppWithTitleAndLink() {
        ChannelFactory.createChannel(activity, ShareChannel.EMAIL).share(bean, null);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertEquals("Title", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Deschttps://example.com/d/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weixinWithoutTheAppFailsWithAMessage() {
        final ShareCallback.ShareResult[] result = new ShareCallback.ShareResult[1];
        ChannelFactory.createChannel(activity, ShareChannel.WEIXIN_CIRCLE).share(bean, new ShareCallback() {
            @Override
            public void onShareResult(ShareChannel channel, ShareCallback.ShareResult shareResult) {
                assertEquals(ShareChannel.WEIXIN_CIRCLE, channel);
                result[0] = shareResult;
            }
        });

        assertEquals(ShareCallback.ShareResult.FAILED, result[0]);
        assertEquals(activity.getString(ShareStrings.weixinNotInstalled), ShareMessageCache.getMessage(activity));
    }
}
