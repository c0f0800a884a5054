package com.dianping.parrot.kit.commons.style;

import android.content.Context;
import android.util.AttributeSet;

/**
 * How the chat input box looks; parse gives the defaults for the screen.
 */
public class CommonChatInputStyle {
    private int inputMaxLines;
    private String inputText;
    private int inputTextSize;
    private int inputTextColor;
    private int inputHintColor;
    private int inputEditTextBg;

    public static CommonChatInputStyle parse(Context context, AttributeSet attrs) {
        CommonChatInputStyle style = new CommonChatInputStyle();
        style.inputMaxLines = 4;
        style.inputText = "";
        style.inputTextSize = (int) (15 * context.getResources().getDisplayMetrics().scaledDensity);
        style.inputTextColor = 0xff333333;
        style.inputHintColor = 0xff999999;
        return style;
    }

    public int getInputMaxLines() {
        return inputMaxLines;
    }

    public String getInputText() {
        return inputText;
    }

    public int getInputTextSize() {
        return inputTextSize;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public int getInputHintColor() {
        return inputHintColor;
    }

    public int getInputEditTextBg() {
        return inputEditTextBg;
    }
}
