package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * The accounts of a customer found in the account recovery, with the request code of the check.
 */
public class CustomerAccountInfo extends DataBaseModel {
    private String requestCode;
    private List<AccountInfo> customerAcctInfos;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public List<AccountInfo> getCustomerAcctInfos() {
        return customerAcctInfos;
    }

    public void setCustomerAcctInfos(List<AccountInfo> customerAcctInfos) {
        this.customerAcctInfos = customerAcctInfos;
    }

    /**
     * One account of the customer.
     */
    public static class AccountInfo implements Serializable {
        private String acctId;
        private String login;
        private String phone;
        private String bizLine;
        private String customerId;
        private String customerName;
        private String customerType;
        private boolean select;
        private boolean submit;

        public String getAcctId() {
            return acctId;
        }

        public void setAcctId(String acctId) {
            this.acctId = acctId;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBizLine() {
            return bizLine;
        }

        public void setBizLine(String bizLine) {
            this.bizLine = bizLine;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSubmit() {
            return submit;
        }

        public void setSubmit(boolean submit) {
            this.submit = submit;
        }
    }
}
