/*
 * Returns the name of the process the call runs in, looked up from the application context; a null
 * or empty name is reported through onFail rather than as a success with an empty field.
 */
package com.meituan.msi.api.process;

import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;
import com.sankuai.common.utils.NetworkUtils;

public class ProcessApi implements IMsiApi {

    @MsiApiMethod(name = "getCurrentProcessInfo", response = ProcessInfoResponse.class)
    public void getCurrentProcessInfo(ApiCallContext apiCallContext) {
        String processName = NetworkUtils.getCurrentProcessName(MsiEnvironment.getAppContext());
        if (TextUtils.isEmpty(processName)) {
            apiCallContext.onFail("current process name is empty");
        } else {
            ProcessInfoResponse response = new ProcessInfoResponse();
            response.processName = processName;

            apiCallContext.onSuccess(response);
        }
    }

}
