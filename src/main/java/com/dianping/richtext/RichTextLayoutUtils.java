/*
 * Turns one RichTextItem into a RichTextStyle and fits its spanned text to a width and line limit.
 * buildStyle reads the item text as plain text, a JSON object or a JSON array and collects
 * container styles. It hands the content to RichTextUtils.parseText, adds spacing, offset, font
 * and transform spans, then calls buildRichText. buildRichText wraps the text in leading and
 * trailing pieces and calls ellipsize, which measures with the shared paint from
 * createMeasurePaint and delegates to ellipsizeLayout. The static fields cache that measuring view
 * and, below API 23, a reflected StaticLayout constructor; every call shares them.
 */
package com.dianping.richtext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dianping.richtext.model.RichTextSpacing;

public class RichTextLayoutUtils {
  private static BaseRichTextView measureView;
  /**
   * Set together on the first multi-line ellipsize below API 23 and reused afterwards; if either
   * is null, both are set again.
   */
  private static Object textDirection;
  private static Constructor staticLayoutConstructor;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static SpannableStringBuilder ellipsize(final Context context, final SpannableStringBuilder originalText, final float textSize, final Typeface typeface,
                                                 final float width,
                                                 final float paddingLeft,
                                                 final float paddingRight,
                                                 final int maxLine,
                                                 final float lineSpacingMulti,
                                                 final TextUtils.TruncateAt truncateAt) {
    return ellipsizeLayout(createMeasurePaint(context, textSize, typeface), originalText, width, paddingLeft, paddingRight, maxLine, lineSpacingMulti, truncateAt);
  }

  /**
   * Returns the text cut with an ellipsis to fit maxLine lines of width, or the input itself when
   * it fits or measuring fails; a non-positive width or maxLine means no bound. Several lines are
   * first laid out to see whether the limit is reached. The allowed line widths are then summed,
   * and the text is cut as if it were one line of that total.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static SpannableStringBuilder ellipsizeLayout(final TextPaint paint,
                                                       final SpannableStringBuilder originalText,
                                                       final float width,
                                                       final float paddingLeft,
                                                       final float paddingRight,
                                                       final int maxLine,
                                                       final float lineSpacingMulti,
                                                       final TextUtils.TruncateAt truncateAt) {

    float layoutWidth = width > 0 ? width : (float)Integer.MAX_VALUE;
    int drawMaxLine = maxLine > 0 ? maxLine : Integer.MAX_VALUE;

    if (drawMaxLine == 1) {
      CharSequence result = TextUtils.ellipsize(originalText, paint,
          layoutWidth - paddingLeft - paddingRight,
          truncateAt,
          false,
          null);
      // When the result is not a SpannableStringBuilder, a non-empty input is replaced by a lone
      // ellipsis, dropping its text and spans; an empty input reaches the final return unchanged.
      if (result instanceof SpannableStringBuilder) {
        return (SpannableStringBuilder) result;
      }
      if (!TextUtils.isEmpty(originalText)) {
        return new SpannableStringBuilder("\u2026");
      }
    } else {
      // 多行收起
      try {
        StaticLayout layout;
        // API 23 and up pass lineSpacingMulti as the added spacing with multiplier 1; the
        // reflective path below uses multiplier 1 and no added spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          layout = StaticLayout.Builder.obtain(originalText, 0, originalText.length(), paint, (int)Math.ceil(layoutWidth))
              .setAlignment(Layout.Alignment.ALIGN_NORMAL)
              .setLineSpacing(lineSpacingMulti,1)
              .setIncludePad(false)
              .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
              .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
              .setMaxLines(drawMaxLine)
              .setEllipsize(truncateAt)
              .setEllipsizedWidth((int)Math.ceil(layoutWidth))
              .build();
        } else {
            if (staticLayoutConstructor == null || textDirection == null) {
              // 默认 TextDirectionHeuristic
              textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
              staticLayoutConstructor = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class, int.class,
                  Layout.Alignment.class, TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                  TextUtils.TruncateAt.class, int.class, int.class);
              staticLayoutConstructor.setAccessible(true);
            }
            layout = (StaticLayout) staticLayoutConstructor.newInstance(originalText, 0, originalText.length(),
                paint, (int)layoutWidth, Layout.Alignment.ALIGN_NORMAL, textDirection, 1f, 0f, false,
                truncateAt, (int)layoutWidth, drawMaxLine);
        }
        // Both paths cap the layout at drawMaxLine lines, so a smaller count means no cut is
        // needed; with no maxLine, drawMaxLine is Integer.MAX_VALUE and the original is always
        // returned.
        if (drawMaxLine > layout.getLineCount()) {
          // 行数小于设定的最大行数
          return originalText;
        }
        // Lines before the layout's last use their measured width and later ones count as full
        // layoutWidth, each capped at layoutWidth. Example: width 300 and a three-line layout with
        // lines of 280 and 290 give 280 + 290 + 300 = 870; paddings of 10 each then leave 850,
        // subtracted once, not per line.
        float lineWidth = 0f;
        for (int i = 0; i < drawMaxLine; i++) {
          float curWidth;
          if (i < layout.getLineCount() - 1) {
            curWidth = layout.getLineWidth(i);
          } else {
            curWidth = layoutWidth;
          }
          curWidth = curWidth <= layoutWidth ? curWidth : layoutWidth;
          lineWidth += curWidth;
        }
        CharSequence result = TextUtils.ellipsize(originalText, paint,
            lineWidth - paddingLeft - paddingRight,
            truncateAt,
            false,
            null);
        if (result instanceof SpannableStringBuilder) {
          return (SpannableStringBuilder) result;
        }
        if (!TextUtils.isEmpty(originalText)) {
          return new SpannableStringBuilder("\u2026");
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    return originalText;
  }

  /**
   * Puts optional leading and trailing pieces from RichTextUtils.buildSpacing around the
   * ellipsized text. A spacing that is null or has type 2 is ignored; otherwise its pixel value
   * becomes the padding passed to ellipsize. If both sides give zero, the text is ellipsized only
   * when hasLeading is true, else the same builder comes back. If either side is nonzero, the text
   * is always ellipsized into a new builder.
   */
  public static SpannableStringBuilder buildRichText(final Context context,
                                                     final SpannableStringBuilder builder,
                                                     final boolean hasLeading,
                                                     final RichTextSpacing leadingSpacing,
                                                     final RichTextSpacing trailingSpacing,
                                                     float textSize, Typeface typeface, float width, int maxLine, float lineSpacingMulti,
                                                     TextUtils.TruncateAt ellipsize,
                                                     int index, int type,
                                                     final ImageUpdateCallback callback) {
    float leadingSpacingValue = 0;
    float trailingSpacingValue = 0;

    // convert RichTextSpacing to value
    if (leadingSpacing != null && leadingSpacing.type != 2) {
      leadingSpacingValue = RichTextUtils.toPx(context, leadingSpacing.value);
    }
    if (trailingSpacing != null && trailingSpacing.type != 2) {
      trailingSpacingValue = RichTextUtils.toPx(context, trailingSpacing.value);
    }

    if (leadingSpacingValue == 0 && trailingSpacingValue == 0) {
      if (hasLeading) {
        return ellipsize(context, builder, textSize, typeface, width, leadingSpacingValue, trailingSpacingValue, maxLine, lineSpacingMulti, ellipsize);
      } else {
        return builder;
      }
    } else {
      SpannableStringBuilder resultBuilder = new SpannableStringBuilder();
      if (leadingSpacing != null && leadingSpacing.type != 2) {
        resultBuilder.append(RichTextUtils.buildSpacing(context, leadingSpacing, index, type, callback));
        // While measuring, this span indents the first line by the leading width. It is set on the
        // caller's builder and removed only from ellipsize's result, so it stays on the input when
        // a different builder is returned.
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(RichTextUtils.toPx(context, leadingSpacing.value), 0);
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ellipsizeBuilder = ellipsize(context, builder, textSize, typeface, width, leadingSpacingValue, trailingSpacingValue, maxLine, lineSpacingMulti, ellipsize);
        ellipsizeBuilder.removeSpan(span);
        resultBuilder.append(ellipsizeBuilder);
      } else {
        SpannableStringBuilder ellipsizeBuilder = ellipsize(context, builder, textSize, typeface, width, leadingSpacingValue, trailingSpacingValue, maxLine, lineSpacingMulti, ellipsize);
        resultBuilder.append(ellipsizeBuilder);
      }
      // Appended after ellipsizing, so the trailing piece stays visible even when the text is cut.
      if (trailingSpacing != null && trailingSpacing.type != 2) {
        resultBuilder.append(RichTextUtils.buildSpacing(context, trailingSpacing, index, type, callback));
      }
      return resultBuilder;
    }
  }

  public static TextPaint createMeasurePaint(Context context, float textSize, Typeface typeface){
    // One view and its paint are reused across calls and created from the application context of
    // the first Context seen.
    // Every caller gets the same TextPaint, so it is reset on each call.
    if (measureView == null){
      measureView = new BaseRichTextView(context.getApplicationContext());
    }
    measureView.setTypeface(null);
    // Sizes are in dp: with density 2, a textSize of 14 gives a 28 px paint.
    measureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    measureView.getPaint().setStrikeThruText(false);
    measureView.getPaint().setUnderlineText(false);
    measureView.getPaint().setTypeface(typeface);
    return measureView.getPaint();
  }

  /**
   * Applies fill color, corner radius and border from a style JSON to the given drawable, changing
   * it in place, or to a new one when it is null. An empty color or a zero radius or width leaves
   * that property as it was, so a reused drawable keeps earlier settings.
   */
  public static GradientDrawable applyBackgroundStyle(final Context context, JSONObject json, GradientDrawable gradientDrawable) {

    if (gradientDrawable == null) {
      gradientDrawable = new GradientDrawable();
    }
    if (json == null) {
      return gradientDrawable;
    }

    String color = RichTextUtils.getString(json, RichTextKeys.labelColorKey);
    if (!TextUtils.isEmpty(color)) {
      try {
        gradientDrawable.setColor(Color.parseColor(color));
      } catch (Exception e) {
        // A non-empty color that fails to parse gives a transparent fill rather than keeping the
        // old color.
        gradientDrawable.setColor(Color.TRANSPARENT);
      }
    }
    float cornerRadius = (float) RichTextUtils.getDouble(json, RichTextKeys.cornerRadiusKey);
    if (cornerRadius != 0)
      gradientDrawable.setCornerRadius(RichTextUtils.toPx(context, cornerRadius));

    String bcolor = RichTextUtils.getString(json, RichTextKeys.borderColorKey);
    float bwidth = (float) RichTextUtils.getDouble(json, RichTextKeys.borderWidthKey);
    // A border needs both a non-blank color and a nonzero width; a color that fails to parse is
    // logged and the stroke is left unchanged.
    if (!RichTextUtils.isBlank(bcolor) && bwidth != 0) {
      try {
        gradientDrawable.setStroke(RichTextUtils.toPx(context, bwidth), Color.parseColor(bcolor));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return gradientDrawable;
  }

  /**
   * Null or blank text yields a style holding only an empty builder. Text in braces is parsed as a
   * JSONObject: with the list key, its container styles are read and the list value becomes the
   * content. Text in brackets becomes a JSONArray. Anything else, or a failed parse, goes on as
   * the raw string with isParsed false. The content then passes through parseText, the span steps
   * and buildRichText.
   */
  public static RichTextStyle buildStyle(final Context context, final RichTextItem item) {
    // semi-product record for style represent
    RichTextStyle richTextStyle = new RichTextStyle();
    // result for return
    SpannableStringBuilder result;

    if (item == null || RichTextUtils.isBlank(item.text)) {
      result = new SpannableStringBuilder();
      richTextStyle.text = result;
      return richTextStyle;
    }

    richTextStyle.indent = RichTextUtils.adjustIndent(item.lineSpacing, item.dpMode);

    Object object = null;
    int type = 0;
    // Only parseText receives this flag; buildRichText below gets item.hasLeading instead.
    boolean hasLeading = true;

    // 文本模式解析
    if (item.text.startsWith("{") && item.text.endsWith("}")) {
      // 文本模式，{} 后缀 richtext-list
      JSONObject json;
      try {
        json = new JSONObject(item.text);
        object = json;
        if (RichTextUtils.hasKey(json, RichTextKeys.richTextListKey)) {
          hasLeading = false;
          // background
          richTextStyle.background = applyBackgroundStyle(context, json, item.background);
          // paragraph
          type = RichTextUtils.getInt(json, RichTextKeys.verticalAlignmentKey);
          if (RichTextUtils.hasKey(json, RichTextKeys.lineSpacingKey)) {
            richTextStyle.indent = RichTextUtils.adjustIndent(RichTextUtils.toPx(context, (float) RichTextUtils.getDouble(json, RichTextKeys.lineSpacingKey)), item.dpMode);
          }
          if (RichTextUtils.hasKey(json, RichTextKeys.alignmentKey)) {
            int alignment = RichTextUtils.getInt(json, RichTextKeys.alignmentKey);
            // The integer under the alignment key selects an entry of RichTextUtils.labelColors; a
            // value without an entry leaves labelColor null.
            if (RichTextUtils.labelColors != null && RichTextUtils.labelColors.containsKey(alignment)) {
              richTextStyle.labelColor = RichTextUtils.labelColors.get(alignment);
            }
          }
          // firstLineHeadIndent
          if (RichTextUtils.hasKey(json, RichTextKeys.firstLineHeadIndentKey) || item.lineIndent != null) {
            double firstLineHeadIndentValue = RichTextUtils.toPx(context, (float) RichTextUtils.getDouble(json, RichTextKeys.firstLineHeadIndentKey));
            // Double.compare ranks NaN above every other double, so comparing with NaN gives 0
            // only for NaN and -1 otherwise; only a NaN result becomes 0 here.
            if (Double.compare(firstLineHeadIndentValue, Double.NaN) >= 0) {
              firstLineHeadIndentValue = 0;
            }
            richTextStyle.firstLineHeadIndent = firstLineHeadIndentValue;
          }

          // padding
          if (RichTextUtils.isUniformPadding(json)) {
            if (RichTextUtils.hasKey(json, RichTextKeys.paddingKey)) {
              richTextStyle.padding = RichTextUtils.toPx(context, RichTextUtils.getInt(json, RichTextKeys.paddingKey));
            }
          } else {
            if (RichTextUtils.hasKey(json, RichTextKeys.paddingTopKey)) {
              richTextStyle.paddingTop = RichTextUtils.toPx(context, RichTextUtils.getInt(json, RichTextKeys.paddingTopKey));
            }
            if (RichTextUtils.hasKey(json, RichTextKeys.paddingRightKey)) {
              richTextStyle.paddingRight = RichTextUtils.toPx(context, RichTextUtils.getInt(json, RichTextKeys.paddingRightKey));
            }
            if (RichTextUtils.hasKey(json, RichTextKeys.paddingBottomKey)) {
              richTextStyle.paddingBottom = RichTextUtils.toPx(context, RichTextUtils.getInt(json, RichTextKeys.paddingBottomKey));
            }
            if (RichTextUtils.hasKey(json, RichTextKeys.paddingLeftKey)) {
              richTextStyle.paddingLeft = RichTextUtils.toPx(context, RichTextUtils.getInt(json, RichTextKeys.paddingLeftKey));
            }
          }
          object = RichTextUtils.getValue(json, RichTextKeys.richTextListKey);
        }
        // Set for any successful JSON parse, with or without the list key. If parsing throws
        // partway, styles already set, such as background, are kept while the content falls back
        // to the raw text.
        richTextStyle.isParsed = true;
      } catch (Exception e) {
        object = item.text;
        e.printStackTrace();
      }
    } else if (item.text.startsWith("[") && item.text.endsWith("]")) {
        // 文本模式，[] 前后缀 attributes-list
        try {
          object = new JSONArray(item.text);
          richTextStyle.isParsed = true;
        } catch (Exception e) {
          object = item.text;
          e.printStackTrace();
        }
    } else {
      // 纯文字模式
      object = item.text;
    }

    // Derived from item.textSize through scaleSpacing; item.lineSpacing instead feeds indent above
    // and the ellipsize call below.
    richTextStyle.lineSpacing = RichTextUtils.scaleSpacing(item.textSize, item.dpMode);
    richTextStyle.verticalAlignment = RichTextUtils.parseVerticalAlign(item.verticalAlignment, item.dpMode ? true : item.fillWidth);
    // indent
    if (item.lineIndent != null) {
      // Same NaN rule as above: a non-NaN lineIndent is used as is and NaN becomes 0.0.
      richTextStyle.firstLineHeadIndent = Double.compare(item.lineIndent, Double.NaN) < 0 ? (double) item.lineIndent : 0.0;
    }
    RichTextResult richTextResult = RichTextUtils.parseText(context, item.text, object, item.textSize, type, item.imageCallback, item.dpMode, item.fillWidth, hasLeading);

    // 处理定位信息
    result = richTextResult.text;
    // Below API 23 the indent becomes one spacing span over the whole text, given maxLines; from
    // 23 up no such span is added here.
    if (Build.VERSION.SDK_INT < 23) {
      if (result != null && richTextStyle.indent != null) {
        result.setSpan(RichTextUtils.createSpacingSpan(richTextStyle.indent, result.length(), item.maxLines),
            0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    if (result != null && richTextStyle.firstLineHeadIndent != null) {
      RichTextUtils.applyOffset(result, richTextStyle.firstLineHeadIndent);
    }
    // load Font
    RichTextUtils.loadFonts(context);
    if (result != null && RichTextUtils.fontMap.containsKey(item.fontName)) {
      result.setSpan(new CustomTypefaceSpan("", RichTextUtils.fontMap.get(item.fontName)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // transform spans
    if (item.spanTransformer != null) {
      // The transformer's returned builder replaces result; it receives the scaled text size in
      // pixels.
      result = item.spanTransformer.transform(result, RichTextUtils.toPx(context, RichTextUtils.scaleSpacing(item.textSize, item.dpMode)));
    }

    // ellipsize & build RichText
    result = RichTextLayoutUtils.buildRichText(context, result, item.hasLeading, item.leadingSpacing, item.trailingSpacing,
        item.textSize, item.typeface, item.width, item.maxLines, item.lineSpacing, item.ellipsize,
        richTextResult.index, type, item.imageCallback);

    richTextStyle.text = result;
    return richTextStyle;
  }
}
