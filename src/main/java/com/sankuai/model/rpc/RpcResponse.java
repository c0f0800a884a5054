/*
 * Status envelope for RPC replies, carrying a success code, a message and a logout flag.
 */
package com.sankuai.model.rpc;

import com.sankuai.model.NoProguard;

@NoProguard
public class RpcResponse {
    protected static final int OK = 0;
    protected static final int ERROR = 1;
    /**
     * Starts as ERROR, so a reply that never sets success is not ok.
     */
    protected int success = ERROR;
    private String msg;
    private int needLogout;

    /**
     * @return needLogout 为1时返回true
     */
    public boolean needLogout() {
        // Any value other than exactly 1, including the default 0, means no logout.
        return needLogout == 1;
    }

    public String getErrorMsg() {
        return msg;
    }

    /**
     * 判断是否返回正确
     */
    public boolean isOk() {
        return success == OK;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
