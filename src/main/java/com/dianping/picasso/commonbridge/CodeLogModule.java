/*
 * Bridge module "codeLog" that forwards script messages to NovaCodeLog, at error level through "e"
 * and info level through "i", always tagged with CodeLogModule's class; neither method calls its
 * callback.
 */
package com.dianping.picasso.commonbridge;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

@Keep
@PCSBModule(
        name = "codeLog"
)
public class CodeLogModule {

    @PCSBMethod(name = "e")
    @Keep
    public void e(ControllerHost host, CodeLoggerArgument argument, EventCallback callback){
        // A null argument or an empty message is skipped, so nothing is logged for it.
        if (argument == null || TextUtils.isEmpty(argument.message))return;
        NovaCodeLog.e(CodeLogModule.class,argument.message);
    }

    @PCSBMethod(name = "i")
    @Keep
    public void i(ControllerHost host, CodeLoggerArgument argument, EventCallback callback){
        if (argument == null || TextUtils.isEmpty(argument.message))return;
        NovaCodeLog.i(CodeLogModule.class,argument.message);
    }


    /**
     * Model holding the single message field filled from the script's arguments for both log
     * methods.
     */
    @PCSModel
    @Keep
    public static class CodeLoggerArgument {
        public String message;
    }
}
