/*
 * Carries what buildStyle produces for one item: the final spanned text plus container styles such
 * as padding, background and indents, with boxed fields left null when the input gave no value.
 */
package com.dianping.richtext;

import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;

/**
 * build span attributes
 */

public class RichTextStyle {
  public Integer padding;
  public Integer paddingTop;
  public Integer paddingRight;
  public Integer paddingBottom;
  public Integer paddingLeft;
  public GradientDrawable background;
  public Float lineSpacing;
  public Float indent;
  public Integer verticalAlignment;
  public Integer labelColor;
  public Double firstLineHeadIndent;
  public boolean isParsed;
  public SpannableStringBuilder text;
}
