package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * View helpers of the sign-in screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static String getText(TextView textView) {
        return textView == null ? "" : textView.getText().toString().trim();
    }

    public static String getText(EPassportFormEditText input) {
        return input == null || input.getText() == null ? "" : input.getText().trim();
    }

    /**
     * The activity that hosts the view, found through its context wrappers; null when none is.
     */
    public static FragmentActivity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static FragmentActivity findFragmentManager(View view) {
        return getActivity(view);
    }

    /**
     * The drawable resource decoded and scaled to a square of size pixels; null when there is
     * none (0, or -1, the default that IconEditText reads for an icon it is not given).
     */
    public static Bitmap loadBitmap(Context context, int size, int resId) {
        if (resId == 0 || resId == -1 || size <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * A submit button starts disabled until its form is filled in.
     */
    public static void resetState(View view) {
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
