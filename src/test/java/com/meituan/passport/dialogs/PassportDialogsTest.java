package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.ViewIds;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.view.ChoiceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The passport dialogs show their choices and hand the user's pick to whoever opened them. */
@RunWith(RobolectricTestRunner.class)
public class PassportDialogsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    @Test
    public void choiceDialogConfirmsAndCloses() {
        ChoiceDialog dialog = new ChoiceDialog().setCallback(new ChoiceDialog.ChoiceDialogCallback() {
            @Override public void onConfirm() { picked.add("confirm"); }
            @Override public void onCancel() { picked.add("other"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "choice");
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceView choices = find(dialog.getDialog().getWindow().getDecorView(), ChoiceView.class);
        assertEquals("确定", ((Button) choices.getChildAt(1)).getText().toString());
        choices.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm"), picked);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void listDialogHandsTheRowToItsParent() {
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        ListDialog dialog = new ListDialog();
        dialog.show(host.getChildFragmentManager(), "list");
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = dialog.getView().findViewById(ViewIds.listItemContainer);
        assertEquals(3, rows.getChildCount());
        TextView second = (TextView) rows.getChildAt(2);
        assertEquals("Shop B", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("b"), host.clicked);
    }

    public static class Host extends Fragment implements ListDialog.ListDialogCallback {
        final List<Object> clicked = new ArrayList<>();

        @Override
        public List<KeyValue> getItems() {
            return Arrays.asList(new KeyValue("a", "Shop A"), new KeyValue("b", "Shop B"));
        }

        @Override
        public View.OnClickListener getItemClickListener() {
            return v -> clicked.add(v.getTag());
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
