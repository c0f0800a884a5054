/*
 * Base activity that wraps each screen's layout in a shared frame with a tinted status bar and an
 * optional toolbar. The toolbar has left, title and right text views plus a divider.
 * initContentView must be called first: it sets the frame, creates the SystemBarTintManager and
 * builds UiParams from the builder() hook. When a toolbar is wanted, it also finds the toolbar
 * views and styles them. The protected toolbar setters afterwards do nothing when their view was
 * not found, while the status-bar setters need the tint manager to exist.
 */
package com.meituan.sankuai.cep.component.zygotekit;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 更换 Toolbar, 设置字色, 设置返回键的图片
 */

public abstract class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Stays null unless initContentView was called with toolbar true; the text-view fields and
     * mDivider are set at the same time.
     */
    private Toolbar mToolbar;

    private TextView mTitleView;

    private TextView mRightView;

    private TextView mLeftView;

    private View mDivider;

    private SystemBarTintManager mTintManager;

    /**
     * Built once in initContentView from builder(); null when the subclass does not override
     * builder.
     */
    private UiParams mUIParams;

    /**
     * activity is the layout resource of the subclass's content, inflated into the frame's content
     * container last.
     */
    protected void initContentView(int activity, boolean toolbar) {
        //FIXME why need to be placed before setContentView
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zygotekit_activity_base_toolbar);
        // Translucent status needs API 19, matching the @TargetApi on setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint manager paints the default toolbar color behind the translucent status bar;
        // initToolbarParams may replace it.
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.zygotekit_toolbar_bg);

        UiParams.Builder builder = builder();
        // With the default builder(), which returns null, no UiParams are applied and getUIParams
        // returns null.
        mUIParams = builder != null ? builder.build() : null;
        if (toolbar) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // 取得左中右三个文本对象
            mLeftView = (TextView) findViewById(R.id.toolbar_left);
            mTitleView = (TextView) findViewById(R.id.toolbar_title);
            mRightView = (TextView) findViewById(R.id.toolbar_right);
            mDivider = findViewById(R.id.divider);

            // 显示toolbar
            mToolbar.setVisibility(View.VISIBLE);

            // Runs after the views are found, since each setter it calls is a no-op on a null
            // view.
            initToolbarParams();
        }
        LinearLayout contentView = (LinearLayout) findViewById(R.id.content_container);
        // Passing true for attachToRoot adds the inflated layout as a child of content_container.
        LayoutInflater.from(this).inflate(activity, contentView, true);
    }

    protected void initContentView(int activity) {
        initContentView(activity, false);
    }

    /**
     * 使状态栏透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving other window flags as they are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected UiParams getUIParams() {
        return mUIParams;
    }

    /**
     * Hook for subclasses: returning a Builder turns on the toolbar and tab styling, e.g. new
     * UiParams.Builder().setTitleSize(18).
     */
    protected UiParams.Builder builder() {
        return null;
    }

    private void initToolbarParams() {
        if (mUIParams != null) {
            // Runs only on the toolbar path; without a toolbar, the status bar keeps the default
            // tint set in initContentView.
            setStatusBarTintResource(mUIParams.statusBarColor);
            setToolbarBackground(mUIParams.toolbarBackground);

            // One text color is shared by all three text views.
            setLeftViewTextColor(mUIParams.textColor);
            setToolbarTitleColor(mUIParams.textColor);
            setRightViewTextColor(mUIParams.textColor);

            setToolbarTitleSize(mUIParams.titleSize);
            setToolbarDividerColor(mUIParams.dividerColor);
        }
    }

    /**
     * 返回机能的设定
     * <p/>
     * 子类可以修改
     */
    protected void showBackButton() {
        UiParams params = getUIParams();
        // Without UiParams, the built-in back image is used. The image, and a click that calls
        // finish(), appear only when the left view exists.
        int resImage = params != null ? params.backButtonImage : R.mipmap.zygotekit_toolbar_back;
        setBackButtonImage(resImage);
    }

    /**
     * 设置toolbar布局
     */
    protected void setToolbarView(View view) {
        if (mToolbar != null) {
            // The three text views are dropped so later title, left and right setters become
            // no-ops instead of touching views no longer in the toolbar.
            mLeftView = null;
            mTitleView = null;
            mRightView = null;

            mToolbar.removeAllViews();
            mToolbar.addView(view);
        }
    }

    /**
     * 设置toolbar的背景颜色
     */
    protected void setToolbarBackground(@ColorRes int id) {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, id));
        }
    }

    /**
     * 设置toolbar的高度
     */
    protected void setToolbarHeight(int heightDp) {
        if (mToolbar != null) {
            //将dp值转换为像素
            Resources r = getResources();
            // Adding 0.5 rounds to the nearest pixel: at density 1.5, 45 dp gives 67.5 + 0.5 = 68.
            int dipHeight = (int) (r.getDisplayMetrics().density * heightDp + 0.5f);
            // The new params fix the width to MATCH_PARENT and replace any earlier layout params
            // of the toolbar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dipHeight);
            mToolbar.setLayoutParams(params);
        }
    }

    /**
     * 设置titile
     */
    protected void setToolbarTitle(@StringRes int id) {
        if (mTitleView != null) {
            mTitleView.setText(getString(id));
        }
    }

    /**
     * 设置titile
     */
    protected void setToolbarTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置titile颜色
     */
    protected void setToolbarTitleColor(@ColorRes int id) {
        if (mTitleView != null) {
            mTitleView.setTextColor(ContextCompat.getColor(this, id));
        }
    }

    /**
     * 设置title字体大小
     */
    protected void setToolbarTitleSize(float fontSize) {
        if (mTitleView != null) {
            // The size is in sp, so it scales with the user's font setting.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * 设置左上的文本框点击事件
     */
    protected void setLeftClickListener(View.OnClickListener listener) {
        if (mLeftView != null) {
            mLeftView.setOnClickListener(listener);
        }
    }

    /**
     * 设置左上文本框的文本
     */
    protected void setLeftViewText(@StringRes int id) {
        if (mLeftView != null) {
            mLeftView.setText(getString(id));
        }
    }

    /**
     * 设置左上文本框字的颜色
     */
    protected void setLeftViewTextColor(@ColorRes int id) {
        if (mLeftView != null) {
            mLeftView.setTextColor(ContextCompat.getColor(this, id));
        }
    }

    /**
     * 设置左上文本框字的大小
     */
    protected void setLeftViewTextSize(int fontSize) {
        if (mLeftView != null) {
            mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * 设置左上文本框的图片
     */
    protected void setLeftViewImage(@DrawableRes int imageId) {
        if (mLeftView != null) {
            Drawable drawable_l = ContextCompat.getDrawable(this, imageId);
            // The image goes on the left of the text and replaces any compound drawables set
            // before.
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable_l, null, null, null);
        }
    }

    /**
     * 设置左上角的返回键图片。设置文本框后使用
     */
    protected void setBackButtonImage(@DrawableRes int backImage) {
        if (mLeftView != null) {
            Drawable drawable_l = ContextCompat.getDrawable(this, backImage);
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable_l, null, null, null);
            // This replaces any listener set through setLeftClickListener, so call that afterwards
            // to override the back behavior.
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置右上的文本框点击事件
     */
    protected void setRightClickListener(View.OnClickListener listener) {
        if (mRightView != null) {
            mRightView.setOnClickListener(listener);
        }
    }

    /**
     * 设置右上文本框的文本
     */
    protected void setRightViewText(@StringRes int id) {
        if (mRightView != null) {
            mRightView.setText(getString(id));
        }
    }

    /**
     * 设置右上文本框字的颜色
     */
    protected void setRightViewTextColor(@ColorRes int id) {
        if (mRightView != null) {
            mRightView.setTextColor(ContextCompat.getColor(this, id));
        }
    }

    /**
     * 设置右上文本框字的大小
     */
    protected void setRightViewTextSize(int fontSize) {
        if (mRightView != null) {
            mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * 设置右上文本框的图片
     */
    protected void setRightViewImage(@DrawableRes int imageId) {
        if (mRightView != null) {
            Drawable drawable_l = ContextCompat.getDrawable(this, imageId);
            // The image goes to the right of the text and clears the other compound drawables.
            mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_l, null);
        }
    }

    /**
     * 设置状态栏背景色
     */
    protected void setStatusBarTintResource(@ColorRes int id) {
        // Must follow initContentView, which creates mTintManager.
        mTintManager.setStatusBarTintResource(id);
    }

    /**
     * 设置状态栏透明度
     */
    protected void setStatusBarTintAlpha(float alpha) {
        mTintManager.setStatusBarAlpha(alpha);
    }

    /**
     * 设置toolbar的divider颜色
     */
    protected void setToolbarDividerColor(@ColorRes int id) {
        if (mToolbar != null) {
            // mDivider is found together with mToolbar, so the toolbar check covers it; setting a
            // color also makes the divider visible.
            mDivider.setBackgroundColor(ContextCompat.getColor(this, id));
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏toolbar的divider
     */
    protected void hideToolbarDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Holds resource ids for colors and the back image, plus titleSize in sp. The fields are
     * package-private and read directly by the activities.
     */
    public static class UiParams {
        int statusBarColor;
        int toolbarBackground;
        int tabBackground;
        int backButtonImage;
        int textColor;
        int titleSize;
        int dividerColor;

        /**
         * Copies the builder's values, so later builder changes do not affect this instance.
         */
        public UiParams(Builder builder) {
            this.statusBarColor = builder.statusBarColor;
            this.toolbarBackground = builder.toolbarBackground;
            this.tabBackground = builder.tabBackground;
            this.backButtonImage = builder.backButtonImage;
            this.textColor = builder.textColor;
            this.titleSize = builder.titleSize;
            this.dividerColor = builder.dividerColor;
        }

        public static class Builder {
           int statusBarColor;
           int toolbarBackground;
           int tabBackground;
           int backButtonImage;
           int textColor;
           int titleSize;
           int dividerColor;

            /**
             * Defaults for every field; only titleSize and textColor have setters here.
             */
            public Builder() {
                statusBarColor = R.color.status_bar_color;
                toolbarBackground = R.color.color_white;
                tabBackground = R.color.color_white;
                backButtonImage = R.mipmap.zygotekit_toolbar_back;
                textColor = R.color.color_black;
                dividerColor = R.color.toolbar_divider_color;

                // The default title size, in sp as applied by setToolbarTitleSize.
                titleSize = 15;
            }

            public UiParams build() {
                return new UiParams(this);
            }

            /**
             * Setters return the builder so calls can be chained before build().
             */
            public Builder setTitleSize(int titleSize) {
                this.titleSize = titleSize;
                return this;
            }

            public Builder setTextColor(int textColorRes) {
                this.textColor = textColorRes;
                return this;
            }
        }
    }
}
