package com.meituan.android.mtnb.system;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public class AppInstalledCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        InstalledApp installedApp = new Gson().fromJson(message.getData(), InstalledApp.class);
        InstalledAppResponse response = new InstalledAppResponse();
        InstallAppItem installAppItem = new InstallAppItem();
        if(installedApp != null && !TextUtils.isEmpty(installedApp.getPackageName())){
            installAppItem.installed = isAppInstalled(installedApp.getPackageName());
        }
        response.status = installAppItem.installed ? 0:1;
        response.message = "ok";
        response.data = installAppItem;

        jsNativeCommandResult.setStatus(10);
        return response;
    }

    private boolean isAppInstalled(String packageName) {
        boolean isFound = false;
        JsNativeBridge bridge = getJsBridge();
        if(null != bridge && null != bridge.getActivity()) {
            PackageManager pm = bridge.getActivity().getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if(info != null) {
                isFound = true;
            }
        }
        return isFound;
    }

    private class InstalledAppResponse{
        int status;                 // 状态码 1：不存在 0：已存在
        String message;
        InstallAppItem data;        // app包信息
    }

    static class InstalledApp {
        private String schema;
        @SerializedName("package")
        private String packageName;

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    private class InstallAppItem{
        boolean installed;
    }

}
