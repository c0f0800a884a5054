package com.meituan.epassport.base.ui.basedialog;

import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.View;

import com.meituan.epassport.base.ColorRes2;

import java.util.List;

/**
 * What a BaseDialog shows: texts, custom content, buttons, background and placement. A new dialog
 * is centred, cancelable and closes when a button is pressed.
 */
public class DialogParams {
    public String title;
    public int titleRes;
    public String subTitle;
    public int subTitleRes;
    public String message;
    public int messageRes;
    public int messageGravity;
    public MovementMethod movementMethod;
    public int lineSpacing;
    public int messagePaddingLeft;
    public int messagePaddingTop;
    public int messagePaddingRight;
    public int messagePaddingBottom;
    public View customView;
    public int customLayoutRes;
    public int backgroundRes;
    public int windowBackgroundRes;
    public int gravity = Gravity.CENTER;
    public int dialogType;
    public boolean cancelable = true;
    public boolean autoDismiss = true;
    /** Colour resources of a plain (style 0) and a bold (style 1) button's text. */
    public int normalTextColor = ColorRes2.o;
    public int heavyTextColor = ColorRes2.themeColor;
    public ButtonParams buttonParams;
    public List<ButtonParams> buttons;

    /**
     * One button: its text (or text resource), style and click listener.
     */
    public static class ButtonParams {
        public String text;
        public int textRes;
        public int textStyle;
        public BaseDialog.ButtonClickListener clickListener;

        public void setText(String text) {
            this.text = text;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public void setClickListener(BaseDialog.ButtonClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
