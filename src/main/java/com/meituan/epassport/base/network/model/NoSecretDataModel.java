package com.meituan.epassport.base.network.model;

/**
 * Answer of gw/account/getAcctInfoV2: the account behind a token handed in by the host.
 */
public class NoSecretDataModel extends DataBaseModel {

    private NoSecretAccountInfo bizAccount;

    public NoSecretAccountInfo getBizAccount() {
        return bizAccount;
    }

    public static class NoSecretAccountInfo {
        private int id;
        private String login;
        private String name;
        private String contact;
        private String loginPhone;

        public int getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getName() {
            return name;
        }

        public String getContact() {
            return contact;
        }

        public String getLoginPhone() {
            return loginPhone;
        }
    }
}
