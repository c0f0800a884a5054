/*
 * Builds or refreshes an ElementLayout from a JSON description. fillLayout applies the container
 * keys (gravity, height, zIndex, border, background, font defaults) and keeps them in an
 * ElementStyle template. For each entry of "elements", it looks up the registered Element by
 * "type", clones the template and lets that Element create or reuse a child view. BaseElement
 * routes every item through buildItem, which overrides template fields and builds layout params,
 * and may wrap the view in a superscript badge frame. Images are resolved through a
 * DrawableProvider first, then as inline base64 data URIs, and otherwise are loaded on
 * KnbThreadPool and posted back to the view.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.KnbIds;
import com.sankuai.meituan.android.knb.KnbLayouts;
import com.sankuai.meituan.android.knb.KnbThreadPool;
import com.sankuai.meituan.android.knb.util.ColorUtils;
import com.sankuai.titans.protocol.utils.ViewUtils;
import com.sankuai.titans.protocol.utils.image.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetBuilder {
    /**
     * Maps each element's "type" key to one shared Element instance. It is filled only in the
     * static block, so an unknown type gives null and fillLayout skips that entry.
     */
    private static final HashMap<String, Element> elementTypes = new HashMap<>();

    static {
        elementTypes.put("text", new TextElement());
        elementTypes.put("image", new ImageElement());
    }

    /**
     * Style template: fillLayout fills in the container defaults, and each item gets a shallow
     * clone that buildItem overrides. The fontStyle array is shared with the template, but
     * buildItem assigns a new array instead of writing into the shared one.
     */
    public static class ElementStyle implements Cloneable {
        /**
         * Pixels, already converted from dp; used as the layout height of both the container and
         * every item.
         */
        int height;
        int fontColor;
        String stretch;
        /**
         * Pixels, or -1 when no font size was given.
         */
        int fontSize;
        String[] fontStyle;
        /**
         * White also means "no color": createView paints a color only when it differs from white,
         * so an explicit white behaves like an unset value and falls through to backgroundImage.
         */
        int backgroundColor = Color.WHITE;
        String backgroundImage;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        String content;

        @Override
        protected Object clone() {
            // Cloneable is implemented, so super.clone() succeeds; the fallback would return a
            // blank style with none of the template's values.
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return new ElementStyle();
            }
        }
    }

    /**
     * Returns null for an empty or unregistered type.
     */
    public static Element getElementType(String type) {
        return elementTypes.get(type);
    }
    
    /**
     * Keeps the passed view only if ensureLayout accepts it, and returns null when context or data
     * is null. The returned params are for placing the layout in a ZIndexFrameLayout; for example,
     * a missing "height" becomes 48dp in pixels.
     */
    public static Pair<ElementLayout, ZIndexFrameLayout.LayoutParams> fillLayout(Context context, ElementLayout view, JSONObject data, DrawableProvider provider) {
        if (context == null || data == null) {
            return null;
        }

        view = ensureLayout(context, view, data);

        String primaryGravity = data.optString("primaryGravity");

        // Empty or "start" gives 0; an unrecognised value such as "middle" leaves the gravity the
        // layout already had.
        if (TextUtils.isEmpty(primaryGravity) || "start".equals(primaryGravity)) {
            view.setPrimaryGravity(0);
        } else if ("center".equals(primaryGravity)) {
            view.setPrimaryGravity(1);
        } else if ("end".equals(primaryGravity)) {
            view.setPrimaryGravity(2);
        }

        int height = ViewUtils.dpToPx(context, data.optInt("height", 48));
        //外层容器总是包裹内容
        ZIndexFrameLayout.LayoutParams lp = new ZIndexFrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // zIndex defaults to 0 when absent.
        lp.zIndex = data.optInt("zIndex", 0);

        // If parsing the color throws, the exception is swallowed and no border drawable is set.
        try {
            int borderColor = ColorUtils.parseColor(data.optString("borderColor"));
            view.setBorderDrawable(new ColorDrawable(borderColor));
        } catch (Exception ignore) {
        }

        // borderWidth is read in dp and applied whether or not a border color was parsed.
        view.setBorderHeight(ViewUtils.dpToPx(context, data.optInt("borderWidth", 0)));

        // Color takes precedence: backgroundImage is only tried when parsing backgroundColor
        // throws, so if both are given the color wins.
        try {
            int backgroundColor = ColorUtils.parseColor(data.optString("backgroundColor"));
            view.setBackgroundColor(backgroundColor);
        } catch (Exception ignore) {
            String backgroundImage = data.optString("backgroundImage");
            if (!TextUtils.isEmpty(backgroundImage)) {
                setBackgroundImage(view, provider, backgroundImage);
            }
        }

        ElementStyle elementStyle = new ElementStyle();
        elementStyle.height = height;
        // A missing or invalid fontColor falls back to 0xFF222222.
        elementStyle.fontColor = ColorUtils.parseColorOrDefault(data.optString("fontColor"), 0xFF222222);
        elementStyle.stretch = data.optString("stretch");
        int fontSize = data.optInt("fontSize", -1);
        // -1 is kept as the sentinel; for example, 14 becomes dpToPx(14), while an absent key
        // stays -1 so buildItem can tell that nothing was set.
        elementStyle.fontSize = fontSize != -1 ? ViewUtils.dpToPx(context, fontSize) : -1;

        JSONArray fontStyle = data.optJSONArray("fontStyle");
        // A missing fontStyle gives an empty array rather than null.
        int fontStyleLength = fontStyle == null ? 0 : fontStyle.length();
        String[] fontStyles = new String[fontStyleLength];

        for (int i = 0; i < fontStyleLength; i++) {
            fontStyles[i] = fontStyle.optString(i);
        }

        elementStyle.fontStyle = fontStyles;

        // The template is stored on the layout under KnbIds.elementStyleTag.
        view.setTag(KnbIds.elementStyleTag, elementStyle);

        JSONArray elements = data.optJSONArray("elements");
        int num = elements == null ? 0 : elements.length();
        // Entries that are not objects, or whose type is not registered, are skipped without
        // affecting the other entries.
        for (int i = 0; i < num; ++i) {
            JSONObject item = elements.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type");
            Element element = getElementType(type);
            if (element == null) {
                continue;
            }
            // Each item gets its own copy, so one item's overrides do not leak into the next item.
            ElementStyle itemStyle = (ElementStyle) elementStyle.clone();
            // indexOfElement gives -1 when no child has that name; getChildAt(-1) is then null,
            // and the element builds a fresh view.
            int index = view.indexOfElement(item.optString("name"));
            View itemView;
            // itemView holds the existing child so that its params can be replaced below when the
            // element reuses it.
            Pair<View, ElementLayout.LayoutParams> pair = element.createView(context, itemView = view.getChildAt(index), itemStyle, item, provider);
            if (pair != null && pair.first != null) {
                if (index >= 0) {
                    //返回的view没有parent时,说明它还不在布局中,需要添加
                    if (pair.first.getParent() == null) {
                        view.addView(pair.first, index, pair.second);
                    } else {
                        // A view that is still attached is the reused child or its reused frame,
                        // so only its layout params change.
                        itemView.setLayoutParams(pair.second);
                    }
                } else {
                    // No child with this name exists, so the view is appended at the end.
                    view.addView(pair.first, pair.second);
                }
            }
        }

        return Pair.create(view, lp);
    }

    /**
     * Starts from a fresh ElementLayout; if "elements" is non-empty, ensureLayout replaces it with
     * another fresh one because the child counts differ.
     */
    public static Pair<ElementLayout, ZIndexFrameLayout.LayoutParams> buildLayout(Context context, JSONObject data, DrawableProvider provider) {
        if (context == null || data == null) {
            return null;
        }

        return fillLayout(context, new ElementLayout(context), data, provider);
    }

    /**
     * Reuse rules: null gives a new layout; no "elements" key keeps the layout; a different child
     * count, a non-object entry or a name not found among the children gives a new layout. For
     * example, children a,b with data a,c gives a new layout because c is missing. Duplicate names
     * both match the same child and pass.
     */
    private static ElementLayout ensureLayout(Context context, ElementLayout layout, JSONObject data) {
        boolean bViewInValid = layout == null;
        if (bViewInValid) {
            return new ElementLayout(context);
        } else {
            JSONArray elements = data.optJSONArray("elements");
            if (elements == null) {
                return layout;
            }

            if (layout.getChildCount() != elements.length()) {
                return new ElementLayout(context);
            }

            for (int i = 0; i < elements.length(); ++i) {
                JSONObject item = elements.optJSONObject(i);
                if (item == null) {
                    return new ElementLayout(context);
                }

                String name = item.optString("name");
                if (layout.indexOfElement(name) == -1) {
                    return new ElementLayout(context);
                }
            }
            return layout;
        }
    }

    /**
     * Order of lookup: provider, then data URI, then asynchronous load. In the asynchronous case
     * the background is set later, on the view's thread, and only if the view is still referenced.
     */
    public static void setBackgroundImage(View view, DrawableProvider provider, String image) {
        if (view == null || TextUtils.isEmpty(image)) {
            return;
        }

        Drawable drawable = null == provider ? null : provider.getDrawable(image);
        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
            return;
        }

        Pair<Boolean, Bitmap> pair = decodeBase64Image(image);
        // first is true whenever the string had the data-URI prefix, even if decoding produced no
        // bitmap, so a data URI is never sent to the network loader.
        if (pair.first) {
            view.setBackgroundDrawable(new BitmapDrawable(pair.second));
        } else {
            BitmapLoadTask<View> task = new BitmapLoadTask<>(view, image, new BitmapCallback<View>() {
                @Override
                public void onBitmapLoaded(View target, Bitmap bitmap) {
                    target.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
            KnbThreadPool.getInstance().execute(task);
        }
    }

    /**
     * Same resolution order as setBackgroundImage, but the result becomes the ImageView's source
     * drawable.
     */
    public static void setImageSource(ImageView view, DrawableProvider provider, String image) {
        if (view == null || TextUtils.isEmpty(image)) {
            return;
        }

        Drawable drawable = null == provider ? null : provider.getDrawable(image);
        if (drawable != null) {
            view.setImageDrawable(drawable);
            return;
        }

        Pair<Boolean, Bitmap> pair = decodeBase64Image(image);
        if (pair.first) {
            view.setImageDrawable(new BitmapDrawable(pair.second));
        } else {
            BitmapLoadTask<ImageView> task = new BitmapLoadTask<>(view, image, new BitmapCallback<ImageView>() {
                @Override
                public void onBitmapLoaded(ImageView target, Bitmap bitmap) {
                    target.setImageDrawable(new BitmapDrawable(bitmap));
                }
            });
            KnbThreadPool.getInstance().execute(task);
        }
    }

    /**
     * Called through View.post, so it runs on the thread that handles the target view.
     */
    private interface BitmapCallback<T extends View> {
        void onBitmapLoaded(T target, Bitmap bitmap);
    }

    /**
     * Runs on a pool thread. The target is held weakly, so a slow load does not keep a discarded
     * view alive; if the view is gone or no bitmap came back, nothing happens.
     */
    private static class BitmapLoadTask<T extends View> implements Runnable {
        private final WeakReference<T> target;
        private final String url;
        private final BitmapCallback<T> callback;

        BitmapLoadTask(T target, String url, BitmapCallback<T> callback) {
            this.target = new WeakReference<>(target);
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                final Bitmap bitmap = ImageUtils.loadBitmap(url, 3000);
                T t = target.get();
                if (t != null && bitmap != null) {
                    // Views may only be changed on their UI thread, so the update is posted back
                    // to the view instead of being applied here.
                    t.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(t, bitmap);
                        }
                    });
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns (matched, bitmap). The prefix must start the string, as in "data:image/png;base64,";
     * the text after the comma is decoded with Base64 flag 0 (DEFAULT). A Throwable from bad
     * base64 or from decoding leaves matched true with a null bitmap.
     */
    private static Pair<Boolean, Bitmap> decodeBase64Image(String url) {
        boolean isData = false;
        if (!TextUtils.isEmpty(url)) {
            Pattern pattern = Pattern.compile("^data:image/\\S+;base64,");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                isData = true;
                try {
                    byte[] imageData = Base64.decode(url.substring(matcher.end()), 0);
                    return Pair.create(isData, BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                } catch (Throwable ignore) {
                }
            }
        }

        return Pair.create(isData, null);
    }

    /**
     * Mutates the cloned style in place and builds the item's params. Without a non-empty name it
     * returns null, and createView then gives up on the item.
     */
    private static ElementLayout.LayoutParams buildItem(Context context, ElementStyle style, JSONObject params) {
        String name = params.optString("name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The item's fontSize overrides the container's only when it is present.
        int fontSize = params.optInt("fontSize", -1);
        if (fontSize != -1) {
            style.fontSize = ViewUtils.dpToPx(context, fontSize);
        }

        // Like fontSize and stretch, an item with no fontColor keeps the container's color.
        // backgroundColor below, by contrast, resets to white.
        style.fontColor = ColorUtils.parseColorOrDefault(params.optString("fontColor"), style.fontColor);

        // A present fontStyle replaces the container's list entirely; it is not merged with it.
        JSONArray fontStyle = params.optJSONArray("fontStyle");
        if (fontStyle != null) {
            int fontStyleLength = fontStyle.length();
            String[] fontStyles = new String[fontStyleLength];

            for (int i = 0; i < fontStyleLength; i++) {
                fontStyles[i] = fontStyle.optString(i);
            }

            style.fontStyle = fontStyles;
        }

        // With a fallback, an absent stretch keeps the container's value.
        style.stretch = params.optString("stretch", style.stretch);

        style.backgroundColor = ColorUtils.parseColorOrDefault(params.optString("backgroundColor"), Color.WHITE);
        style.backgroundImage = params.optString("backgroundImage", style.backgroundImage);

        // Zero or absent padding keeps the template value, which fillLayout never sets, so in
        // practice it stays 0.
        int paddingLeft = params.optInt("paddingLeft", 0);
        if (paddingLeft != 0) {
            style.paddingLeft = ViewUtils.dpToPx(context, paddingLeft);
        }

        int paddingTop = params.optInt("paddingTop", 0);
        if (paddingTop != 0) {
            style.paddingTop = ViewUtils.dpToPx(context, paddingTop);
        }

        int paddingRight = params.optInt("paddingRight", 0);
        if (paddingRight != 0) {
            style.paddingRight = ViewUtils.dpToPx(context, paddingRight);
        }

        int paddingBottom = params.optInt("paddingBottom", 0);
        if (paddingBottom != 0) {
            style.paddingBottom = ViewUtils.dpToPx(context, paddingBottom);
        }

        // An absent content gives an empty string, not null.
        style.content = params.optString("content");

        ElementLayout.LayoutParams lp = new ElementLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                style.height
        );

        lp.action = params.optString("action");
        lp.primary = params.optBoolean("primary", false);
        // A primary item is always pinned as well.
        if (lp.primary) {
            lp.pinned = true;
        }

        lp.name = name;

        // Width rules: below 0 means wrap_content; above 1 means dp; 0 to 1 inclusive is a weight.
        // For example, 0.5 gives weight 0.5, 1 gives weight 1 rather than 1dp, 80 gives
        // dpToPx(80), and an absent width gives weight 0 with wrap_content.
        double weight = 0;
        double width = params.optDouble("width", 0);
        if (width < 0) {
            //默认情况下，wrap_content
        } else if (width > 1) {
            //宽度为具体数值
            int _width = ViewUtils.dpToPx(context, (float) width);
            lp.width = _width;
        } else {
            //宽度为权重值
            weight = width;
        }
        lp.weight = weight;

        return lp;
    }

    /**
     * Shared flow for element types: build params, reconcile any existing badge frame with the
     * "sup" data, let the subclass update its view, wrap it in a badge if needed, then apply
     * background, padding and attributes.
     */
    public static abstract class BaseElement<T extends View> implements Element {

        @Override
        public Pair<View, ElementLayout.LayoutParams> createView(Context context, View convertView, ElementStyle style,
                                                 JSONObject data, DrawableProvider provider) {
            ElementLayout.LayoutParams lp = buildItem(context, style, data);
            if (lp == null) {
                return null;
            }

            // An existing ViewGroup is treated as a previously built badge frame whose child at
            // index 0 is the real item view.
            ViewGroup container = convertView instanceof ViewGroup ? (ViewGroup) convertView : null;

            if (container != null) {
                convertView = container.getChildAt(0);
            }

            JSONObject supBadgeInfo = data.optJSONObject("sup");
            // A badge is needed but the view is not yet framed: it is detached and stripped of
            // background and padding so that it can be moved into a frame and styled again.
            if (supBadgeInfo != null && !supBadgeInfo.isNull("content")) {
                if (container == null) {
                    if (convertView != null && convertView.getParent() != null) {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                        convertView.setBackground(null);
                        convertView.setPadding(0, 0, 0, 0);
                        ((ViewGroup)convertView.getParent()).removeView(convertView);
                    }
                }
            } else if (container != null && convertView != null) {
                // No badge is needed any more: the item is taken out of its frame and the frame
                // out of the layout, so fillLayout sees a detached view and inserts it again.
                container.removeView(convertView);
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }

            // The cast is unchecked; the subclass receives null when there is nothing to reuse and
            // must then create its view.
            T itemView = updateView(context, (T) convertView, style, provider);

            if (itemView == null) {
                return null;
            }

            // Gives the badge frame when "sup" has content, otherwise the item view itself.
            View view = buildSupBadge(context, container, itemView, data);

            // Background goes on the inner item, while padding below goes on the outer view, which
            // may be the frame.
            if (style.backgroundColor != Color.WHITE) {
                itemView.setBackgroundColor(style.backgroundColor);
            } else if (!TextUtils.isEmpty(style.backgroundImage)) {
                setBackgroundImage(itemView, provider, style.backgroundImage);
            }

            view.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);

            applyAttributes(itemView, data, provider);

            return Pair.create(view, lp);
        }

        /**
         * Reuses an existing frame or inflates KnbLayouts.supBadge, which is expected to be a
         * FrameLayout containing KnbIds.supBadgeText.
         */
        private View buildSupBadge(Context context, ViewGroup container, final View item, JSONObject data) {
            View itemView = item;

            JSONObject supBadgeInfo = data.optJSONObject("sup");
            if (supBadgeInfo != null && !supBadgeInfo.isNull("content")) {
                final FrameLayout view = container != null ? (FrameLayout) container : (FrameLayout) LayoutInflater.from(context).inflate(KnbLayouts.supBadge, null);
                final TextView badgeView = (TextView) view.findViewById(KnbIds.supBadgeText);
                int backgroundColor = ColorUtils.parseColorOrDefault(supBadgeInfo.optString("backgroundColor"), Color.RED);

                int textSize;
                int fontSize = supBadgeInfo.optInt("fontSize", -1);
                if (fontSize != -1) {
                    textSize = ViewUtils.dpToPx(context, fontSize);
                    badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    textSize = (int) badgeView.getTextSize();
                }

                String supNumber = supBadgeInfo.optString("content");
                // Content longer than one character gets 2dp of side padding, so the pill shape
                // widens around the text.
                if (supNumber.length() > 1) {
                    int hPadding = ViewUtils.dpToPx(context, 2f);
                    badgeView.setPadding(hPadding, 0, hPadding, 0);
                }

                // Minimum width is the text size plus 2dp, with the corner radius set to half of
                // it, so one character shows as a circle. For example, 30px text plus 6px (2dp at
                // 3x) gives 36px with radius 18.
                int minWidth = textSize + ViewUtils.dpToPx(context, 2f);
                badgeView.setMinWidth(minWidth);

                // A newly built badge stays hidden until the posted runnable runs, after layout,
                // when item.getWidth() is meaningful for capping the badge width.
                if (container == null) {
                    badgeView.setVisibility(View.GONE);
                }
                badgeView.post(new Runnable() {
                    @Override
                    public void run() {
                        badgeView.setMaxWidth(item.getWidth());
                        if (container == null) {
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(minWidth / 2);
                drawable.setColor(backgroundColor);
                badgeView.setBackgroundDrawable(drawable);
                badgeView.setTextColor(ColorUtils.parseColorOrDefault(supBadgeInfo.optString("fontColor"), Color.WHITE));
                badgeView.setText(supBadgeInfo.optString("content"));

                // For a new frame, the item is moved in at index 0 so that the badge text, already
                // in the inflated layout, is drawn above it.
                if (container == null) {
                    if (item.getParent() != null) {
                        ((ViewGroup)item.getParent()).removeView(item);
                    }
                    view.addView(item, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                itemView = view;
            }

            return itemView;
        }

        /**
         * Must return the view to use, creating one when convertView is null; returning null makes
         * createView give up on the item.
         */
        protected abstract T updateView(Context context, T convertView, ElementStyle style, DrawableProvider provider);

        /**
         * Applies type-specific keys from the item JSON after the shared styling has been done.
         */
        protected abstract void applyAttributes(T itemView, JSONObject data, DrawableProvider provider);
    }

    /**
     * Returns the view to place and its params, or null to skip the item; convertView is the
     * existing child with the same name, or null.
     */
    public interface Element<T extends View> {
        Pair<View, ElementLayout.LayoutParams> createView(Context context, T convertView, ElementStyle style,
                                      JSONObject data, DrawableProvider provider);
    }

    /**
     * Returning null falls through to data-URI decoding and then to network loading.
     */
    public interface DrawableProvider {
        Drawable getDrawable(String url);
    }

}
