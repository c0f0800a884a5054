package com.meituan.overseamerchant.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.rn.modules.AccountModule;
import com.meituan.overseamerchant.utils.RouteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ossmer://rn link opens the RN page: its root view runs the bundle with the link's props. */
@RunWith(RobolectricTestRunner.class)
public class OsmRnMainActivityTest {

    @Test
    public void reportLinkStartsTheBundleWithItsProps() {
        Application app = RuntimeEnvironment.getApplication();
        // The reviews list opens the report from its screen.
        Activity reviews = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.INSTANCE.openReport(reviews, 5L, 1);
        Intent intent = shadowOf(reviews).getNextStartedActivity();
        assertEquals(OsmRnMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        OsmRnMainActivity activity = Robolectric.buildActivity(OsmRnMainActivity.class, intent).setup().get();
        ReactRootView root = activity.findViewById(R.id.react_root);
        assertEquals("index", root.getJSModuleName());
        assertEquals("5", root.getAppProperties().getString("reviewId"));
        assertEquals("1", root.getAppProperties().getString("platformId"));

        ReactContext context = root.getReactInstanceManager().getCurrentReactContext();
        assertEquals("assets://report", context.getCatalystInstance().getSourceURL());
        assertNotNull(context.getNativeModule(AccountModule.class));
        assertEquals(activity, context.getCurrentActivity());
    }
}
