/*
 * Lists the devices logged in to the current account, a page at a time, and lets the user sign out
 * any device except the current one. onViewCreated binds the views and starts a first-page load
 * through onRefresh, which calls presenter.loadDevices with the SDK token, a timestamp cursor and
 * pageSize. The presenter answers with showDevices or showDeviceError, and onLoadMore asks for the
 * next page from the last loaded timestamp. The fragment and its inner adapter share the devices
 * list, and the adapter learns only its size through setItemCount. A sign-out is confirmed in a
 * dialog, and onLogoutSuccess reloads from the first page.
 */
package com.meituan.epassport.manage.device.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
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
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.device.contract.DeviceManageView;
import com.meituan.epassport.manage.device.model.DeviceManageInfo;
import com.meituan.epassport.manage.device.presenter.DeviceManagePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageFragment extends ProgressFragment implements DeviceManageView, SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    /**
     * Hidden when the first page comes back empty and shown again whenever a non-empty page
     * arrives.
     */
    private ConstraintLayout listContainer;
    /**
     * Reads the outer devices list directly, so setItemCount must follow every change to that
     * list.
     */
    private DeviceListAdapter adapter;
    /**
     * Built in onCreate, so it exists before onViewCreated starts the first load; onDestroy
     * releases it.
     */
    private DeviceManagePresenter presenter;
    /**
     * Holds every page loaded so far; it is cleared only when a first-page response arrives, so
     * old rows stay visible while a refresh is in flight.
     */
    private List<DeviceManageInfo.loginDeviceInfo> devices = new ArrayList<>();
    /**
     * Read from the host activity's intent extra "device_manage_tips"; a null or empty value keeps
     * the tips view hidden.
     */
    private String tips;
    //当前已加载到的最后一条记录的时间戳
    private long lastLoginTimestamp = 0;
    //pageIndex默认为0，表示第一页
    private int pageIndex = 0;
    /**
     * Static, so all instances share it. A page with at least this many rows (20) means more may
     * follow, and a shorter page ends paging.
     */
    private static int pageSize = 20;

    /**
     * Filled only from a first-page response, using the server's total rather than the number of
     * rows loaded.
     */
    private TextView countText;
    private EpassportRecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private void refreshDevices() {
        onRefresh();
    }

    /**
     * Keeps load-more off until showDevices gets a non-empty page and turns it back on.
     */
    private void disableLoadMore() {
        refreshLayout.setLoadEnable(false);
    }

    /**
     * Empty public no-argument constructor, which Android uses to recreate the fragment.
     */
    public DeviceManageFragment() {

    }

    /**
     * Passes no argument bundle; the tips text comes from the activity intent instead.
     */
    public static DeviceManageFragment newInstance() {
        DeviceManageFragment instance = new DeviceManageFragment();
        return instance;
    }

    @Override
    public void onLogoutSuccess() {
        // Guards against presenter callbacks that arrive after the activity is finishing or gone.
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        DeviceManageFragment.this.showToast("踢出设备成功");
        // Reloads from the first page so the signed-out device disappears and the count is
        // refreshed.
        this.onRefresh();
    }

    /**
     * Three outcomes are possible. An empty first page shows a toast, hides the list and returns.
     * An empty later page falls through to switch load-more off. A non-empty page is appended and
     * moves the cursor, and a full page returns with load-more still on. Example with 45 devices:
     * page 0 has 20 rows and returns, page 1 has 20 and returns, page 2 has 5, so it falls through
     * and paging stops.
     */
    @Override
    public void showDevices(final DeviceManageInfo deviceManageInfo) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }

        // Both indicators are cleared because the response may answer either a pull-to-refresh or
        // a load-more.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (deviceManageInfo == null || deviceManageInfo.getLoginDevices() == null || deviceManageInfo.getLoginDevices().size() <= 0) {
            if (pageIndex == 0) {
                showToast("暂无数据");
                listContainer.setVisibility(View.GONE);
                devices.clear();
                adapter.setItemCount(devices.size());
                return;
            }
        } else {
            refreshLayout.setLoadEnable(true);
            if (pageIndex == 0) {
                devices.clear();
                countText.setText(getString(R.string.msg_login_devices_count, deviceManageInfo.getTotal()));
            }
            listContainer.setVisibility(View.VISIBLE);
            List<DeviceManageInfo.loginDeviceInfo> currentDevices = deviceManageInfo.getLoginDevices();
            devices.addAll(currentDevices);
            adapter.setItemCount(devices.size());
            // This branch guarantees at least one row. The last row's timestamp becomes the cursor
            // that onLoadMore sends.
            lastLoginTimestamp = currentDevices.get(currentDevices.size() - 1).getLoginTimestamp();

            if (currentDevices.size() >= pageSize) {
                return;
            }
        }

        // Reached after a short page or an empty later page. Load-more stays off until a later
        // non-empty response re-enables it.
        refreshLayout.loadMore();
        refreshLayout.setLoadEnable(false);


    }

    @Override
    public void showDeviceError(Throwable e) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // pageIndex tells which request failed: 0 means the refresh spinner is running, anything
        // else means load-more is running.
        if (pageIndex != 0) {
            refreshLayout.setLoading(false);
        } else {
            refreshLayout.setRefreshing(false);
        }

        ErrorDisplayException customException = ErrorHandler.getInstance().handle(e);
        // Only errors that the handler marks as carrying a custom message produce a toast; any
        // other error shows nothing here.
        if (customException != null && customException.isCustomMessage()) {
            showToast(customException.getUserMessage());
        }
    }

    /**
     * Supplies the activity the presenter needs for its own UI work.
     */
    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * The device list is left as it was; only a custom error message is shown.
     */
    @Override
    public void showLogoutError(Throwable e) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        ErrorDisplayException customException = ErrorHandler.getInstance().handle(e);
        if (customException != null && customException.isCustomMessage()) {
            showToast(customException.getUserMessage());
        }
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }


    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, where getActivity() is already attached, so the intent read on the
        // next line can use it.
        presenter = new DeviceManagePresenter(this);
        tips = getActivity().getIntent().getStringExtra("device_manage_tips");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_fragment_device_manage, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden flag unchanged to the presenter.
        presenter.setLoadingVisible(hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading indicator the presenter is showing when the fragment leaves the
        // foreground.
        presenter.dismissLoading();
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex makes showDevices treat the response as a first page, so it clears
        // the list and sets the count. The request starts with cursor 0.
        pageIndex = 0;
        lastLoginTimestamp = 0;
        presenter.loadDevices(EPassportSdkManager.getToken(), lastLoginTimestamp, pageSize);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SimpleActionBar actionBar = view.findViewById(R.id.actionbar);
        actionBar.setupBackButton();
        TextView tipsView = view.findViewById(R.id.deviceTips);
        // View visibility and text both depend on tips, which onCreate read earlier.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
        listContainer = view.findViewById(R.id.deviceListContainer);
        countText = view.findViewById(R.id.deviceCountTextView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerViewDevices);
        // The listeners and adapter are set before refreshDevices because showDevices uses
        // refreshLayout and adapter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new DeviceListAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshDevices();
        disableLoadMore();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is only used locally: once it is non-zero, the response is appended instead of
        // replacing the list. The server receives only the timestamp cursor and the page size.
        pageIndex++;
        refreshLayout.setLoadEnable(true);
        presenter.loadDevices(EPassportSdkManager.getToken(), lastLoginTimestamp, pageSize);
    }

    /**
     * The row count comes from setItemCount, and rows are read by position from the outer devices
     * list.
     */
    private class DeviceListAdapter extends LoadMoreAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.epassport_item_login_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            // Returns without binding if the shared list is empty, for example when it was cleared
            // while a bind was pending.
            if (devices == null || devices.size() <= 0) {
                return;
            }

            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            final DeviceManageInfo.loginDeviceInfo device = devices.get(position);

            // A missing model name is shown as "未知设备".
            deviceViewHolder.modelText.setText(TextUtils.isEmpty(device.getDeviceModel()) ? "未知设备" : device.getDeviceModel());
            deviceViewHolder.platformText.setText(getString(R.string.msg_login_os_version, device.getPlatform()));
            deviceViewHolder.loginTimeText.setText(getString(R.string.msg_login_time, device.getLoginTime()));
            // A device type of 1 gets the phone icon; any other value gets the pad icon.
            if (device.getDeviceType() == 1) {
                deviceViewHolder.deviceIcon.setBackgroundResource(R.drawable.epassport_ic_phone);
            } else {
                deviceViewHolder.deviceIcon.setBackgroundResource(R.drawable.epassport_ic_pad);
            }
            // The current device shows a themed label instead of a remove button, so it cannot
            // sign itself out from this list.
            if (device.isCurrentDevice()) {
                deviceViewHolder.removeButton.setVisibility(View.GONE);
                deviceViewHolder.currentDeviceText.setVisibility(View.VISIBLE);
                deviceViewHolder.currentDeviceText.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
                // The cast requires the label's background in the item layout to be a shape
                // (GradientDrawable); any other drawable throws ClassCastException.
                GradientDrawable gradientDrawable = (GradientDrawable) deviceViewHolder.currentDeviceText.getBackground();
                gradientDrawable.setStroke(1, ThemeConfig.INSTANCE.getThemeColor());
            } else {
                deviceViewHolder.currentDeviceText.setVisibility(View.GONE);
                deviceViewHolder.removeButton.setVisibility(View.VISIBLE);
            }
            // The listener is set on every row, including the current device's row, where the
            // button is hidden.
            deviceViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button, labelled 确认, runs the sign-out; the positive button,
                    // labelled 取消, has no listener and only closes the dialog.
                    new AlertDialog.Builder(getContext()).setTitle("确认下线该设备吗？").setMessage("下线后，对应设备需要重新登录才可使用，请知晓。")
                            .setNegativeButton("确认", (dialog, which) -> logoutDevice(device, dialog, which)).setPositiveButton("取消", null).show();

                }

                private void logoutDevice(DeviceManageInfo.loginDeviceInfo device, DialogInterface dialog, int which) {
                    // Sends the token and the device's uuid; the dialog and which arguments are
                    // ignored. The outcome returns through onLogoutSuccess or showLogoutError.
                    presenter.logoutDevice(EPassportSdkManager.getToken(), device.getUuid());
                }
            });

        }

        private class DeviceViewHolder extends RecyclerView.ViewHolder {
            TextView modelText;
            TextView currentDeviceText;
            TextView platformText;
            TextView loginTimeText;
            TextView removeButton;
            ImageView deviceIcon;
            LinearLayout container;

            /**
             * Looks up the row's views once per inflated row so that binding only sets their
             * values.
             */
            DeviceViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.layoutDevice);
                currentDeviceText = itemView.findViewById(R.id.textCurrentDevice);
                modelText = itemView.findViewById(R.id.textDeviceModel);
                platformText = itemView.findViewById(R.id.textPlatform);
                loginTimeText = itemView.findViewById(R.id.textLoginTime);
                removeButton = itemView.findViewById(R.id.textRemoveDevice);
                deviceIcon = itemView.findViewById(R.id.imageDevice);
            }

        }
    }

}
