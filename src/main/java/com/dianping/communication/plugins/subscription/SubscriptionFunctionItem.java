/*
 * Adds a deposit-subscription item to the chat's function panel and decides where selecting it
 * leads. Selection first clears the per-account "new" flag, then asks the chat presenter for
 * deposit permission. Status 0 opens the returned redirect URL or shows its tips; status 1 opens
 * PicassoActivity on the order receipt script with the chat's imBaseInfo; other statuses do
 * nothing. The "new" and "pop" flags live in the "Parrot" shared preferences, under keys suffixed
 * with the account-device identify, so each account on a device has its own flags. Type 17 matches
 * SubscriptionViewHolder's view type.
 */
package com.dianping.communication.plugins.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ui.PicassoActivity;
import com.dianping.communication.utils.ImBaseInfoUtils;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.models.ImOrderPermissionDO;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.mvp.IChatPresenter;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.dianping.parrot.parrotlib.callback.DataCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@ExtraFunctionItem(linkName = "Subscription")
public class SubscriptionFunctionItem extends AFunction {
    public SubscriptionFunctionItem() {
        super("");
    }

    private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> act) {
            if (act != null && act.get() != null) {
                final Activity activity = act.get();

                // This runs before the IView and presenter checks, so the flag is cleared even
                // when no permission request follows.
                hideNewTag();

                if (activity != null && activity instanceof IView) {
                    IChatPresenter presenter = ((IView) activity).getPresenter();

                    if (presenter != null) {

                        // The anonymous callback uses activity, which is why activity is declared
                        // final above.
                        presenter.getDespositPermission(new DataCallback<ImOrderPermissionDO>() {
                            @Override
                            public void onReceive(ImOrderPermissionDO order) {

                                // With status 0, a redirect URL takes precedence over tips; with
                                // neither present, nothing happens.
                                if (order.status == 0) {
                                    if (!TextUtils.isEmpty(order.redirectUrl)) {
                                        MoonUtils.TitansIntentUtils.startActivity(activity, order.redirectUrl);
                                    }  else if(!TextUtils.isEmpty(order.tips)){
                                        ToastUtils.showToastDefault(activity, order.tips);
                                    }
                                } else if (order.status == 1) {
                                    // With status 1, the receipt script path is fixed here rather
                                    // than taken from getJsVCName.
                                    JSONObject imBaseInfo = ImBaseInfoUtils.buildImBaseInfo((IView) activity);

                                    Bundle args = new Bundle();
                                    args.putString("url", "MTAParrotPicassoJS/src/extension/OrderReceipt-bundle.js");
                                    args.putString("imBaseInfo",imBaseInfo.toString());
                                    Intent intent = new Intent(activity, PicassoActivity.class);
                                    intent.putExtras(args);
                                    activity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onReceiveError(String msg) {
                                // On error the toast shows empty text; the msg passed to the
                                // callback is not displayed.
                                ToastUtils.showToastDefault(activity, "");
                            }
                        });
                    }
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
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public int getDefIconId() {
        return CommunicationIcons.subscriptionIcon;
    }

    private void hideNewTag() {
        // Writes false under "isShowNew_" plus the identify. apply() saves to disk in the
        // background, and isShowNew reads the same key.
        String identify = BellKit.getInstance().getAccountDeviceIdentify();
        BellKit.context.getSharedPreferences("Parrot", Context.MODE_PRIVATE).edit().putBoolean("isShowNew_" +
                identify, false).apply();
    }

    @Override
    public boolean isShowPop() {
        // This class only reads the key, so with no stored value it reports true.
        String identify = BellKit.getInstance().getAccountDeviceIdentify();
        return BellKit.context.getSharedPreferences("Parrot", Context.MODE_PRIVATE).getBoolean("isShowPop_" +
                identify, true);
    }

    @Override
    public boolean isShowNew() {
        // Reports true until hideNewTag has run for the same account-device identify.
        String identify = BellKit.getInstance().getAccountDeviceIdentify();
        return BellKit.context.getSharedPreferences("Parrot", Context.MODE_PRIVATE).getBoolean("isShowNew_" +
                identify, true);
    }
}
