/*
 * Hosts a Picasso-rendered message inside a React Native view. The view manager stores the message
 * unit prop and then calls loadPicassoView after each props batch. That call builds a VC input
 * from the unit: JS code looked up by jsVcName, the data JSON, and a width in dp. It then observes
 * the input, and when the rendered size is positive it swaps a fresh PicassoView in and reports
 * that size to the React UI manager. After the first size sync, a view processor watches refreshes
 * and reports the size again whenever the model's size differs from this view's.
 */
package com.dianping.communication.plugins.mrnview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.communication.utils.DensityUtils;
import com.dianping.communication.utils.ScreenUtils;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.ViewProcessor;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.HashMap;

import rx.Subscription;

public class PicassoMessageView extends FrameLayout {

    /**
     * Set only through setMessageUnit; while it is null, loadPicassoView does nothing.
     */
    private ReadableMap messageUnit;
    private PicassoView picassoView;
    /**
     * Subscription of the latest load, kept so the next load can cancel it.
     */
    private Subscription loadSubscription;
    private Context context;

    public PicassoMessageView(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Installs the processor on whichever PicassoView is current at call time; it is called from
     * the size-sync task.
     */
    private void bindViewProcessor(){
        picassoView.setViewProcessor(new ViewProcessor() {
            @Override
            public void onInitView(View view, PicassoModel picassoModel) {

            }

            @Override
            public void onRefreshView(View view, PicassoModel picassoModel) {
                if(view instanceof PicassoView && picassoModel != null && picassoModel.getViewParams() != null){
                    int width = picassoModel.getViewParams().width;
                    int height = picassoModel.getViewParams().height;
                    // The sum of absolute differences is positive when either dimension differs.
                    // For example, a model of 300x120 on a view of 300x100 gives 20, so a sync
                    // runs.
                    if ((Math.abs(height - getHeight()) + Math.abs(width - getWidth())) > 0) {
                        syncNodeSize(width, height);
                    }
                }
            }
        });
    }

    /**
     * The size update runs on the React native-modules queue thread through a GuardedRunnable.
     * Nothing happens when the context is not a ReactContext. Each sync also rebinds the view
     * processor.
     */
    private void syncNodeSize(final int width, final int height){
        if(context != null && context instanceof ReactContext) {
            final ReactContext reactContext = (ReactContext) context;
            if(reactContext != null) {
                reactContext.runOnNativeModulesQueueThread(new GuardedRunnable(reactContext) {
                    @Override
                    public void runGuarded() {
                        reactContext.getNativeModule(UIManagerModule.class).updateNodeSize(PicassoMessageView.this.getId(), width, height);
                        bindViewProcessor();
                    }
                });
            }
        }
    }

    public void loadPicassoView(){
        // A props batch may come without a message unit, or clear it: there is nothing to load.
        if (messageUnit == null) {
            return;
        }

        HashMap<String, Object> messageUnitMap = messageUnit.toHashMap();
        PicassoVCInput picassoVCInput = new PicassoVCInput();

        String dataJson = "";
        // The default width is the screen width converted from px to dp.
        int width = DensityUtils.px2dip(context, ScreenUtils.getScreenWidth(context));
        try {
            Object picassoData = messageUnitMap.get("picassoData");
            if (picassoData != null) {
                // Width is read only when picassoData is present. React Native map numbers arrive
                // as Double, so 343.0 becomes 343. If either cast fails, the exception is caught
                // before dataJson is set, so dataJson stays empty.
                if (messageUnitMap.get("width") != null) {
                    width = (int) ((Double) messageUnitMap.get("width")).doubleValue();
                }
                dataJson = (String) picassoData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new PicassoView is made on every load, replacing the previous reference. The previous
        // load's result is no longer heard, so it cannot paint into the new view.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        picassoView = new PicassoView(context);
        // jsVcName serves both as the key for the JS code lookup and as the page name; a missing
        // key passes null to both.
        picassoVCInput.jsCode = PicassoJsHelper.getJsFile((String) messageUnitMap.get("jsVcName"));
        picassoVCInput.pageName = (String) messageUnitMap.get("jsVcName");
        picassoVCInput.dataJson = dataJson;
        picassoVCInput.widthPx = width;

        // The subscription is kept in loadSubscription so a later load can unsubscribe it.
        loadSubscription = picassoVCInput.observe(context).subscribe(new PicassoSubscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PicassoVCInput picassoVCInput) {
                // The view is painted only on a successful result, but the size check below runs
                // either way.
                if(picassoVCInput.result){
                    picassoView.paintPicassoInput(picassoVCInput);
                }

                // Width and height stay 0 when the controller, its model or the view params are
                // missing, and then nothing is attached.
                int width = 0;
                int height = 0;
                if(picassoVCInput.controller != null
                        && picassoVCInput.controller.getPicassoModel() != null
                        && picassoVCInput.controller.getPicassoModel().getViewParams() != null){
                    width = picassoVCInput.controller.getPicassoModel().getViewParams().width;
                    height = picassoVCInput.controller.getPicassoModel().getViewParams().height;
                }
                // The view is attached, in place of the one shown before, and sized only when both
                // dimensions are positive; otherwise nothing is shown.
                if(width > 0 && height > 0){
                    removeAllViews();
                    addView(picassoView);
                    syncNodeSize(width, height);
                }
            }
        });
    }

    /**
     * Measures with EXACTLY specs at the current width and height, then lays out at the current
     * bounds.
     */
    private final Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each layout request also posts this manual pass, so a child added or resized here is
        // measured and placed at the current size.
        post(relayoutRunnable);
    }

    /**
     * Only stores the map; the load runs later, from the manager's after-update hook.
     */
    public void setMessageUnit(ReadableMap messageUnit) {
        this.messageUnit = messageUnit;
    }
}
