/*
 * Wraps a Snackbar in a fluent builder. The constructor creates a centered snackbar on a view and
 * rounds its background. The setters restyle, resize and rearrange the snackbar's layout, finding
 * the message and action children by id. If the constructor gets a null view or text, the snackbar
 * stays null; every method that touches it checks for that, so chained calls do nothing and
 * getters return defaults. The icon methods share changeMessagePadding and the private addView,
 * and the top and bottom variants also switch the layout to vertical through setOrientation.
 */
package com.sankuai.meituan.android.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarBuilder {

    /**
     * Duration values are passed unchanged to Snackbar.make and setDuration.
     */
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final int LENGTH_INDEFINITE = -2;
    /**
     * Side selectors for changeMessagePadding. Any other value makes it change nothing.
     */
    public static final int PADDING_TOP = 1;
    public static final int PADDING_LEFT = 2;
    public static final int PADDING_BOTTOM = 3;
    public static final int PADDING_RIGHT = 4;

    /**
     * Corner radius in dp, converted with dp2px each time it is applied.
     */
    private static final int DEFAULT_RADIUS = 6;
    /**
     * Null when the constructor returned early. Every snackbar access below is guarded against
     * that.
     */
    private Snackbar snackbar;

    /**
     * @param duration 显示时长
     */
    public SnackbarBuilder(View view, CharSequence text, int duration) {
        if (view == null || text == null) {
            return;
        }
        // The radius is applied right after creation. For example, 6 dp becomes 12 px on a
        // density-2.0 screen.
        snackbar = Snackbar.make(view, text, duration, Gravity.CENTER);
        setRadius(dp2px(view.getContext(), DEFAULT_RADIUS));
    }

    public SnackbarBuilder(Activity activity, CharSequence text, int duration) {
        // activity must be non-null, because findViewById is called on it before any null check.
        // The anchor is the activity's android.R.id.content container.
        this(activity.findViewById(android.R.id.content), text, duration);
    }

    /**
     * dp to px
     *
     * @param context content
     * @param dpVal   dp
     */
    public static int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density, and the cast truncates. At density
        // 1.5, 6 dp gives 9 px. At 1.33 it gives 7.98, which becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置snackbar整体的圆角弧度
     */
    public SnackbarBuilder setRadius(float radius) {
        if (snackbar != null) {
            GradientDrawable background = getRadiusDrawable(snackbar.getView().getBackground());
            if (background != null) {
                // Negative radii are clamped to 0.
                background.setCornerRadius(radius <= 0 ? 0 : radius);
                // setBackground exists only from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    snackbar.getView().setBackground(background);
                } else {
                    snackbar.getView().setBackgroundDrawable(background);
                }
            }
        }
        return this;
    }

    /**
     * compatible snackbar background(GradientDrawable/ColorDrawable)
     */
    private GradientDrawable getRadiusDrawable(Drawable bg) {
        GradientDrawable background = new GradientDrawable();
        if (bg != null) {
            if (bg instanceof GradientDrawable) {
                // An existing GradientDrawable is reused and mutated in place. A ColorDrawable's
                // color is copied into a new GradientDrawable. Any other or missing background
                // yields a new GradientDrawable with no color set, so the result is never null.
                background = ((GradientDrawable) bg);
            } else if (bg instanceof ColorDrawable) {
                int backgroundColor = ((ColorDrawable) bg).getColor();
                background.setColor(backgroundColor);
            }
        }
        return background;
    }

    /**
     * 设置snackbar整体的背景颜色
     *
     * @param backgroundColor 颜色值
     */
    public SnackbarBuilder setBackgroundColor(int backgroundColor) {
        if (snackbar != null) {
            // View.setBackgroundColor swaps a non-color background for a square ColorDrawable, so
            // the default radius is reapplied afterward. Any custom radius set earlier is
            // replaced, so call setRadius after this method to keep one.
            snackbar.getView().setBackgroundColor(backgroundColor);
            // 重新设置圆角
            setRadius(dp2px(snackbar.getView().getContext(), DEFAULT_RADIUS));
        }
        return this;
    }

    /**
     * 设置snackbar文本的颜色
     *
     * @param messageColor 颜色值
     */
    public SnackbarBuilder messageColor(int messageColor) {
        if (snackbar != null) {
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(messageColor);
        }
        return this;
    }

    /**
     * 设置snackbar动作按钮的颜色
     *
     * @param actionTextColor 颜色值
     */
    public SnackbarBuilder actionColor(int actionTextColor) {
        if (snackbar != null) {
            ((Button) snackbar.getView().findViewById(R.id.snackbar_action)).setTextColor(actionTextColor);
        }
        return this;
    }

    /**
     * 设置snackbar文本居中显示
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public SnackbarBuilder messageCenter() {
        // On releases before API 17 this silently does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && snackbar != null) {
            TextView message = ((TextView) snackbar.getView().findViewById(R.id.snackbar_text));
            // set center
            message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            message.setGravity(Gravity.CENTER);
        }
        return this;
    }

    /**
     * 添加子View
     */
    private SnackbarBuilder addView(View addView, int index) {
        // index 0 inserts ahead of the message and action. An index equal to the child count
        // appends after them.
        if (snackbar != null) {
            ((Snackbar.SnackbarLayout) snackbar.getView()).addView(addView, index);
        }
        return this;
    }

    /**
     * 改变snackbar文本指定方向的间距
     */
    private void changeMessagePadding(int padding, int bit) {
        if (snackbar != null) {
            // 获取snackbar内文本控制
            View view = snackbar.getView().findViewById(R.id.snackbar_text);
            // Only the selected side changes; the other three paddings keep their current values.
            switch (bit) {
                case PADDING_TOP:
                    view.setPadding(view.getPaddingLeft(), padding,
                            view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_LEFT:
                    view.setPadding(padding, view.getPaddingTop(),
                            view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_BOTTOM:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                            view.getPaddingRight(), padding);
                    break;
                case PADDING_RIGHT:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                            padding, view.getPaddingBottom());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 为左侧添加图标
     *
     * @param addView 顺序：起始为0，由左向右加1
     */
    public SnackbarBuilder addLeftView(View addView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 添加左侧图标
        changeMessagePadding(addView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.snackbar_design_icon_message_margin), PADDING_LEFT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView.setLayoutParams(layoutParams);
        // Index 0 places the icon before the message. The gap between them comes from the left
        // padding just given to the text.
        addView(addView, 0);
        return this;
    }

    /**
     * 为右侧添加图标
     *
     * @param addView 顺序：起始为0，由左向右加1
     */
    public SnackbarBuilder addRightView(View addView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 添加右侧图标
        changeMessagePadding(addView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.snackbar_design_icon_message_margin), PADDING_RIGHT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView.setLayoutParams(layoutParams);
        // Appends after all current children. With a message and an action, the count is 2 and the
        // icon goes to index 2, after the button.
        addView(addView, getSnackbarChildViewCount());
        return this;
    }

    /**
     * 为上方添加图标
     *
     * @param addView 顺序：起始为0，由左向右加1
     */
    public SnackbarBuilder addTopView(View addView) {
        if (snackbar != null) {
            // Vertical orientation makes index 0 sit above the message.
            setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The icon's top margin and the text's bottom padding use the same dimension. The
            // text's top padding is the gap below the icon.
            layoutParams.topMargin = addView.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // 文本上侧间距
            changeMessagePadding(addView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.snackbar_design_message_icon_padding), PADDING_TOP);
            // 文本底部间距
            changeMessagePadding(addView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical), PADDING_BOTTOM);
            addView.setLayoutParams(layoutParams);
            // Keeps the stacked layout from collapsing narrower than the icon minimum width.
            snackbar.getView().setMinimumWidth(addView.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_minwidth));
            addView(addView, 0);
        }
        return this;
    }

    /**
     * 为底部添加图标
     *
     * @param addView 顺序：起始为0，由左向右加1
     */
    public SnackbarBuilder addBottomView(View addView) {
        if (snackbar != null) {
            setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = addView.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // 文本底部间距
            changeMessagePadding(addView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.snackbar_design_message_icon_padding), PADDING_BOTTOM);
            // 文本上侧间距
            changeMessagePadding(addView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical), PADDING_TOP);
            addView.setLayoutParams(layoutParams);
            snackbar.getView().setMinimumWidth(addView.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_minwidth));
            // Appending in vertical orientation puts the icon below the message and any action.
            addView(addView, getSnackbarChildViewCount());
        }
        return this;
    }

    /**
     * get snackbar child view count(include the msg / button...)
     */
    public int getSnackbarChildViewCount() {
        // Counts all children, including the message and the action, which is why the right and
        // bottom icons use it as their append index.
        return snackbar != null ? ((ViewGroup) snackbar.getView()).getChildCount() : 0;
    }

    /**
     * 设置SnackBar子View摆放格式，横排还是竖排
     *
     * @param orientation 格式
     */
    public SnackbarBuilder setOrientation(int orientation) {
        // Acts only when the view is a SnackbarLayout; otherwise nothing changes.
        if (snackbar != null && snackbar.getView() instanceof Snackbar.SnackbarLayout) {
            LinearLayout layout = (LinearLayout) snackbar.getView();
            View textView = layout.findViewById(R.id.snackbar_text);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // 水平居中
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Centers the message text horizontally within the layout.
            textView.setLayoutParams(layoutParams);
            // 横向居中
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // 垂直居中
            setGravity(Gravity.CENTER);
            // Orientation is applied last, after the gravities are set.
            layout.setOrientation(orientation);
        }
        return this;
    }

    /**
     * 设置snackbar外部间距
     *
     * @param margin 间距
     */
    public SnackbarBuilder margins(int margin) {
        // Applies one value to all four sides.
        return snackbar != null ? margins(margin, margin, margin, margin) : this;
    }

    /**
     * 设置snackbar外部间距
     *
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    public SnackbarBuilder margins(int left, int top, int right, int bottom) {
        if (snackbar != null) {
            // The view's layout params must be MarginLayoutParams, or the cast throws. Passing
            // them back through setLayoutParams makes the new margins take effect.
            ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            snackbar.getView().setLayoutParams(params);
        }
        return this;
    }

    /**
     * dismiss
     */
    public SnackbarBuilder dismiss() {
        if (snackbar != null) {
            // Safe to call before show; it only forwards to the snackbar when one exists.
            snackbar.dismiss();
        }
        return this;
    }

    /**
     * 设置文本内容
     *
     * @param message 文本内容
     */
    public SnackbarBuilder setMessage(String message) {
        if (snackbar != null) {
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setText(message);
        }
        return this;
    }

    /**
     * 设置snackbar内容的位置
     *
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setGravity(int gravity) {
        if (snackbar != null) {
            // Sets the snackbar's own gravity, not the layout's; setOrientation relies on this to
            // pass Gravity.CENTER.
            snackbar.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置显示时长
     *
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setDuration(int duration) {
        if (snackbar != null) {
            snackbar.setDuration(duration);
        }
        return this;
    }

    /**
     * 是否正在显示
     *
     * @return true or false
     */
    public boolean isShown() {
        // false when no snackbar was created.
        return snackbar != null ? snackbar.isShown() : false;
    }

    /**
     * 获取显示时长
     *
     * @return 显示时长
     */
    public int getDuration() {
        // Returns 0 when no snackbar exists, which equals LENGTH_LONG, so the value alone cannot
        // tell the two cases apart.
        return snackbar != null ? snackbar.getDuration() : 0;
    }

    /**
     * 获取snackbar的自定义view
     */
    public View getView() {
        // null when no snackbar was created.
        return snackbar != null ? snackbar.getView() : null;
    }

    /**
     * 显示snackbar
     */
    public void show() {
        if (snackbar != null) {
            // Styling calls made before this are already applied to the view being shown.
            snackbar.show();
        }
    }

    public SnackbarBuilder setMaxWidth(int pixels) {
        if (snackbar != null) {
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // Limits only the message text, in pixels, not the whole snackbar.
            textView.setMaxWidth(pixels);
        }
        return this;
    }

    public SnackbarBuilder setSingleLine(boolean isSingle) {
        if (snackbar != null) {
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // Affects only the message text; the action button is unchanged.
            textView.setSingleLine(isSingle);
        }
        return this;
    }

}
