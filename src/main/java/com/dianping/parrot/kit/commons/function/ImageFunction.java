/*
 * Toolbar entry that opens the media picker. Its default listener asks for storage and camera
 * permissions, records a click event through the statistics library, and then shows a
 * MediaSelectionFragment tagged "media". setListener can replace this whole flow.
 */
package com.dianping.parrot.kit.commons.function;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.dianping.parrot.kit.album.fragment.MediaSelectionFragment;
import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.permissions.RxPermissions;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class ImageFunction extends AFunction {
    private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction iFunction, WeakReference<Activity> actRef) {
            // Declared final so the permission callback below can still reach the activity once
            // the request completes.
            final Activity act = actRef.get();
            if (act != null) {
                // Only a true result leads on to logging and the picker; a false one leaves the
                // screen as it was.
                new RxPermissions(act).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The click is logged against the current page's key before the picker
                            // opens, so the event is tied to the page the user tapped from.
                            String pageId = PageUtils.getPageKey(act);
                            com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(pageId, "b_yfw171i1", null, "c_klntexcw");
                            new MediaSelectionFragment().show(((FragmentActivity) act).getSupportFragmentManager().beginTransaction(), "media");
                        }
                    }
                });
            }
        }
    };

    public ImageFunction() {
        super("图片");
    }

    @Override
    public int getDefIconId() {
        return DrawableIds.imageFunctionIcon;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return this.listener;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void setListener(IFunctionSelectedListener listener) {
        this.listener = listener;
    }
}
