/*
 * Shows the account's login history page by page, with pull-to-refresh and load-more. A refresh
 * resets the paging state and requests from timestamp 0. Each load-more asks for the next page
 * starting at the timestamp of the last entry loaded. showLogs appends each page and marks the
 * rows that begin a new day so they get a date header. It turns load-more off when a page is empty
 * or holds fewer than pageSize entries. The presenter is created in onCreate and cleared in
 * onDestroy, and an optional tips line comes from the host activity's intent.
 */
package com.meituan.epassport.manage.device.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.error.ErrorDisplayException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.widgets.loadrefreshlayout.EpassportRecyclerRefreshLayout;
import com.meituan.epassport.base.widgets.loadrefreshlayout.LoadMoreAdapter;
import com.meituan.epassport.base.widgets.loadrefreshlayout.OnLoadListener;
import com.meituan.epassport.manage.DrawableIds;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.device.contract.DeviceLogView;
import com.meituan.epassport.manage.device.model.DeviceLogInfo;
import com.meituan.epassport.manage.device.presenter.DeviceLogPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DeviceLogFragment extends ProgressFragment implements DeviceLogView, SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private RecyclerView recyclerView;
    private EpassportRecyclerRefreshLayout refreshLayout;

    private LogAdapter adapter;
    /**
     * Backing list the adapter reads by position. After each change the item count is pushed with
     * setItemCount.
     */
    private List<DeviceLogInfo.loginLogInfo> logs = new ArrayList<>();
    /**
     * Cursor sent as loginTimestamp: 0 for a refresh, then the timestamp of the last row loaded.
     */
    private long lastLoginTimestamp = 0;
    /**
     * Static, so it is shared by all instances. It is both the request size and the threshold for
     * spotting the last page.
     */
    private static int pageSize = 20;
    /**
     * 0 marks the pending response as a refresh, and load-more raises it. It is only ever compared
     * with 0.
     */
    private int pageIndex = 0;
    /**
     * Day of the last row marked so far. It carries across pages, so a day split over two pages
     * gets only one header.
     */
    private String lastLoginDay = "";
    private String tips;
    private DeviceLogPresenter presenter;


    /**
     * Binds rows from logs; the row count comes from setItemCount calls in showLogs.
     */
    private class LogAdapter extends LoadMoreAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
            return new LogViewHolder(LayoutInflater.from(getActivity()).inflate(LayoutIds.layoutDeviceLogItem, parent, false));
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            LogViewHolder logViewHolder = (LogViewHolder) holder;
            DeviceLogInfo.loginLogInfo log = logs.get(position);
            // A blank device model is shown as a fixed fallback label.
            logViewHolder.deviceNameText.setText(TextUtils.isEmpty(log.getDeviceModel()) ? "未知设备" : log.getDeviceModel());
            logViewHolder.loginTypeText.setText(log.getLoginType());
            logViewHolder.loginTimeText.setText(log.getLastLoginTime());
            // Device type 1 gets the mobile icon; every other value gets the desktop icon.
            if (log.getDeviceType() == 1) {
                logViewHolder.deviceIcon.setBackgroundResource(DrawableIds.drawableDeviceMobile);
            } else {
                logViewHolder.deviceIcon.setBackgroundResource(DrawableIds.drawableDeviceDesktop);
            }

            // Holders are recycled, so the header must be set to GONE on unflagged rows or an old
            // header would stay visible.
            if (log.isShowDate()) {
                logViewHolder.dateContainer.setVisibility(View.VISIBLE);
                if (isToday(log.getLoginTimestamp())) {
                    logViewHolder.dateIcon.setBackgroundResource(DrawableIds.drawableDateToday);
                    // Today's icon is tinted with the theme's primary colour.
                    logViewHolder.dateIcon.getBackground().setColorFilter(ThemeConfig.INSTANCE.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                    logViewHolder.dateText.setText("今天");
                } else {
                    logViewHolder.dateIcon.setBackgroundResource(DrawableIds.drawableDateCalendar);
                    logViewHolder.dateText.setText(log.getLastLoginDay());
                }
            } else {
                logViewHolder.dateContainer.setVisibility(View.GONE);
            }

        }

        private class LogViewHolder extends RecyclerView.ViewHolder {

            TextView dateText;
            TextView deviceNameText;
            TextView loginTypeText;
            TextView loginTimeText;

            ImageView deviceIcon;
            ImageView dateIcon;
            LinearLayout dateContainer;


            LogViewHolder(View itemView) {
                super(itemView);
                dateContainer = (LinearLayout) itemView.findViewById(ViewIds.dateContainer);
                dateText = (TextView) itemView.findViewById(ViewIds.dateText);
                deviceNameText = (TextView) itemView.findViewById(ViewIds.deviceNameText);
                loginTypeText = (TextView) itemView.findViewById(ViewIds.loginTypeText);
                loginTimeText = (TextView) itemView.findViewById(ViewIds.loginTimeText);
                dateIcon = (ImageView) itemView.findViewById(ViewIds.dateIcon);
                deviceIcon = (ImageView) itemView.findViewById(ViewIds.deviceIcon);
            }
        }
    }

    // Timestamps are in seconds; compares the day index since the epoch
    private boolean isToday(long logTimestamp) {
        // Both times are in seconds, so currentTimeMillis is divided by 1000 to match.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // Day boundaries are local: the default zone's offset is added before dividing by 86400.
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset takes milliseconds and returns milliseconds, hence the multiply and divide by
        // 1000. Each timestamp uses its own offset. Example: at an offset of +8h, 28800 seconds
        // are added, so a login at 20:00 UTC falls on the next local day.
        int logDate = (int) ((logTimestamp + timeZone.getOffset(logTimestamp * 1000) / 1000) / 86400);
        int currentDate = (int) ((currentTimestamp + timeZone.getOffset(currentTimestamp * 1000) / 1000) / 86400);
        return logDate == currentDate;
    }

    private void markDateVisibility(List<DeviceLogInfo.loginLogInfo> logInfoList) {
        for (DeviceLogInfo.loginLogInfo log : logInfoList) {
            // A row gets a header only when its day differs from the previous row's day. Days A,
            // A, B give true, false, true. The flag is stored on the log object, which the adapter
            // reads later.
            if (!lastLoginDay.equals(log.getLastLoginDay())) {
                log.setShowDate(true);
                lastLoginDay = log.getLastLoginDay();
            } else {
                log.setShowDate(false);
            }
        }
    }

    @Override
    public void showLogs(DeviceLogInfo logsInfo) {
        // Responses that arrive after the activity is finished are dropped.
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // Both indicators are stopped, whichever one started the request.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        // An empty page on refresh clears the list and shows a toast. On load-more it marks the
        // end of the list and stops further loading.
        if (logsInfo == null || logsInfo.getLoginLogs() == null || logsInfo.getLoginLogs().size() <= 0) {
            if (pageIndex == 0) {
                showToast("暂无数据");
                logs.clear();
                adapter.setItemCount(logs.size());
                return;
            }
            //加载更多设置flag
            refreshLayout.loadMore();
            refreshLayout.setLoadEnable(false);
            return;
        }

        // Loading is turned back on because this page had data and more may follow.
        refreshLayout.setLoadEnable(true);
        // A refresh replaces the list; a load-more appends to it.
        if (pageIndex == 0) {
            logs.clear();
        }
        List<DeviceLogInfo.loginLogInfo> newLogs = logsInfo.getLoginLogs();
        markDateVisibility(newLogs);
        logs.addAll(newLogs);
        adapter.setItemCount(logs.size());
        // The earlier check ensures newLogs is not empty here. The last row's timestamp becomes
        // the cursor for the next page.
        lastLoginTimestamp = newLogs.get(newLogs.size() - 1).getLoginTimestamp();
        // A short page is the last one: 12 of 20 ends paging. A full page leaves loading on, and
        // if nothing follows, the next load takes the empty branch above.
        if (newLogs.size() < pageSize) {
            //加载更多设置flag
            refreshLayout.loadMore();
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // Only the indicator that matches the kind of request is stopped.
        if (pageIndex != 0) {
            refreshLayout.setLoading(false);
        } else {
            refreshLayout.setRefreshing(false);
        }
        // A toast is shown only for errors that carry a custom message; other errors show nothing.
        ErrorDisplayException errorDisplayException = ErrorHandler.getInstance().handle(throwable);
        if (errorDisplayException != null && errorDisplayException.isCustomMessage()) {
            showToast(errorDisplayException.getUserMessage());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * The LoadingHost calls map onto ProgressFragment's showLoading(boolean).
     */
    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    public static DeviceLogFragment newInstance() {
        DeviceLogFragment deviceLogFragment = new DeviceLogFragment();
        return deviceLogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DeviceLogPresenter(this);
        // The optional tips text is read from the host activity's intent under "device_log_tips".
        tips = getActivity().getIntent().getStringExtra("device_log_tips");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutDeviceLogFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setLoadingVisible(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissLoading();
    }

    @Override
    public void onRefresh() {
        // Resets all paging state, so the first page is fetched from cursor 0 and its first row
        // gets a date header.
        pageIndex = 0;
        lastLoginDay = "";
        lastLoginTimestamp = 0;
        presenter.loadLoginLogs(EPassportSdkManager.getToken(), lastLoginTimestamp, pageSize);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SimpleActionBar) view.findViewById(ViewIds.actionBar)).setupBackButton();
        TextView tipsText = (TextView) view.findViewById(ViewIds.tipsText);
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        refreshLayout = (EpassportRecyclerRefreshLayout) view.findViewById(ViewIds.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new LogAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Starts the first load and then turns load-more off. The response arrives later on the
        // main thread, and showLogs turns loading back on only if the page has data.
        refreshData();
        disableLoadMore();
    }

    private void refreshData() {
        onRefresh();
    }

    private void disableLoadMore() {
        refreshLayout.setLoadEnable(false);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is raised before the request so that showLogs and showError treat the reply as
        // a load-more.
        ++pageIndex;
        refreshLayout.setLoadEnable(true);
        presenter.loadLoginLogs(EPassportSdkManager.getToken(), lastLoginTimestamp, pageSize);
    }
}
