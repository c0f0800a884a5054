package com.meituan.android.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.meituan.android.contacts.R;
import com.meituan.android.contacts.config.FieldConfig;
import com.meituan.android.contacts.config.PageConfig;
import com.meituan.android.contacts.config.PageConfigRegistry;
import com.meituan.android.contacts.model.bean.FieldValue;
import com.meituan.android.contacts.view.FieldInputView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contact form: a required field left empty keeps the page open; a filled form returns its values. */
@RunWith(RobolectricTestRunner.class)
public class CommonInfoEditActivityTest {

    @Test
    public void submitValidatesThenReturnsTheValues() {
        PageConfigRegistry.register("contact", new PageConfig() {
            @Override
            public FieldConfig getFieldConfig() {
                FieldConfig config = new FieldConfig();
                config.fields.add(new FieldValue("name", "Name", true));
                config.fields.add(new FieldValue("phone", "Phone", true));
                return config;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonInfoEditActivity.class)
                .putExtra("category", "contact").putExtra("operType", 1);
        CommonInfoEditActivity<?> activity = Robolectric.buildActivity(CommonInfoEditActivity.class, intent).setup().get();
        LinearLayout fields = (LinearLayout) activity.findViewById(R.id.field_container);
        ((FieldInputView) fields.getChildAt(0)).getEditText().setText("Ana Lee");

        activity.findViewById(R.id.trip_hplus_passwordview).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Phone is required", ShadowToast.getTextOfLatestToast());

        ((FieldInputView) fields.getChildAt(1)).getEditText().setText("+00 5550100");
        activity.findViewById(R.id.trip_hplus_passwordview).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HashMap<?, ?> values = (HashMap<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("values");
        assertEquals("Ana Lee", values.get("name"));
        assertEquals("+00 5550100", values.get("phone"));
    }
}
