/*
 * A waiting screen that shows a hint and receives the final LoginResponse.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface ProgressView extends IBaseView {

    void onLoginSuccess(LoginResponse rsp);

    void showHint(String s);
}
