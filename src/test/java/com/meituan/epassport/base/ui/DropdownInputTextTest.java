package com.meituan.epassport.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meituan.epassport.base.DrawableRes2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the input's right icon lists its suggestions; a picked one becomes its text. */
@RunWith(RobolectricTestRunner.class)
public class DropdownInputTextTest {

    @Test
    public void pickedSuggestionBecomesTheText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DropdownInputText input = new DropdownInputText(activity, null);
        activity.setContentView(input);
        List<String> picked = new ArrayList<>();
        input.addTextListener(picked::add);
        input.setSuggestions(Arrays.asList("merchant01", "merchant02"));
        input.setToggleDrawable(activity.getResources().getDrawable(DrawableRes2.dropdownClosed));
        input.setRightCompoundDrawableVisibility(true);
        input.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();

        float x = input.getWidth() - 2, y = input.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);

        assertEquals("merchant02", input.getText().toString());
        assertEquals(Arrays.asList("merchant02"), picked);
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
