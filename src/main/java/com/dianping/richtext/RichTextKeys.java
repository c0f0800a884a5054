/*
 * Holds the short keys used in rich-text JSON, plus three lookup tables built once when the class
 * loads. styleNameMap turns a short key into a lowercase long style name. iconDigitMap and
 * iconLetterMap each turn a single digit, dot or uppercase letter into a single replacement
 * character. The maps are filled from the key fields' values during class initialization, so
 * reassigning a key field afterwards leaves the map entries unchanged.
 */
package com.dianping.richtext;

import java.util.HashMap;

public class RichTextKeys {
  /**
   * Each key field is public and not final and holds the short JSON key for one property;
   * RichTextLayoutUtils passes them to RichTextUtils lookups such as getString, getInt and hasKey.
   */
  public static String textSizeKey = "ts";
  public static String fontNameKey = "fn";
  public static String heightKey = "h";
  public static String widthKey = "w";
  public static String unitKey = "u";
  public static String indentKey = "in";
  public static String linkKey = "lk";
  public static String layoutKey = "la";
  public static String alignmentKey = "al";
  public static String verticalAlignmentKey = "va";
  public static String lineSpacingKey = "ls";
  public static String richTextListKey = "rl";
  public static String labelColorKey = "lc";
  public static String startColorKey = "sc";
  public static String endColorKey = "ec";
  public static String gradientOrientationKey = "go";
  public static String cornerRadiusKey = "cr";
  public static String rectCornerKey = "rc";
  public static String borderColorKey = "bc";
  public static String borderWidthKey = "bw";
  public static String firstLineHeadIndentKey = "fhi";
  public static String paddingKey = "pd";
  public static String paddingTopKey = "pdt";
  public static String paddingRightKey = "pdr";
  public static String paddingBottomKey = "pdb";
  public static String paddingLeftKey = "pdl";
  public static String typeKey = "tp";

  //  text style
  public static String textKey = "te";
  public static String textStyleKey = "tst";
  public static String kerningKey = "ke";
  public static String backgroundColorKey = "bgc";
  public static String textColorKey = "tc";
  public static String strikethroughKey = "st";
  public static String underlineKey = "ul";

  /**
   * Only keys put in the static block have entries; heightKey, widthKey, unitKey, indentKey,
   * linkKey, layoutKey and typeKey have none, so get returns null for them.
   */
  public static HashMap<String, String> styleNameMap;
  /**
   * Keys are the single characters 0 to 9 and "."; a multi-character string such as "12" returns
   * null, so lookups go one character at a time.
   */
  public static HashMap<String, String> iconDigitMap;
  /**
   * Keys are uppercase A to Z only, so a lowercase letter returns null. The values do not run
   * consecutively in key order, so a letter's value cannot be computed by an offset from another.
   */
  public static HashMap<String, String> iconLetterMap;

  static {
    // Each put pairs a key field's value at load time with its long name; if two key fields held
    // the same value, the later put would replace the earlier name.
    styleNameMap = new HashMap<>();
    styleNameMap.put(alignmentKey, "alignment");
    styleNameMap.put(verticalAlignmentKey, "verticalalignment");
    styleNameMap.put(lineSpacingKey, "linespacing");
    styleNameMap.put(richTextListKey, "richtextlist");
    styleNameMap.put(labelColorKey, "labelcolor");
    styleNameMap.put(startColorKey, "startcolor");
    styleNameMap.put(endColorKey, "endcolor");
    styleNameMap.put(gradientOrientationKey, "gradientorientation");
    styleNameMap.put(cornerRadiusKey, "cornerradius");
    styleNameMap.put(rectCornerKey, "rectcorner");
    styleNameMap.put(borderColorKey, "bordercolor");
    styleNameMap.put(borderWidthKey, "borderwidth");
    styleNameMap.put(firstLineHeadIndentKey, "firstlineheadindent");
    styleNameMap.put(paddingKey, "padding");
    styleNameMap.put(paddingTopKey, "paddingtop");
    styleNameMap.put(paddingRightKey, "paddingright");
    styleNameMap.put(paddingBottomKey, "paddingbottom");
    styleNameMap.put(paddingLeftKey, "paddingleft");
    styleNameMap.put(textKey, "text");
    styleNameMap.put(textStyleKey, "textstyle");
    styleNameMap.put(kerningKey, "kerning");
    styleNameMap.put(backgroundColorKey, "backgroundcolor");
    styleNameMap.put(textColorKey, "textcolor");
    styleNameMap.put(strikethroughKey, "strikethrough");
    styleNameMap.put(underlineKey, "underline");
    styleNameMap.put(textSizeKey, "textsize");
    styleNameMap.put(fontNameKey, "fontname");

    iconDigitMap = new HashMap<>();
    iconDigitMap.put("0", "\ue90e");
    iconDigitMap.put("1", "\ue90f");
    iconDigitMap.put("2", "\ue910");
    iconDigitMap.put("3", "\ue911");
    iconDigitMap.put("4", "\ue912");
    iconDigitMap.put("5", "\ue913");
    iconDigitMap.put("6", "\ue914");
    iconDigitMap.put("7", "\ue915");
    iconDigitMap.put("8", "\ue916");
    iconDigitMap.put("9", "\ue917");
    iconDigitMap.put(".", "\ue918");

    iconLetterMap = new HashMap<>();
    iconLetterMap.put("A", "\ue938");
    iconLetterMap.put("B", "\ue939");
    iconLetterMap.put("C", "\ue93a");
    iconLetterMap.put("D", "\ue93b");
    iconLetterMap.put("E", "\ue93c");
    iconLetterMap.put("F", "\ue93d");
    iconLetterMap.put("G", "\ue93e");
    iconLetterMap.put("H", "\ue93f");
    iconLetterMap.put("I", "\ue940");
    iconLetterMap.put("J", "\ue941");
    iconLetterMap.put("K", "\ue942");
    iconLetterMap.put("L", "\ue943");
    iconLetterMap.put("M", "\ue944");
    iconLetterMap.put("N", "\ue945");
    iconLetterMap.put("O", "\ue92e");
    iconLetterMap.put("P", "\ue92f");
    iconLetterMap.put("Q", "\ue946");
    iconLetterMap.put("R", "\ue947");
    iconLetterMap.put("S", "\ue948");
    iconLetterMap.put("T", "\ue932");
    iconLetterMap.put("U", "\ue949");
    iconLetterMap.put("V", "\ue94a");
    iconLetterMap.put("W", "\ue94b");
    iconLetterMap.put("X", "\ue94c");
    iconLetterMap.put("Y", "\ue94d");
    iconLetterMap.put("Z", "\ue94e");
  }
}
