package com.meituan.android.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sankuai.android.share.BaseShareActivity;
import com.sankuai.android.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share screen: the panel lists the channels built for the page, and the system share sends its text and link. */
@RunWith(RobolectricTestRunner.class)
public class CommonShareActivityTest {

    @Test
    public void panelListsChannelsAndSystemShareSendsTheLink() {
        ShareCommonData data = new ShareCommonData("Spring menu", "New dishes this week", "http://shop.example/menu", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonShareActivity.class)
                .putExtra(BaseShareActivity.EXTRA_SHARE_DATA, data).putExtra(BaseShareActivity.EXTRA_SHARE_CONTENT_TYPE, 5);
        CommonShareActivity activity = Robolectric.buildActivity(CommonShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView channels = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("share_panel")
                .getView().findViewById(R.id.share_recycler_view);
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        assertEquals(6, channels.getAdapter().getItemCount());
        TextView system = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView cell = (TextView) channels.getChildAt(i);
            if ("More".contentEquals(cell.getText())) {
                system = cell;
            }
        }
        system.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("New dishes this weekhttp://shop.example/menu", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
