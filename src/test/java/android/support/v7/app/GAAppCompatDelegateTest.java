package android.support.v7.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.dianping.widget.view.NovaRecyclerView;
import com.dianping.widget.view.NovaRecyclerView2;
import com.dianping.widget.view.NovaTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Widgets: the GA delegates inflate Nova views in place of the framework and support ones. */
@RunWith(RobolectricTestRunner.class)
public class GAAppCompatDelegateTest {

    @Test
    public void delegatesBuildNovaViews() {
        // Each delegate installs itself into its own window, as AppCompat allows only one per window.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        GAAppCompatDelegateV14 v14 = new GAAppCompatDelegateV14(first, first.getWindow(), null);
        GAAppCompatDelegateV23 v23 = new GAAppCompatDelegateV23(second, second.getWindow(), null);

        assertTrue(v14.createView(null, "TextView", first, attrs) instanceof NovaTextView);
        assertTrue(v14.createView(null, "android.support.v7.widget.RecyclerView", first, attrs) instanceof NovaRecyclerView2);
        assertTrue(v23.createView(null, "android.support.v7.widget.RecyclerView", second, attrs) instanceof NovaRecyclerView);
    }
}
