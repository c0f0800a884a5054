package com.meituan.epassport.manage.device.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The devices logged in to the account, one page of them, and how many there are in all.
 */
public class DeviceManageInfo extends DataBaseModel {
    private int total;
    private List<loginDeviceInfo> loginDevices;

    public int getTotal() {
        return total;
    }

    public List<loginDeviceInfo> getLoginDevices() {
        return loginDevices;
    }

    /**
     * One device: type 1 is a phone, any other a pad or desktop.
     */
    public static class loginDeviceInfo implements Serializable {
        private String uuid;
        private String deviceModel;
        private int deviceType;
        private String platform;
        private String loginTime;
        private long loginTimestamp;
        private boolean currentDevice;

        public String getUuid() {
            return uuid;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getPlatform() {
            return platform;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public long getLoginTimestamp() {
            return loginTimestamp;
        }

        public boolean isCurrentDevice() {
            return currentDevice;
        }
    }
}
