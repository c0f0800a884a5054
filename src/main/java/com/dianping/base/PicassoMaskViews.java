/*
 * Builds the two placeholder views that PicassoFragment puts inside its mask. The error view shows
 * an icon above a prompt to tap and reload, and any tap on it runs the given listener. The loading
 * view shows a looping three-frame animation above a loading message. Both are centred vertical
 * LinearLayouts with the mask's grey background, tagged "PicassoMask".
 */
package com.dianping.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.communication.CommunicationIcons;
import com.dianping.picasso.PicassoUtils;

public class PicassoMaskViews {
    public static View createErrorView(Context context, View.OnClickListener onClickListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xfff0f0f0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView errorImage = new ImageView(context);
        errorImage.setImageResource(CommunicationIcons.errorIcon);
        // 40 dp of bottom padding separates the icon from the text below it.
        errorImage.setPadding(0, 0, 0, PicassoUtils.dip2px(context, 40.0F));
        layout.addView(errorImage);

        TextView tip = new TextView(context);
        tip.setText("网络出错啦，请点击按钮重新加载");
        tip.setTextColor(0xff878787);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layout.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The listener is on the whole layout, so a tap anywhere on the error view retries.
        layout.setOnClickListener(onClickListener);
        layout.setTag("PicassoMask");
        return layout;
    }

    public static View createLoadingView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xfff0f0f0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView loadingIcon = new ImageView(context);
        // The same centred, wrap-content params are reused for both the icon and the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(loadingIcon, params);

        TextView tip = new TextView(context);
        tip.setText("努力加载中...");
        tip.setTextColor(0xff878787);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layout.addView(tip, params);

        // Each frame shows for 200 ms, a 600 ms cycle; setOneShot(false) makes it loop until the
        // view is removed.
        AnimationDrawable animation = new AnimationDrawable();
        loadingIcon.setImageDrawable(animation);
        animation.addFrame(context.getResources().getDrawable(CommunicationIcons.loadingFrame1), 200);
        animation.addFrame(context.getResources().getDrawable(CommunicationIcons.loadingFrame2), 200);
        animation.addFrame(context.getResources().getDrawable(CommunicationIcons.loadingFrame3), 200);
        animation.setOneShot(false);
        animation.start();
        layout.setTag("PicassoMask");
        return layout;
    }
}
