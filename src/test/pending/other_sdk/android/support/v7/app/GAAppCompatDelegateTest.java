package android.support.v7.app;

import static org.junit.Assert.assertTrue;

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
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        GAAppCompatDelegateV14 v14 = new GAAppCompatDelegateV14(activity, activity.getWindow(), activity);
        GAAppCompatDelegateV23 v23 = new GAAppCompatDelegateV23(activity, activity.getWindow(), activity);

        assertTrue(v14.createView(null, "TextView", activity, attrs) instanceof NovaTextView);
        assertTrue(v14.createView(null, "android.support.v7.widget.RecyclerView", activity, attrs) instanceof NovaRecyclerView2);
        assertTrue(v23.createView(null, "android.support.v7.widget.RecyclerView", activity, attrs) instanceof NovaRecyclerView);
    }
}
