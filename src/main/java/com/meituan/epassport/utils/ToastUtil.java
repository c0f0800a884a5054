/*
 * Shows a short toast, vertically centered, that uses a custom layout with the given text in its
 * text view.
 */
package com.meituan.epassport.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.epassport.R;

public class ToastUtil {

    public static void show(Context context, String tvString) {

        // Inflated with no parent because the view is handed to the Toast through setView.
        View layout = LayoutInflater.from(context).inflate(R.layout.biz_toast_custom, null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(tvString);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
