package com.meituan.overseamerchant.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.history.adapter.SingleDateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Verification history: the date strip starts at today, and tapping an earlier day selects it. */
@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryActivityTest {

    @Test
    public void dateStripSelectsTappedDay() {
        EPassportSdkManager.setToken("token-1");
        VerifyHistoryActivity activity = Robolectric.buildActivity(VerifyHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView dates = activity.findViewById(R.id.calendar_list);
        SingleDateAdapter adapter = (SingleDateAdapter) dates.getAdapter();
        assertEquals(0, adapter.getSelectedIndex());

        ViewGroup first = (ViewGroup) dates.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.today), ((TextView) first.findViewById(R.id.date_title)).getText().toString());
        dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.date_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getSelectedIndex());
    }
}
