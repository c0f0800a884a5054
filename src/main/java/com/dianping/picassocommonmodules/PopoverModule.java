/*
 * Shows one child view controller as a popover over the Activity's decor view, placed relative to
 * an anchor view found by tag. show loads the child VC and computes its model asynchronously; if
 * hide has not been called meanwhile, showPopView replaces any current popover, renders the model
 * into a new PicassoView and adds it with margins from createLayoutParams. hide and destroy clear
 * the shown flag and post the removal to the main thread. popView, mArgument and mDecorView change
 * only while holding mLock, and init and destroy report the page to LifecycleCallbackHub under
 * KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE.
 */
package com.dianping.picassocommonmodules;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.module.PicassoModule;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.PicassoPage;

import rx.Observer;

/**
 * Picasso 弹框 Module
 *
 */
@PCSBModule(name = "popover")
@Keep
public class PopoverModule extends PicassoModule {

    /**
     * vcId names the child VC to show, anchorViewTag and rootVCId locate the anchor view, position
     * is one of the TYPE_ codes, and the offsets are in dip.
     */
    @Keep
    @PCSModel
    public static class PopoverArgument {
        public int vcId;
        public String anchorViewTag;
        public int position;
        public int offsetX;
        public int offsetY;
        public Integer rootVCId;
    }

    /**
     * Position codes: the first word is the side of the anchor the popover sits on, the second is
     * how it aligns along that side; the two FULLSCREEN codes pin the left edge to 0.
     */
    private final static int TYPE_TOPLEFT = 1;
    private final static int TYPE_TOPCENTER = 2;
    private final static int TYPE_TOPRIGHT = 3;
    private final static int TYPE_BOTTOMLEFT = 4;
    private final static int TYPE_BOTTOMCENTER = 5;
    private final static int TYPE_BOTTOMRIGHT = 6;
    private final static int TYPE_LEFTTOP = 7;
    private final static int TYPE_LEFTCENTER = 8;
    private final static int TYPE_LEFTBOTTOM = 9;
    private final static int TYPE_RIGHTTOP = 10;
    private final static int TYPE_RIGHTCENTER = 11;
    private final static int TYPE_RIGHTBOTTOM = 12;
    private final static int TYPE_TOPFULLSCREEN = 13;
    private final static int TYPE_BOTTOMFULLSCREEN = 14;
    /**
     * Set when show starts and cleared by hide, so a model that arrives after hide is dropped
     * instead of shown.
     */
    private boolean shown = false;

    /**
     * Cached lazily by getDecorView and reset to null after each removal.
     */
    private FrameLayout mDecorView;
    private PopoverArgument mArgument;
    private final Object mLock = new Object();
    public static final String KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE = "KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE";


    @PCSBMethod(name = "show")
    @Keep
    public void show(ControllerHost host, PopoverArgument arg, EventCallback callback) {
        // A host that is not a PicassoPage is ignored, and the callback is never called.
        if (!(host instanceof PicassoPage)) {
            return;
        }
        PicassoPage page = (PicassoPage) host;
        computePopVc(page, arg);
    }

    @Override
    public void init() {
        // After base initialisation, tells any listener registered under the popover key that this
        // page now has the module.
        super.init();

        if (host instanceof PicassoPage) {
            LifecycleCallbackHub.getInstance().notifyAppear(KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE, (PicassoPage) host, null);
        }
    }

    @Override
    public void destroy() {
        // The popover is removed before listeners are told the page is going away.
        hide(host);
        if (host instanceof PicassoPage) {
            LifecycleCallbackHub.getInstance().notifyDisappear(KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE, (PicassoPage) host, null);
        }

        super.destroy();
    }

    private void computePopVc(PicassoPage page, PopoverArgument arg) {
        // Set before the asynchronous compute, so a hide that runs before onNext can still stop
        // the popover from appearing.
        shown = true;
        // 拉起 popVc 的生命周期 didLoad
        page.callChildVCMethod(arg.vcId, "dispatchOnLoad", null);
        // 计算 popVc 的 model
        final PopoverArgument argument = arg;
        // Errors from computing the child VC are ignored, so the popover simply never appears and
        // shown stays true.
        page.computeChildVC(new JSONBuilder().put("vcId", arg.vcId).toJSONObject()).subscribe(new Observer<PicassoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PicassoModel model) {
                if (!shown) {
                    return;
                }
                showPopView(page, model, argument);
            }
        });
    }


    private PopoverContainer popView;


    private void showPopView(PicassoPage page, PicassoModel model, PopoverArgument argument) {
        synchronized (mLock) {
            // Stops if the host's Activity is finishing or the context is not an Activity.
            if (!valid()) {
                return;
            }
            // Only one popover exists per module: any current one is removed first, which also
            // sends dispatchOnDisappear to its VC.
            removePopViewUIThread();

            mArgument = argument;

            // The new PicassoView is marked as a child-VC view and bound to the page before any
            // model is rendered into it.
            popView = createPopView();
            popView.picassoView.setChildVCPicassoView(true);
            popView.picassoView.setVCHost(page);

            // If the decor view cannot be obtained, nothing is added to the screen.
            getDecorView();
            if (mDecorView == null) {
                return;
            }

            // 拉起 popVc 的生命周期 didAppear
            page.callChildVCMethod(argument.vcId, "dispatchOnAppear", null);

            // 传入model之前一定要先设置controllerHost
            page.renderChildVC(model, argument.vcId, popView.picassoView);

            // The layout is computed after rendering because createLayoutParams reads the
            // PicassoView's layout-param width and height as the popover size.
            FrameLayout.LayoutParams lp = createLayoutParams(page, argument, popView.picassoView);
            mDecorView.addView(popView, lp);

            // If the rendered content has a focused view, the soft keyboard is requested for it.
            if (popView.picassoView.getFocusedView() != null) {
                InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(popView.picassoView.getFocusedView(), 0);
                }
            }
        }
    }

    private PopoverContainer createPopView() {
        // autoAdjust and WRAP_CONTENT let the view size itself to its content; being clickable, it
        // consumes touches on the popover instead of letting them fall through.
        PicassoView picassoView = new PicassoView(host.getContext());
        picassoView.setAutoAdjust(true);
        picassoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        picassoView.setClickable(true);
        PopoverContainer ret = new PopoverContainer(host.getContext());
        ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ret.setPicassoView(picassoView);
        return ret;
    }

    private FrameLayout.LayoutParams createLayoutParams(PicassoPage page, PopoverArgument mArgument, View popView) {
        // Size comes from the view's layout params, and the dip offsets are converted to pixels
        // for the current screen density.
        int popViewHeight = popView.getLayoutParams().height;
        int popViewWidth = popView.getLayoutParams().width;
        int offsetX = PicassoUtils.dip2px(page.getContext(), mArgument.offsetX);
        int offsetY = PicassoUtils.dip2px(page.getContext(), mArgument.offsetY);

        // MATCH_PARENT both ways; only the margins position the popover.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // With no anchor tag, or an anchor that cannot be found, both margins start at 0 and only
        // the offsets apply.
        if (!TextUtils.isEmpty(mArgument.anchorViewTag)) {
            View page_content = null;
            // rootVCId chooses which child VC view is searched for the anchor; without it the
            // page's root PicassoView is searched.
            if (mArgument.rootVCId != null) {
                page_content = page.getChildVCView(mArgument.rootVCId);
            } else {
                page_content = page.getPicassoView();
            }

            View view = null;
            if (page_content != null)
                view = page_content.findViewWithTag(mArgument.anchorViewTag);
            if (view != null) {
                int[] loc = new int[2];
                // Anchor coordinates are on-screen; they are converted to decor-relative values
                // further down.
                view.getLocationOnScreen(loc);
                int x = loc[0];
                int y = loc[1];

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                // Example for TYPE_TOPCENTER: an anchor at x=100 with width 80 and a popover width
                // of 200 give x = 100 - (200 - 80) / 2 = 40, and topMargin = y - popover height.
                switch (mArgument.position) {
                    case TYPE_TOPLEFT:
                        lp.topMargin = y - popViewHeight;
                        break;
                    case TYPE_TOPCENTER:
                        // 上边中间
                        lp.topMargin = y - popViewHeight;
                        x -= (popViewWidth - viewWidth) / 2;
                        break;
                    case TYPE_TOPRIGHT:
                        lp.topMargin = y - popViewHeight;
                        x += viewWidth - popViewWidth;
                        break;
                    case TYPE_BOTTOMLEFT:
                        // 下方
                        lp.topMargin = y + viewHeight;
                        break;
                    case TYPE_BOTTOMCENTER:
                        // 下方中间
                        lp.topMargin = y + viewHeight;
                        x -= (popViewWidth - viewWidth) / 2;
                        break;
                    case TYPE_BOTTOMRIGHT:
                        lp.topMargin = y + viewHeight;
                        x += viewWidth - popViewWidth;
                        break;
                    case TYPE_LEFTTOP:
                        lp.topMargin = y;
                        x -= popViewWidth;
                        break;
                    case TYPE_LEFTCENTER:
                        lp.topMargin = y + (viewHeight - popViewHeight) / 2;
                        x -= popViewWidth;
                        break;
                    case TYPE_LEFTBOTTOM:
                        lp.topMargin = y + viewHeight - popViewHeight;
                        x -= popViewWidth;
                        break;
                    case TYPE_RIGHTTOP:
                        // 右上
                        lp.topMargin = y;
                        x = x + viewWidth;
                        break;
                    case TYPE_RIGHTCENTER:
                        // 右中
                        lp.topMargin = y + (viewHeight - popViewHeight) / 2;
                        x = x + viewWidth;
                        break;
                    case TYPE_RIGHTBOTTOM:
                        // 右下
                        lp.topMargin = y + viewHeight - popViewHeight;
                        x = x + viewWidth;
                        break;
                    case TYPE_TOPFULLSCREEN:
                        // 顶部占满全屏
                        lp.topMargin = 0;
                        x = 0;
                        break;
                    case TYPE_BOTTOMFULLSCREEN:
                        // 底部占满全屏
                        lp.topMargin = y + viewHeight;
                        x = 0;
                        break;
                    // For an unknown code topMargin keeps its initial 0, so neither axis follows
                    // the anchor.
                    default:
                        // 未知位置不以锚点定位
                        x = 0;
                        break;
                }
                lp.leftMargin = x;
            }
        }
        // Offsets are added in every case, whether or not an anchor was found.
        lp.topMargin += offsetY;
        lp.leftMargin += offsetX;

        // Subtracting the decor view's screen position makes the margins decor-relative: a
        // topMargin of 300 with the decor at y=72 becomes 228; a negative result, such as a
        // popover above the top edge, is clamped to 0.
        if (getDecorView() != null) {
            // 换算为相对 DecorView 的位置
            int sysPadding[] = new int[2];
            mDecorView.getLocationOnScreen(sysPadding);
            lp.topMargin -= sysPadding[1];
            lp.leftMargin -= sysPadding[0];
            if (lp.topMargin <= 0) {
                lp.topMargin = 0;
            }
            if (lp.leftMargin <= 0) {
                lp.leftMargin = 0;
            }
        }
        return lp;
    }

    /**
     * Returns false when the context is not an Activity, because the cast throws and is caught, or
     * when the Activity is finishing.
     */
    private boolean valid() {
        try {
            return !((Activity) host.getContext()).isFinishing();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null rather than throwing when the context is not an Activity; because Java monitors
     * are reentrant, calling it inside another mLock block cannot deadlock.
     */
    private FrameLayout getDecorView() {
        synchronized (mLock) {
            try {
                if (mDecorView == null) {
                    mDecorView = (FrameLayout) ((Activity) host.getContext()).getWindow().getDecorView();
                }
                return mDecorView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @PCSBMethod(name = "hide")
    @Keep
    public void hide(ControllerHost host) {
        if (!(host instanceof PicassoPage)) {
            return;
        }

        synchronized (mLock) {
            shown = false;
            // shown is cleared at once, but the views are detached on the main thread, because
            // this method can be called from another thread.
            removePopViewJSThread();
        }
    }

    private void removePopViewJSThread() {
        if (host instanceof PicassoPage) {
            ((PicassoPage)host).postToMain(new Runnable() {
                @Override
                public void run() {
                    removePopViewUIThread();
                }
            });
        }
    }

    /**
     * Can be called repeatedly: after the first call all three fields are null, so later calls
     * neither dispatch nor remove anything.
     */
    private void removePopViewUIThread() {
        synchronized (mLock) {
            try {
                // dispatchOnDisappear is sent whenever a VC was recorded, even if its view never
                // reached the screen.
                if (mArgument != null && host instanceof PicassoPage) {
                    ((PicassoPage)host).callChildVCMethod(mArgument.vcId, "dispatchOnDisappear", null);
                }

                if (popView != null && getDecorView() != null && popView.getParent() != null && valid()) {
                    popView.clearAnimation();
                    // Ending any pending transition on the view lets removeView detach it at once.
                    mDecorView.endViewTransition(popView);
                    mDecorView.removeView(popView);
                }
                popView = null;
                mArgument = null;
                // Clearing the decor cache makes the next show fetch the decor view again.
                mDecorView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @PCSBMethod(name = "isPopoverShow")
    @Keep
    public void isPopoverShow(ControllerHost host, PopoverArgument arg, EventCallback callback) {
        // Reports the flag, which stays true from show until hide even if no view was ever
        // attached.
        synchronized (mLock) {
            callback.onComplete(new JSONBuilder().put("isShown", shown).toJSONObject());
        }
    }

    /**
     * Wrapper that holds the PicassoView; this container, not the PicassoView itself, is added to
     * and removed from the decor view.
     */
    private static class PopoverContainer extends FrameLayout {
        public PicassoView picassoView;

        public PopoverContainer(@NonNull Context context) {
            this(context, null);
        }

        public PopoverContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PopoverContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setPicassoView(PicassoView picassoView) {
            this.picassoView = picassoView;
            addView(this.picassoView);
        }
    }
}
