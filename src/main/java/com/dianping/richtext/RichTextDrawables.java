/*
 * Resource ids of the placeholder images shown while a rich-text image loads or fails.
 */
package com.dianping.richtext;

public final class RichTextDrawables {
    public static final int loadingDrawableId = com.dianping.richtext.R.drawable.richtext_loading;
    public static final int errorDrawableId = com.dianping.richtext.R.drawable.richtext_error_img;
}
