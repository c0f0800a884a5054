/*
 * Shows login devices, each row with a device name and a detail line built from login time, place
 * and device type. An int mode switches rows between display only and, when it is 1, showing an
 * action view whose tap goes to OnDeviceClickListener with the row's current position and device.
 * removeDevice deletes one entry by id from the list passed to the constructor, which the adapter
 * uses directly, and animates that row's removal.
 */
package com.meituan.ssologin.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import java.text.SimpleDateFormat;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>{

    List<DeviceListResponse.DeviceInfo> devices;
    OnDeviceClickListener listener;
    private int mode = 0;
    /**
     * Login times are shown to the minute on a 24-hour clock.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView actionView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdRes2.device_name);
            timeView = (TextView) itemView.findViewById(IdRes2.detail_text);
            actionView = (TextView) itemView.findViewById(IdRes2.device_action);
        }
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        final DeviceListResponse.DeviceInfo device = devices.get(position);
        // A null or empty device name falls back to a fixed placeholder label.
        String deviceName = TextUtils.isEmpty(device.getDeviceName()) ? "未知设备" : device.getDeviceName();
        holder.nameView.setText(deviceName);
        // 登录时间 + 地点 + 设备类型
        StringBuilder timeText = new StringBuilder();
        timeText.append(dateFormat.format(device.getLoginTime()));
        timeText.append(" ");
        // Both a missing place and the literal "未知" become the same placeholder, so the two cases
        // read alike on screen.
        String loginPlace = TextUtils.isEmpty(device.getLoginPlace()) || "未知".equals(device.getLoginPlace()) ? "未知地点" : device.getLoginPlace();
        timeText.append(loginPlace);
        timeText.append(" ");
        // With an empty type the line ends in a trailing space, e.g. time, a space, "未知地点", and a
        // space.
        if (!TextUtils.isEmpty(device.getDeviceType())) {
            timeText.append(device.getDeviceType());
        }

        holder.timeView.setText(timeText.toString());
        // Any mode other than 1, including the default 0, hides the action view.
        if (mode == 1) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnDeviceClickListener l = listener;
                    // The position is read at tap time rather than from the bound index, so after
                    // removeDevice shifts rows the callback gets the row's current index;
                    // NO_POSITION, reported while the layout is being updated, is ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (l != null && currentPosition != RecyclerView.NO_POSITION) {
                        l.onDeviceClick(currentPosition, device);
                    }
                }
            });
        } else {
            holder.actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public DeviceListAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_device, parent,false);
        return new DeviceViewHolder(itemView);
    }
    /**
     * Scans in order and removes only the first entry whose id matches; the break stops the loop
     * before the shifted indices are read again. When no entry matches, nothing changes.
     */
    public void removeDevice(String deviceId) {
        for (int i = 0;i < devices.size();i++) {
            if (TextUtils.equals(devices.get(i).getDeviceId(), deviceId)) {
                devices.remove(i);
                // notifyItemRemoved lets the other rows stay bound and animates just the removed
                // one.
                notifyItemRemoved(i);
                break;
            }
        }
    }
    public interface OnDeviceClickListener {
        void onDeviceClick(int position, DeviceListResponse.DeviceInfo device);
    }

    public DeviceListAdapter(List<DeviceListResponse.DeviceInfo> devices, OnDeviceClickListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    /**
     * A full rebind is needed so every visible row shows or hides its action view under the new
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
