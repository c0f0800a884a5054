/*
 * Final page of the customer flow, shown after a successful submission. Its host must implement
 * CustomerNavigator, which onAttach casts it to; the confirm button calls exit() on it. A back
 * press finishes the host activity directly and reports the press as handled, so popFragment goes
 * no further. Each start reports a page view carrying the customer id and check type.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelAccessor;

import java.util.HashMap;

public class SubmitSuccessFragment extends ProgressFragment implements BackPressHandler {
    private TextView confirmView;
    private CustomerNavigator listener;

    private void initClickListener() {
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    private void initViews(View root) {
        confirmView = root.findViewById(ViewIds.confirmButton);
        // Tints the button's background drawable with the theme color; SRC_IN keeps the drawable's
        // shape and replaces its color.
        confirmView.getBackground().setColorFilter(ThemeConfig.INSTANCE.getThemeColor(), PorterDuff.Mode.SRC_IN);
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.exit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CustomerNavigator) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentSubmitSuccess, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onViewCreated sets the title on first display; this sets it again whenever the fragment
        // is unhidden after another page changed it.
        if (!hidden) {
            getActivity().setTitle("提交成功");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> custom = new HashMap<>();
        custom.put("customer_ID", CustomerViewModelAccessor.getCustomerId(getActivity()));
        map.put("type", CustomerViewModelAccessor.getCheckType(getActivity()));
        map.put("custom", custom);
        // Runs on every onStart, so coming back to the page reports again.
        StatTracker.reportPageStartWithParams("42163125", "c_merchant_51ow0umu", map);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("提交成功");
        initViews(view);
        initClickListener();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
