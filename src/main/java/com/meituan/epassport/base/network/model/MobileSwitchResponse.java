package com.meituan.epassport.base.network.model;

import java.util.List;

/**
 * Answer of an SMS login: the token, or the accounts bound to the phone to choose from.
 */
public class MobileSwitchResponse extends TokenBaseModel {

    private List<NeedAcctSwitch> needAcctSwitch;

    public List<NeedAcctSwitch> getNeedAcctSwitch() {
        return needAcctSwitch;
    }

    public void setNeedAcctSwitch(List<NeedAcctSwitch> needAcctSwitch) {
        this.needAcctSwitch = needAcctSwitch;
    }
}
