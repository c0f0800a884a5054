package com.meituan.epassport.base.login;

/**
 * What the SMS login page asks of the login screen: send a code (by SMS or voice) and log in
 * with it.
 */
public interface LoginActionListener {
    void onWaitingVoiceRequested(int interCode, String phone);

    void onVoiceCodeRequested(int interCode, String phone);

    void onLoginRequested(int interCode, String phone, String code, String ticketSource);
}
