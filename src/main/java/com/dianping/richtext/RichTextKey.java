/*
 * Holds the short keys of a compact rich-text format and three lookup tables: keyMaps expands
 * short keys to long names, while numberMaps and letterMaps turn digits, the dot and upper-case
 * letters into single escaped characters. All members are static and shared.
 */
package com.dianping.richtext;

import java.util.HashMap;

public class RichTextKey {
    // 文字、特殊形状标签
    public static String ALIGNMENT = "al";// 对齐方式
    public static String VERTICALALIGENMENT = "va";// 垂直对齐方式
    public static String LINESPACING = "ls"; // 行间距
    public static String RICHTEXTLIST = "rl";// 富文本列表
    public static String LABELCOLOR = "lc"; // 标签颜色
    public static String CORNERRADIUS = "cr"; // 边框圆角
    public static String BORDERCOLOR = "bc"; // 边框颜色
    public static String BORDERWIDT = "bw"; // 边框宽度

    // 文本样式标签
    public static String TYPE = "tp";// 类型
    public static String TEXT = "te";// 文本消息
    public static String TEXTSTYLE = "tst";// 文本样式
    public static String KERNING = "ke"; // 字间距
    public static String BACKGROUNDCOLOR = "bgc"; // 背景颜色
    public static String TEXTCOLOR = "tc"; // 文字颜色
    public static String STRIKETHROUGH = "st"; // 是否有删除线
    public static String UNDERLINE = "ul"; // 是否有下划线
    public static String TEXTSIZE = "ts"; // 字体大小
    public static String FONTNAME = "fn"; // 字体名称
    public static String HEIGHT = "h"; // height

    public static String WIDTH = "w"; // 宽度

    public static String URL = "u"; // 图片url

    public static String IMAGENAME = "in"; // 图片名字

    public static String LINK = "lk"; // 链接和消息
    public static String LINKACTION = "la"; // 消息的type

    /**
     * Only the styling keys are registered; TYPE, HEIGHT, WIDTH, URL, IMAGENAME, LINK and
     * LINKACTION are not, so get returns null for them.
     */
    public static HashMap<String, String> keyMaps = new HashMap<String, String>();
    static {
        keyMaps.put(ALIGNMENT, "alignment");
        keyMaps.put(VERTICALALIGENMENT, "verticalalignment");
        keyMaps.put(LINESPACING, "linespacing");
        keyMaps.put(RICHTEXTLIST, "richtextlist");
        keyMaps.put(LABELCOLOR, "labelcolor");
        keyMaps.put(CORNERRADIUS, "cornerradius");
        keyMaps.put(BORDERCOLOR, "bordercolor");
        keyMaps.put(BORDERWIDT, "borderwidth");
        keyMaps.put(TEXT, "text");
        keyMaps.put(TEXTSTYLE, "textstyle");
        keyMaps.put(KERNING, "kerning");
        keyMaps.put(BACKGROUNDCOLOR, "backgroundcolor");
        keyMaps.put(TEXTCOLOR, "textcolor");
        keyMaps.put(STRIKETHROUGH, "strikethrough");
        keyMaps.put(UNDERLINE, "underline");
        keyMaps.put(TEXTSIZE, "textsize");
        keyMaps.put(FONTNAME, "fontname");
    }

    /**
     * Lookups are per single-character string, so a number such as 12.5 has to be split into 1, 2,
     * the dot and 5 and each part mapped in turn; any other character returns null.
     */
    public static HashMap<String, String> numberMaps = new HashMap<String, String>();

    static {
        numberMaps.put("0", "\ue90e");
        numberMaps.put("1", "\ue90f");
        numberMaps.put("2", "\ue910");
        numberMaps.put("3", "\ue911");
        numberMaps.put("4", "\ue912");
        numberMaps.put("5", "\ue913");
        numberMaps.put("6", "\ue914");
        numberMaps.put("7", "\ue915");
        numberMaps.put("8", "\ue916");
        numberMaps.put("9", "\ue917");
        numberMaps.put(".", "\ue918");
    }

    /**
     * Only upper-case keys exist, so a lower-case letter returns null; the values do not follow
     * alphabetical order for every letter, so a value cannot be computed from a letter's position
     * and must come from this map.
     */
    public static HashMap<String, String> letterMaps = new HashMap<String, String>();
    static {
        letterMaps.put("A", "\ue938");
        letterMaps.put("B", "\ue939");
        letterMaps.put("C", "\ue93a");
        letterMaps.put("D", "\ue93b");
        letterMaps.put("E", "\ue93c");
        letterMaps.put("F", "\ue93d");
        letterMaps.put("G", "\ue93e");
        letterMaps.put("H", "\ue93f");
        letterMaps.put("I", "\ue940");
        letterMaps.put("J", "\ue941");
        letterMaps.put("K", "\ue942");
        letterMaps.put("L", "\ue943");
        letterMaps.put("M", "\ue944");
        letterMaps.put("N", "\ue945");
        letterMaps.put("O", "\ue92e");
        letterMaps.put("P", "\ue92f");
        letterMaps.put("Q", "\ue946");
        letterMaps.put("R", "\ue947");
        letterMaps.put("S", "\ue948");
        letterMaps.put("T", "\ue932");
        letterMaps.put("U", "\ue949");
        letterMaps.put("V", "\ue94a");
        letterMaps.put("W", "\ue94b");
        letterMaps.put("X", "\ue94c");
        letterMaps.put("Y", "\ue94d");
        letterMaps.put("Z", "\ue94e");
    }
}
