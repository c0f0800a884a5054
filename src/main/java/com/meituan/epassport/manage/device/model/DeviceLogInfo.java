package com.meituan.epassport.manage.device.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * The account's login log.
 */
public class DeviceLogInfo extends DataBaseModel {
    private List<LoginLog> loginLogs;

    public List<LoginLog> getLoginLogs() {
        return loginLogs;
    }

    public void setLoginLogs(List<LoginLog> loginLogs) {
        this.loginLogs = loginLogs;
    }

    /**
     * One login.
     */
    public static class LoginLog implements Serializable {
        private String deviceModel;
        private String deviceType;
        private String loginType;
        private long loginTimestamp;
        private String lastLoginDay;
        private String lastLoginTime;
        private boolean showDate;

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

        public String getLoginType() {
            return loginType;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public long getLoginTimestamp() {
            return loginTimestamp;
        }

        public void setLoginTimestamp(long loginTimestamp) {
            this.loginTimestamp = loginTimestamp;
        }

        public String getLastLoginDay() {
            return lastLoginDay;
        }

        public void setLastLoginDay(String lastLoginDay) {
            this.lastLoginDay = lastLoginDay;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public boolean isShowDate() {
            return showDate;
        }

        public void setShowDate(boolean showDate) {
            this.showDate = showDate;
        }
    }
}
