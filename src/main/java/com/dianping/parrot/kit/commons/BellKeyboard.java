/*
 * Couples a chat input bar with the soft keyboard and three panels (emotion, function, quick
 * phrases) that sit inside one outer container. Callers get an instance from with(activity),
 * attach views through the chained bind and set methods, then call build(), which sets the
 * window's soft input mode and hides the keyboard. The button and touch listeners then switch
 * between states: opening a panel hides the keyboard first, and leaving one posts the panel's hide
 * and asks for the keyboard. The flag field records the last panel opened, and measured keyboard
 * heights are cached in SharedPreferences so they can be read while the keyboard is closed.
 */
package com.dianping.parrot.kit.commons;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.widget.function.EmotionLayout;
import com.dianping.parrot.kit.widget.function.FunctionLayout;
import com.dianping.parrot.kit.widget.function.QuickLayout;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 键盘装配器
 */
public class BellKeyboard {
    private static final String TAG = "BellKeyboard";
    // 表情布局和功能布局的最外层布局
    private View mEFLayout;

    //快捷语
    private QuickLayout mQuickLayout;

    // 表情布局
    private EmotionLayout mEmotionLayout;

    //功能布局
    private FunctionLayout mFunctionLayout;

    /**
     * 表情按钮，用于绑定表情切换事件（所有表情按钮公用一个事件）
     */
    private View emotionButton;

    // 主体内容布局（与键盘布局同级）
    private View mContentView;

    // 输入框
    private EditText mEditText;

    // 输入法管理者，用于主动管理输入法的状态
    private InputMethodManager mInputManager;

    /**
     * Held through a WeakReference so this helper does not keep the activity alive; get() returns
     * null once the activity has been collected, which build() reports by returning null.
     */
    private WeakReference<Activity> mActivity;

    // 存储SharedPreferences的文件名
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyBoard";


    // 存储软键盘高度的参数名
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    /**
     * Private preferences file that holds the last positive keyboard height measured by
     * getSupportSoftInputHeight.
     */
    private SharedPreferences mSp;

    /**
     * 表情菜单切换标志位。
     * 0:表情
     * 1:功能
     * 2:快捷语
     */
    private int flag = -1;


    /**
     * Private so instances come only from with(), which fills the activity reference, input
     * manager and preferences that the other methods dereference.
     */
    private BellKeyboard() {
    }

    /**
     * 外部静态调用
     */
    public static BellKeyboard with(Activity activity) {
        BellKeyboard instance = new BellKeyboard();
        instance.mActivity = new WeakReference<>(activity);
        instance.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        instance.mSp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * 绑定内容区域
     */
    public BellKeyboard bindToContent(View contentView) {
        this.mContentView = contentView;
        return this;
    }

    /**
     * 绑定编辑框
     */
    @SuppressLint("ClickableViewAccessibility")
    public BellKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        // Touching the field while a panel is visible switches back to the keyboard. The listener
        // dereferences the outer container and all three layouts on ACTION_UP, so setEFLayout and
        // the three layout setters must have run before the user can touch the field.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEFLayout.isShown()) {
                    // The height passed follows flag: 0 picks the emotion layout and 1 the
                    // function layout. Any other value, including the initial -1, picks the quick
                    // layout.
                    lockContentHeight(true, flag == 0 ? mEmotionLayout.getLayoutHeight() : (flag == 1 ? mFunctionLayout.getLayoutHeight() : mQuickLayout.getLayoutHeight()));

                    // The emotion button goes back to the emotion icon because the panel it
                    // toggled is closing.
                    if (emotionButton instanceof ImageView) {
                        ((ImageView) emotionButton).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_emotion));
                    }
                    hideEFLayout();
                    showSoftInput();
                    unlockContentHeightDelayed();
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself, for example by placing the cursor.
                return false;
            }
        });
        return this;
    }

    /**
     * 表情菜单按钮
     */
    public BellKeyboard bindToEmotionButton(View button) {
        emotionButton = button;
        // The listener casts the clicked view to ImageView without a check, so the view bound here
        // must be an ImageView.
        emotionButton.setOnClickListener(getOnEmotionButtonOnClickListener());
        return this;
    }

    /**
     * 功能菜单按钮点击事件
     */
    public BellKeyboard bindToSendBtn(View button) {
        // The listener attached here toggles the function panel and reports a click event before
        // it does so.
        button.setOnClickListener(getOnSendButtonOnClickListener());
        return this;
    }

    /**
     * 快捷语切换
     */
    public BellKeyboard bindToQuickBtn(View button) {
        // The listener attached here toggles the quick phrase panel and reports a click event
        // first.
        button.setOnClickListener(getOnQuickButtonOnClickListener());
        return this;
    }

    /**
     * 确认所有信息都添加没问题，没有错的话就执行build()方法构建出键盘控制器
     */
    public BellKeyboard build() {
        // Returns null once the activity is gone, so callers must check the result. bindToEditText
        // must run before this, because hideSoftInput reads the edit text's window token.
        if (mActivity.get() == null) {
            return null;
        }
        // 设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        // 从而方便我们计算软件盘的高度
        mActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //隐藏软件盘
        hideSoftInput();
        return this;
    }

    /**
     * 点击表情按钮时执行
     */
    private View.OnClickListener getOnEmotionButtonOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //CAT spam埋点
                Map<String, Object> ctData = new HashMap<>();

                // There are three cases. If the emotion panel is visible, it closes and the
                // keyboard returns (biz_id "2"). If neither the panel nor the keyboard is showing,
                // the panel opens directly (biz_id "1"). If the keyboard is up, the panel opens
                // between the height lock calls and ctData stays empty. Both checks are needed,
                // because isShown is false whenever an ancestor such as the outer container is
                // hidden.
                if (mEmotionLayout.getVisibility() == View.VISIBLE && mEmotionLayout.isShown()) {
                    ctData.put("biz_id", "2");
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_emotion));
                    lockContentHeight(true, mEmotionLayout.getLayoutHeight());
                    hideEFLayout();
                    showSoftInput();
                    unlockContentHeightDelayed();
                } else {
                    // isSoftInputShown measures the window on every call and, as a side effect,
                    // stores any positive height in preferences.
                    if (!isSoftInputShown()) { // 同上
                        ctData.put("biz_id", "1");
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_keyboard));
                        showEmotionLayout();
                    } else {
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_keyboard));
                        lockContentHeight(false, mEmotionLayout.getLayoutHeight());
                        showEmotionLayout();
                        unlockContentHeightDelayed();
                    }
                }

                //CAT spam埋点
                String activityName = PageUtils.getPageKey(BellEmotionKit.getContext());
                // Every click is reported to the "cbg" statistics channel under the current page
                // key, with ctData as the event's extra data.
                StatisticsFacade.getChannel("cbg").writeModelClick(activityName,
                        "b_epmaytag",
                        ctData,
                        "c_klntexcw");
            }
        };
    }


    /**
     * 点击发送按钮时执行
     */
    private View.OnClickListener getOnSendButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CAT spam打点
                String activityName = PageUtils.getPageKey(BellEmotionKit.getContext());
                StatisticsFacade.getChannel("cbg").writeModelClick(activityName,
                        "b_ew6713gp",
                        null,
                        "c_klntexcw");
                // Applies the same three-way choice as the emotion button to the function panel.
                // Its event carries no extra data.
                if (mFunctionLayout.getVisibility() == View.VISIBLE && mFunctionLayout.isShown()) {
                    lockContentHeight(true, mFunctionLayout.getLayoutHeight());
                    hideEFLayout();//隐藏EmotionFunctionLayout
                    showSoftInput();//显示软件盘
                    unlockContentHeightDelayed();
                } else {
                    if (!isSoftInputShown()) { // 同上
                        // The emotion icon is restored because opening this panel replaces the
                        // emotion panel in the shared container.
                        if (emotionButton != null && emotionButton instanceof ImageView) {
                            ((ImageView) emotionButton).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_emotion));
                        }
                        // The activity is asked to dismissPop only when the panel opens while the
                        // keyboard is hidden, and only if it implements ILayoutUp.
                        if(null!=mActivity.get()&&mActivity.get() instanceof ILayoutUp ){
                            ((ILayoutUp)mActivity.get()).dismissPop();
                        }
                        showFunctionLayout();
                    } else {
                        lockContentHeight(false, mFunctionLayout.getLayoutHeight());
                        showFunctionLayout();
                        unlockContentHeightDelayed();
                    }
                }
            }
        };
    }

    /**
     * 点击快捷语按钮时执行
     */
    private View.OnClickListener getOnQuickButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //CAT spam埋点
                String activityName = PageUtils.getPageKey(BellEmotionKit.getContext());
                StatisticsFacade.getChannel("cbg").writeModelClick(activityName,
                        "b_epcp22h0",
                        null,
                        "c_klntexcw");

                // When the quick panel is visible, only mQuickLayout is hidden. The other two
                // buttons hide the whole outer container instead.
                if (mQuickLayout.getVisibility() == View.VISIBLE && mQuickLayout.isShown()) {
                    lockContentHeight(true, mQuickLayout.getLayoutHeight());
                    hideQuickLayout();//隐藏快捷语布局
                    showSoftInput();//显示软件盘
                    unlockContentHeightDelayed();
                } else {
                    if (!isSoftInputShown()) { // 同上
                        if (emotionButton != null && emotionButton instanceof ImageView) {
                            ((ImageView) emotionButton).setImageDrawable(ContextCompat.getDrawable(BellEmotionKit.getContext(), DrawableIds.ic_emotion));
                        }
                        showQuickLayout();
                    } else {
                        lockContentHeight(false, mQuickLayout.getLayoutHeight());
                        showQuickLayout();
                        unlockContentHeightDelayed();
                    }
                }
            }
        };
    }

    // 显示表情菜单需要

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        // flag is set first so that a later touch on the edit text picks the emotion layout's
        // height.
        flag = 0;
        // The keyboard is hidden before the container is shown, so the panel takes the keyboard's
        // place.
        hideSoftInput();
        mEFLayout.setVisibility(View.VISIBLE);
        mEmotionLayout.setVisibility(View.VISIBLE);
        // Sibling panels are set GONE so that only the emotion panel occupies the shared
        // container.
        mFunctionLayout.setVisibility(View.GONE);
        mQuickLayout.setVisibility(View.GONE);

        // An activity that implements ILayoutUp is notified through layoutUp() after each panel
        // opens.
        if(null!=mActivity.get()&&mActivity.get() instanceof ILayoutUp ){
            ((ILayoutUp)mActivity.get()).layoutUp();
        }
    }

    /**
     * 显示功能布局
     */
    private void showFunctionLayout() {
        // Mirrors showEmotionLayout, but with flag 1 and the function panel visible.
        flag = 1;

        hideSoftInput();
        mEFLayout.setVisibility(View.VISIBLE);
        mFunctionLayout.setVisibility(View.VISIBLE);
        mEmotionLayout.setVisibility(View.GONE);
        mQuickLayout.setVisibility(View.GONE);
        if(null!=mActivity.get()&&mActivity.get() instanceof ILayoutUp ){
            ((ILayoutUp)mActivity.get()).layoutUp();
        }
    }

    private void showQuickLayout() {
        // flag 2 marks the quick panel. Unlike the other show methods, this one also reports a
        // view event while the activity is still present.
        flag = 2;

        //CAT spam打点
        if (mActivity.get() != null) {
            String activityName = PageUtils.getPageKey(mActivity.get());
            StatisticsFacade.getChannel("cbg").writeModelView(activityName,
                    "b_q3csmybi",
                    null,
                    "c_klntexcw");
        }

        hideSoftInput();
        mEFLayout.setVisibility(View.VISIBLE);
        mEmotionLayout.setVisibility(View.GONE);
        mFunctionLayout.setVisibility(View.GONE);
        mQuickLayout.setVisibility(View.VISIBLE);
        if (null != mActivity.get() && mActivity.get() instanceof ILayoutUp) {
            ((ILayoutUp) mActivity.get()).layoutUp();
        }
    }

    // 隐藏表情菜单需要

    /**
     * 隐藏表情布局
     */
    public void hideEFLayout() {
        // isShown is checked first, so nothing is posted for a container that is already hidden.
        // The GONE change is posted, so it takes effect after the current message on the view's
        // queue rather than immediately.
        if (mEFLayout.isShown()) {//若当前显示，则隐藏
            mEFLayout.post(new Runnable() {
                @Override
                public void run() {
                    mEFLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void hideQuickLayout() {
        if (mQuickLayout.isShown()) {//若当前显示，则隐藏
            mQuickLayout.post(new Runnable() {
                @Override
                public void run() {
                    mQuickLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 拦截，点击返回时的操作
     */
    public boolean interceptBackPress() {
        // Returns true when a panel container was showing and has now been hidden, which tells the
        // caller the back press is consumed. Otherwise it returns false so normal back handling
        // proceeds.
        if (mEFLayout.isShown()) {
            hideEFLayout();
            return true;
        }

        return false;
    }

    public BellKeyboard setQuickLayout(QuickLayout quickLayout) {
        this.mQuickLayout = quickLayout;
        return this;
    }

    /**
     * 设置表情布局
     */
    public BellKeyboard setEmotionLayout(EmotionLayout layout) {
        this.mEmotionLayout = layout;
        return this;
    }

    /**
     * 设置功能布局
     */
    public BellKeyboard setFunctionLayout(FunctionLayout layout) {
        this.mFunctionLayout = layout;
        return this;
    }

    /**
     * 设置表情布局和功能布局的最外层的布局
     */
    public BellKeyboard setEFLayout(View layout) {
        this.mEFLayout = layout;
        return this;
    }

    /**
     * 锁定内容高度（当前为空实现）
     */
    private void lockContentHeight(boolean isImmediately, int paddingHeight) {

    }

    /**
     * 解除内容高度锁定（当前为空实现）
     */
    private void unlockContentHeightDelayed() {

    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        // Focus is requested right away, but the show request is posted so it runs after pending
        // work on the queue, such as a posted hide of the container.
        mEditText.requestFocus();
        mEditText.post(new Runnable() {

            @Override
            public void run() {
                // Flags 0 passes neither SHOW_IMPLICIT nor SHOW_FORCED.
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 判断软件盘是否弹出
     */
    public boolean isSoftInputShown() {
        // Any measured height of zero or less counts as the keyboard being hidden.
        return getSupportSoftInputHeight() > 0;
    }

    /**
     * 若支持全面屏，则获取全面屏下的虚拟功能键高度
     */
    @TargetApi(17)
    private int getSoftButtonsBarHeight() {

        // @TargetApi(17) is present because getRealMetrics is available from API 17 onward.
        if (mActivity.get() == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        mActivity.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        mActivity.get().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // getMetrics gives the usable height without the navigation bar, and getRealMetrics gives
        // the full display. For example, a real height of 2340 and a usable height of 2214 return
        // 126. A real height that is equal or smaller returns 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 获取软件盘的高度，软件盘没有弹出时取本地存储的高度
     */
    private int getSoftInputHeight() {
        // Falls back to the stored value only when the live measurement is exactly 0. A negative
        // measurement is returned as is.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = mSp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 0);
        }

        return softInputHeight;
    }

    /**
     * Unlike getSoftInputHeight, this only reads the stored value and never measures the window.
     */
    public int getKeyBoardHeight() {
        // 键盘高度默认为400
        return mSp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 400);
    }

    public int getSoftInputHeightTemp() {
        // Adds the navigation bar height back, because getSupportSoftInputHeight subtracted it
        // from the measurement.
        return getSoftInputHeight() + getSoftButtonsBarHeight();
    }

    /**
     * 获取软件盘的高度,软件盘没有弹出的情况下，返回值为0
     */
    private int getSupportSoftInputHeight() {
        if (mActivity == null) {
            return 0;
        }
        Rect r = new Rect();
        // 获取View可见区域的bottom
        mActivity.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);//获取当前界面可视部分
        // 计算软件盘的高度
        int softInputHeight = mActivity.get().getWindow().getDecorView().getRootView().getHeight() - r.bottom - getSoftButtonsBarHeight();

        if (softInputHeight < 0) {
            Log.w(TAG, "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        //存一份到本地
        if (softInputHeight > 0) {
            mSp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * Optional callbacks for the host activity: layoutUp runs after any panel opens, and
     * dismissPop runs before the function panel opens while the keyboard is hidden.
     */
    public interface ILayoutUp {
        void layoutUp();
        void dismissPop();
    }
}
