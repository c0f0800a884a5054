package com.dianping.richtext;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text view that shows rich text: a JSON object whose RICHTEXTLIST holds text items, each with its
 * TEXT and an optional TEXTCOLOR. Any other string is shown as plain text.
 */
public class BaseRichTextView extends AppCompatTextView {

    public BaseRichTextView(Context context) {
        super(context);
    }

    public BaseRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String richText) {
        JSONArray items = null;
        if (!TextUtils.isEmpty(richText) && richText.trim().startsWith("{")) {
            try {
                items = new JSONObject(richText).optJSONArray(RichTextKey.RICHTEXTLIST);
            } catch (Exception e) {
                items = null;
            }
        }
        if (items == null) {
            setText(richText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int start = builder.length();
            builder.append(item.optString(RichTextKey.TEXT));
            String color = item.optString(RichTextKey.TEXTCOLOR);
            if (!TextUtils.isEmpty(color)) {
                try {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException ignored) {
                    // an unknown colour keeps the view's own text colour
                }
            }
        }
        setText(builder);
    }
}
