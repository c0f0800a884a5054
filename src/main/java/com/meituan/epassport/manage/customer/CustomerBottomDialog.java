/*
 * Bottom-anchored dialog that lists CustomerBottomInfo choices in a RecyclerView and passes the
 * tapped one to a SelectListener. Items must be supplied through setItems or setItemsFromMap
 * before the dialog is first shown, because onCreate hands the list held at that moment to a new
 * CustomerBottomAdapter. onCreate then sizes the window to the full screen width, limits its
 * height and pins it to the bottom of the screen.
 */
package com.meituan.epassport.manage.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerBottomDialog extends Dialog {
    private List<CustomerBottomInfo> items;
    private RecyclerView recyclerView;
    private SelectListener listener;
    private CustomerBottomAdapter adapter;

    public CustomerBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(ViewIds.customerRecyclerView);
        // The adapter keeps this list reference; assigning a new list to items after creation does
        // not reach the adapter.
        adapter = new CustomerBottomAdapter(getContext(), items);
        adapter.setOnItemClickListener(this::onItemSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Null items are dropped, and the dialog is not dismissed here, so it stays open after a
     * selection unless the listener closes it.
     */
    private void onItemSelected(CustomerBottomInfo item) {
        if (item == null) {
            return;
        }
        if (listener != null) {
            listener.onSelect(item);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = metrics.widthPixels;
        View decorView = window.getDecorView();
        // Measuring the decor view at the exact screen width with unspecified height gives the
        // content's natural height. Example: on a 2000-pixel-tall screen the cap is 1200, so a
        // 1500-pixel measure sets the height to 1200, while an 800-pixel measure leaves the height
        // attribute untouched.
        decorView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = decorView.getMeasuredHeight();
        // cap the dialog at 60% of the screen height
        if (height >= (int) (0.6 * metrics.heightPixels)) {
            layoutParams.height = (int) (0.6 * metrics.heightPixels);
        }
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }

    public void dismissSafely() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    public void setItems(ArrayList<CustomerBottomInfo> items) {
        this.items = items;
    }

    /**
     * Each entry becomes one item with the key as id and the value as title, in the map's
     * iteration order; every item is flagged selectable so the adapter can highlight it when
     * tapped.
     */
    public void setItemsFromMap(Map<String, String> customerTypeMaps) {
        ArrayList<CustomerBottomInfo> items = new ArrayList<>();
        for (Map.Entry<String, String> entry : customerTypeMaps.entrySet()) {
            CustomerBottomInfo info = new CustomerBottomInfo();
            info.setId(entry.getKey());
            info.setTitle(entry.getValue());
            info.setSelect(true);
            items.add(info);
        }
        setItems(items);
    }

    public void setOnSelectListener(CustomerBottomDialog.SelectListener listener) {
        this.listener = listener;
    }

    public void showSafely() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.dialogCustomerBottom, null);
        setContentView(root);
        initRecyclerView(root);
        // Runs after setContentView so the measurement includes the inflated list.
        setupWindow();
    }

    public interface SelectListener {
        void onSelect(CustomerBottomInfo item);
    }
}
