/*
 * Adds a "Report" item to the chat's function panel; selecting it opens PicassoActivity on the
 * report script. The default listener takes the activity behind the weak reference and builds
 * imBaseInfo from it through ImBaseInfoUtils. It then passes the JS name from getJsVCName and that
 * JSON string as the "url" and "imBaseInfo" extras. Type 32 pairs this item with ReportViewHolder,
 * which is registered under the same link name and view type.
 */
package com.dianping.communication.plugins.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.communication.ui.PicassoActivity;
import com.dianping.communication.utils.ImBaseInfoUtils;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.mvp.IView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@ExtraFunctionItem(linkName = "Report")
public class ReportFunction extends AFunction {
    public ReportFunction() {
        super("");
    }

    private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> act) {
            // The weak reference may be cleared once the activity is gone. In that case, or when
            // the activity is not an IView, selecting the item does nothing.
            if (act != null && act.get() != null) {
                Activity activity = act.get();

                if (activity instanceof IView) {
                    JSONObject imBaseInfo = ImBaseInfoUtils.buildImBaseInfo((IView) activity);

                    Bundle args = new Bundle();
                    args.putString("url", getJsVCName());
                    args.putString("imBaseInfo",imBaseInfo.toString());
                    Intent intent = new Intent(activity, PicassoActivity.class);
                    intent.putExtras(args);
                    activity.startActivity(intent);
                }

            }
        }
    };

    @Override
    public IFunctionSelectedListener getListener() {
        return listener;
    }

    @Override
    public void setListener(IFunctionSelectedListener listener) {
        // Setting a listener replaces the built-in behaviour above.
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 32;
    }

    @Override
    public int getDefIconId() {
        return 0;
    }



}
