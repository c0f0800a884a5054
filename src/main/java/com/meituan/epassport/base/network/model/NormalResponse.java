package com.meituan.epassport.base.network.model;

/**
 * Data of a call that only reports whether it worked (code sent, password changed...).
 */
public class NormalResponse extends DataBaseModel {

    private int result;

    /**
     * For a sign-up code: whether the phone already has an account, so the screen logs in instead.
     */
    private boolean exist;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isExist() {
        return exist;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
