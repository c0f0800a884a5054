/*
 * Turns the "prompt" map of a YodaResult into a click-verification challenge: message, item list,
 * click type, cn and a hint. The hint arrives as an encrypted string and is decoded into an int
 * array. getHintArray trims that string, removes underscores and turns each remaining character
 * into one int.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.android.yoda.crypto.CryptoUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Keep
public class NewImgSelectionResult {
    public static final int ICON_CLICK = 1, LANGUAGE_CLICK = 2, WORD_CLICK = 3, SPACE_CLICK = 4;  //点击类型常量

    public static NewImgSelectionResult parse(YodaResult yodaResult, String secretId) {
        Map<String, Object> data = yodaResult.data;
        Map prompt = (Map) data.get("prompt");
        // Without a prompt there is no challenge, and the caller gets null.
        if (prompt == null) {
            return null;
        }
        NewImgSelectionResult result = new NewImgSelectionResult();
        result.message = (String) prompt.get("message");
        result.items = (List<String>) prompt.get("items");
        String clazzNum = (String) prompt.get("hint");
        // The hint is decrypted with secretId before parsing; an empty result leaves hint null.
        clazzNum = CryptoUtil.decrypt(clazzNum, secretId);
        if (!TextUtils.isEmpty(clazzNum)) {
            result.hint = getHintArray(clazzNum);
        } else {
            result.hint = null;
        }
        // The map holds these numbers as Double, so they are unboxed and truncated to int; a
        // missing key throws NullPointerException here.
        result.type = ((Double) prompt.get("type")).intValue();
        result.cn = ((Double) prompt.get("cn")).intValue();
        return result;
    }

    public String message; //提示消息
    public List<String> items;
    public int[] hint;
    public int type; //点击类型
    public int cn;

    public static int[] getHintArray(String str) {
        str = str.trim();
        str = str.replace("_", "");
        // Depending on the Java runtime, split("") may or may not produce a leading empty element,
        // and both cases are handled below. Example: "1_3_2" becomes "132", then [1, 3, 2].
        String[] hintStrings = str.split("");
        String[] hintStringsFix = Arrays.copyOfRange(hintStrings, 1, hintStrings.length);
        int[] hintIntegers;
        if (hintStrings[0].isEmpty()) {
            hintIntegers = new int[hintStringsFix.length];
            for (int i = 0; i < hintIntegers.length; i++) {
                try {
                    // In this branch a non-digit character leaves 0 in its slot; in the other
                    // branch parseInt throws NumberFormatException instead.
                    hintIntegers[i] = Integer.parseInt(hintStringsFix[i]);
                } catch (Exception ignored) {
                }
            }
        } else {
            hintIntegers = new int[hintStrings.length];
            for (int i = 0; i < hintIntegers.length; i++) {
                hintIntegers[i] = Integer.parseInt(hintStrings[i]);
            }
        }
        return hintIntegers;
    }
}
