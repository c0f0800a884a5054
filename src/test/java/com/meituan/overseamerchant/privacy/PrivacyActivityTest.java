package com.meituan.overseamerchant.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.source.PreferenceStore;
import com.meituan.overseamerchant.splash.SplashActivity;
import com.meituan.overseamerchant.web.PrivacyContentWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First-run consent: agreeing records it and opens the splash; declining asks once more and keeps the consent; the policy link opens the H5 policy page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static Dialog consentDialog(PrivacyActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyDialog dialog = (PrivacyDialog) activity.getFragmentManager().findFragmentByTag("privacy_dialog");
        assertNotNull(dialog);
        return dialog.getDialog();
    }

    @Test
    public void agreeRecordsConsentAndOpensTheSplash() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        consentDialog(activity).findViewById(R.id.right_btn).performClick();

        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceStore.Companion.getInstance().getBoolean("is_first_use_app", true));
    }

    @Test
    public void declineAsksOnceMoreAndGoingBackKeepsTheConsent() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog consent = consentDialog(activity);
        consent.findViewById(R.id.left_btn).performClick();

        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(again.isShowing());
        assertTrue(consent.isShowing());
        assertTrue(PreferenceStore.Companion.getInstance().getBoolean("is_first_use_app", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView content = consentDialog(activity).findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyContentWebActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").startsWith("https://"));
    }
}
