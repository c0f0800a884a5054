package com.dianping.parrot.kit.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dianping.parrot.kit.commons.EmojiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows chat text: emoji tags become their pictures, and &lt;a href&gt; tags become links.
 */
public class MoonUtils {
    private static final Pattern A_TAG = Pattern.compile("<a\\s+href=[\"']([^\"']*)[\"'][^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String source = value == null ? "" : value;
        Matcher a = A_TAG.matcher(source);
        int last = 0;
        while (a.find()) {
            text.append(source, last, a.start());
            int start = text.length();
            text.append(a.group(2));
            text.setSpan(new URLSpan(a.group(1)), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = a.end();
        }
        text.append(source, last, source.length());
        addEmoticons(context, text, 0, text.length(), (int) textView.getTextSize(), align);
        textView.setText(text);
    }

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        addEmoticons(context, editable, start, start + count, (int) (20 * context.getResources().getDisplayMetrics().density),
                ImageSpan.ALIGN_BOTTOM);
    }

    private static void addEmoticons(Context context, Spannable text, int from, int to, int size, int align) {
        Pattern pattern = EmojiManager.getPattern();
        if (pattern == null || TextUtils.isEmpty(text)) {
            return;
        }
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            if (m.start() < from || m.end() > to) {
                continue;
            }
            Drawable drawable = EmojiManager.getDrawable(context, m.group());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable, align), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Opens a link of a chat message or setting.
     */
    public static class TitansIntentUtils {
        public static void startActivity(Context context, String url) {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(context.getPackageName());
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no screen of this app opens the link
            }
        }
    }
}
