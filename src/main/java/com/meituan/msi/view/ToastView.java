/*
 * Shows a toast described by a ToastApiParam. show() picks the title or message text view, applies
 * bold text and the touch mask, and lets setImage choose between spinner and icon. It then posts
 * hideRunnable on handler after the duration. hideRunnable hides the view and detaches it, while
 * cancelHideTask and onDetachedFromWindow drop a pending hide. The image loader made in show()
 * waits in requestCreator until setImage needs it.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.msi.LayoutIds;
import com.meituan.msi.MsiResourceIdsPair;
import com.meituan.msi.ViewIds;
import com.meituan.msi.api.toast.ToastApiParam;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.util.ScreenUtil;
import com.meituan.msi.util.ViewUtils;
import com.meituan.msi.util.file.FileHelper;
import com.squareup.picasso.RequestCreator;

public class ToastView extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private ProgressBar loadingView;
    private ImageView iconView;
    /**
     * Created in initView with no Looper argument, so hideRunnable runs on the Looper of the
     * thread that built the view.
     */
    private Handler handler;
    private boolean masked = false;
    private RequestCreator requestCreator;

    /**
     * Sets GONE first and then detaches, so once this runs the toast is hidden and no longer
     * inside its parent.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(ToastView.this);
            }
        }
    };

    public ToastView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);

        View.inflate(context, LayoutIds.TOAST_VIEW, this);
        iconView = (ImageView) findViewById(ViewIds.ICON_VIEW);
        loadingView = (ProgressBar) findViewById(ViewIds.LOADING_VIEW);
        titleView = (TextView) findViewById(ViewIds.TITLE_VIEW);
        messageView = (TextView) findViewById(ViewIds.MESSAGE_VIEW);

        handler = new Handler();
    }

    private RequestCreator getRequestCreator() {
        return requestCreator;
    }

    /**
     * 'none' hides both spinner and icon, empty or 'success' shows the built-in resource icon, and
     * 'loading' shows only the spinner. Any other string is loaded into iconView by
     * requestCreator; with no creator set, the icon is shown but left unchanged.
     */
    private void setImage(String image) {
        if ("none".equals(image)) {
            loadingView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(image) || "success".equals(image)) {
            loadingView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(MsiResourceIdsPair.resourceIdSecond);
            return;
        } else if ("loading".equals(image)) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            RequestCreator reqCreator = getRequestCreator();
            if (reqCreator != null) {
                reqCreator.into(iconView);
            }
            return;
        }
        // Reached only from the 'none' and 'loading' branches, because the icon branches return
        // early.
        iconView.setVisibility(GONE);
    }

    public void cancelHideTask() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void show(Boolean loading, ToastApiParam options, ApiCallContext callContext, boolean show) {
        // Built first so setImage can use it when options.image names a custom image, and it
        // replaces any creator given through setRequestCreator.
        requestCreator = FileHelper.loadImage(callContext.getContext(), options.image, callContext);
        cancelHideTask();
        String title = options.title;
        // any icon other than none/loading falls back to success
        String icon = "none".equals(options.icon) || "loading".equals(options.icon)
                ? options.icon : "success";
        String image = options.image;
        int duration = options.duration;
        boolean mask = options.mask;

        TextView textView = titleView;
        // With no icon and no image the text goes to messageView; otherwise titleView is used,
        // e.g. icon 'error' becomes 'success' and selects titleView.
        if ("none".equals(icon) && TextUtils.isEmpty(options.image)) {
            textView = messageView;
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);
        } else {
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            titleView.setText(title);
        }

        ViewUtils.setTextBold(textView, show);
        setMask(mask);

        // A loading toast returns before any hide is scheduled, and the pending hide was already
        // cancelled above, so it is not hidden by this handler.
        if (loading) {
            setImage("loading");
            return;
        } else {
            if (!TextUtils.isEmpty(image)) {
                setImage(image);
            } else {
                setImage(icon);
            }
        }

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideRunnable, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        int titleBarHeight = ScreenUtil.getTitleBarHeight();
        // The cast requires FrameLayout params from the parent, or it throws ClassCastException;
        // e.g. a 24 px status bar and a 48 px title bar give a 72 px top margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = statusBarHeight + titleBarHeight;
        this.setLayoutParams(layoutParams);

    }

    @Override
    public void onDetachedFromWindow() {
        cancelHideTask();
        super.onDetachedFromWindow();
    }

    protected void setMask(boolean mask) {
        if (mask) {
            // Returning true consumes every touch that reaches the toast, so it is not passed to
            // views beneath it; null restores normal handling.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
        masked = mask;
    }

    public void setRequestCreator(RequestCreator requestCreator) {
        this.requestCreator = requestCreator;
    }

}
