package com.meituan.rn.navigation.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Arguments;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.rn.OsmRnMainActivity;
import com.meituan.rn.common.module.ToastModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The generic modules the RN page carries: the navigator titles the page and pushes a screen, the message module toasts. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorModuleTest {

    @Test
    public void navigatorAndMessageModulesActOnThePage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://rn?bundlename=shopmanager"));
        OsmRnMainActivity activity = Robolectric.buildActivity(OsmRnMainActivity.class, link).setup().get();
        ReactContext context = ((ReactRootView) activity.findViewById(R.id.react_root))
                .getReactInstanceManager().getCurrentReactContext();
        NavigatorModule navigator = context.getNativeModule(NavigatorModule.class);

        WritableMap title = Arguments.createMap();
        title.putString("title", "Shops");
        title.putString("screenId", activity.getInstanceId());
        navigator.setTitle(title);

        WritableMap push = Arguments.createMap();
        push.putString("screen", "detail");
        navigator.push(push);

        WritableMap message = Arguments.createMap();
        message.putString("content", "saved");
        context.getNativeModule(ToastModule.class).info(message);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shops", ((TextView) activity.findViewById(R.id.rn_navigator_title)).getText().toString());
        Intent pushed = shadowOf(activity).getNextStartedActivity();
        assertEquals("ossmer://rn?reuse=1&reuseid=" + activity.getContextId() + "&modulename=detail",
                pushed.getDataString());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
