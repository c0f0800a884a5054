/*
 * Callbacks for the Tgc login flow: success as TgcLoginResponse, an error with a code, an expired
 * token, or onAuthRequired, which hands over more values along with tags and AuthFactor choices.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface TgcLoginView extends IBaseView {

    void onTgcError(int i, String s);

    void onTgcLoginSuccess(TgcLoginResponse rsp);

    void onAuthRequired(String d, int st, String sid, String step, List<String> tags, String pAcct, String pPhone, List<AuthFactor> factors);

    void onTgcTokenExpired(String s);
}
