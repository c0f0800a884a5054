/*
 * Swaps framework widgets in inflated layouts for same-named Nova subclasses. createView, the hook
 * AppCompatDelegateImpl uses during layout inflation, matches the XML tag against twelve short
 * framework names plus the fully qualified support RecyclerView name. On a match it builds the
 * Nova view from the given context and attributes. Every other tag falls through to the
 * superclass, so the usual AppCompat substitution still applies to it.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.dianping.widget.view.NovaButton;
import com.dianping.widget.view.NovaCheckBox;
import com.dianping.widget.view.NovaFrameLayout;
import com.dianping.widget.view.NovaGridView;
import com.dianping.widget.view.NovaImageButton;
import com.dianping.widget.view.NovaImageView;
import com.dianping.widget.view.NovaLinearLayout;
import com.dianping.widget.view.NovaListView;
import com.dianping.widget.view.NovaRecyclerView2;
import com.dianping.widget.view.NovaRelativeLayout;
import com.dianping.widget.view.NovaScrollView;
import com.dianping.widget.view.NovaTableLayout;
import com.dianping.widget.view.NovaTextView;

public class GAAppCompatDelegateV14 extends AppCompatDelegateImpl {

    public GAAppCompatDelegateV14(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    /**
     * Matching is exact and case-sensitive on the tag as written, so a qualified tag such as
     * android.widget.TextView misses the short-name cases and goes to super. name must not be
     * null, because a switch on a null String throws NullPointerException. parent is used only on
     * the fallback path.
     */
    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        switch (name) {
            case "TextView":
                view = new NovaTextView(context, attrs);
                break;
            case "ImageView":
                view = new NovaImageView(context, attrs);
                break;
            case "Button":
                view = new NovaButton(context, attrs);
                break;
            case "CheckBox":
                view = new NovaCheckBox(context, attrs);
                break;
            case "ImageButton":
                view = new NovaImageButton(context, attrs);
                break;
            case "LinearLayout":
                view = new NovaLinearLayout(context, attrs);
                break;
            case "RelativeLayout":
                view = new NovaRelativeLayout(context, attrs);
                break;
            case "TableLayout":
                view = new NovaTableLayout(context, attrs);
                break;
            case "FrameLayout":
                view = new NovaFrameLayout(context, attrs);
                break;
            case "ListView":
                view = new NovaListView(context, attrs);
                break;
            case "GridView":
                view = new NovaGridView(context, attrs);
                break;
            case "ScrollView":
                view = new NovaScrollView(context, attrs);
                break;
            // Here the support RecyclerView tag becomes NovaRecyclerView2, while the V23 delegate
            // maps the same tag to NovaRecyclerView.
            case "android.support.v7.widget.RecyclerView":
                view = new NovaRecyclerView2(context, attrs);
                break;
            default:
                view = super.createView(parent, name, context, attrs);
                break;
        }

        return view;
    }
}
