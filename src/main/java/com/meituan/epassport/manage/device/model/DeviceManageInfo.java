package com.meituan.epassport.manage.device.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * The devices logged in to the account.
 */
public class DeviceManageInfo extends DataBaseModel {
    private int total;
    private List<LoginDevice> loginDevices;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LoginDevice> getLoginDevices() {
        return loginDevices;
    }

    public void setLoginDevices(List<LoginDevice> loginDevices) {
        this.loginDevices = loginDevices;
    }

    /**
     * One device.
     */
    public static class LoginDevice implements Serializable {
        private String uuid;
        private String deviceModel;
        private String deviceType;
        private String platform;
        private String loginTime;
        private boolean currentDevice;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public boolean isCurrentDevice() {
            return currentDevice;
        }

        public void setCurrentDevice(boolean currentDevice) {
            this.currentDevice = currentDevice;
        }
    }
}
