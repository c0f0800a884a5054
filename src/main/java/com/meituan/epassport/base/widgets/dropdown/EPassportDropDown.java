/*
 * Builds one full-size PopupWindow holding a height-capped DropDownListView when the view is
 * created, and reuses it for every show. setData stores the items and, when they are non-empty,
 * builds a new DropDownAdapter whose row clicks come back through getOnItemClickListener and
 * dismissPopup. showAt marks the view selected and posts the actual display. When the window
 * closes, the selected state is cleared, the optional Dismisser runs and clicks are blocked for
 * 200 ms. The cancelable flag decides whether outside touches and touches on the popup background
 * close it, and whether the view stays clickable.
 */
package com.meituan.epassport.base.widgets.dropdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;

import java.util.List;

/**
 * TextView that opens a list popup below itself or another anchor. Show and dismiss do nothing
 * unless the context is a FragmentActivity.
 */
@SuppressLint("AppCompatCustomView")
public class EPassportDropDown<T extends DropDownItem> extends TextView {
    protected Context context;
    /**
     * setCancelable copies this into the window's outside-touch setting and the view's
     * clickability.
     */
    protected boolean cancelable = true;
    protected PopupWindow popupWindow;
    protected List<T> items;
    protected ItemClickListener itemClickListener;
    /**
     * Optional extra callback that runs each time the popup window is dismissed.
     */
    protected Dismisser dismisser;
    private DropDownListView listView;

    public EPassportDropDown(Context context) {
        this(context, null);
    }

    public EPassportDropDown(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPassportDropDown(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPopup();
    }

    private void initPopup() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes2.dropDownPopup, null);
        layout.setPadding(0, 0, 0, 0);
        listView = (DropDownListView) layout.findViewById(IdRes2.dropDownListView);

        // MATCH_PARENT on both axes makes the popup fill the available area; on Android N and
        // later showPopupAt trims its height to the space below the anchor.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorRes2.dropDownBackground)));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // Touches that no child of the root layout handles close the popup when cancelable;
        // returning false lets the event carry on.
        layout.setOnTouchListener(this::onLayoutTouch);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
    }

    private void onPopupDismissed() {
        // The window is already closed at this point, so dismissPopup only clears the selected
        // state.
        dismissPopup();
        setClickable(false);
        if (dismisser != null) {
            dismisser.dismiss();
        }
        // Clicks stay off for 200 ms so that a tap landing right after dismissal is not taken as a
        // click. Afterwards clickability goes back to the cancelable setting.
        new Handler(Looper.getMainLooper()).postDelayed(this::enableClick, 200L);
    }

    private boolean onLayoutTouch(View view, MotionEvent event) {
        if (cancelable) {
            dismissPopup();
        }
        return false;
    }

    private void enableClick() {
        setClickable(cancelable);
    }

    private void showPopupAt(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Before Android N, showAsDropDown places the window 1 px under the anchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(anchor, 0, 1);
        } else {
            // 按锚点下方到屏幕底部的距离设置高度，并显示在锚点正下方
            final Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Height is the real screen height minus the anchor's visible bottom; a 2400 px screen
            // with the anchor ending at 600 px gives 1800 px.
            int height2 = displayMetrics.heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height2);
            int[] xy = new int[2];
            anchor.getLocationOnScreen(xy);
            // Y is the anchor's on-screen top plus its height plus 1 px, so the window starts just
            // under the anchor, at x 0.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, xy[1] + anchor.getHeight() + 1);
        }
    }

    public void refreshAdapter() {
        // A new adapter is made on every refresh and bound to this view, so row clicks reach its
        // listener and dismissPopup.
        DropDownAdapter adapter = new DropDownAdapter(context, this);
        listView.setAdapter(adapter);
        adapter.setItems(items);
    }

    public void dismissPopup() {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        setSelected(false);
        if (popupWindow != null && popupWindow.isShowing()) {
            // No dismiss is attempted while the activity is finishing.
            if (!(((FragmentActivity) context).isFinishing())) {
                popupWindow.dismiss();
            }
        }
    }

    public ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    /**
     * 显示
     */
    public void show() {
        showAt(this);
    }

    /**
     * 显示在指定位置
     */
    public void showAt(View anchor) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        if (anchor == null) {
            return;
        }
        setSelected(true);
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (!(((FragmentActivity) context).isFinishing())) {
                // Display is posted to this view's message queue; by then showPopupAt returns
                // without showing if the anchor has no window token, yet the view stays marked
                // selected.
                post(() -> showPopupAt(anchor));
            }
        }
    }

    /**
     * 判断是否有数据
     */
    public boolean hasData() {
        // The instanceof check is also false for null.
        if (!(items instanceof List)) {
            return false;
        }
        if (items == null || items.isEmpty()) {
            return false;
        }
        return true;
    }

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        popupWindow.setOutsideTouchable(cancelable);
        setClickable(cancelable);
    }

    public void setData(List<T> data) {
        this.items = data;
        // Null or empty data leaves the existing adapter and its rows unchanged.
        if (items == null) {
            return;
        }
        if (hasData()) {
            refreshAdapter();
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface Dismisser {
        void dismiss();
    }
}
