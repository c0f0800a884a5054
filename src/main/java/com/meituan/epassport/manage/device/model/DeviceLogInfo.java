package com.meituan.epassport.manage.device.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The account's login log, one page of it.
 */
public class DeviceLogInfo extends DataBaseModel {
    private List<loginLogInfo> loginLogs;

    public List<loginLogInfo> getLoginLogs() {
        return loginLogs;
    }

    /**
     * One login: the device (type 1 a phone), how it logged in, and when. showDate is set on the
     * client for the first login of each day.
     */
    public static class loginLogInfo implements Serializable {
        private String deviceModel;
        private int deviceType;
        private String loginType;
        private long loginTimestamp;
        private String lastLoginDay;
        private String lastLoginTime;
        private boolean showDate;

        public String getDeviceModel() {
            return deviceModel;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getLoginType() {
            return loginType;
        }

        public long getLoginTimestamp() {
            return loginTimestamp;
        }

        public String getLastLoginDay() {
            return lastLoginDay;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public boolean isShowDate() {
            return showDate;
        }

        public void setShowDate(boolean showDate) {
            this.showDate = showDate;
        }
    }
}
