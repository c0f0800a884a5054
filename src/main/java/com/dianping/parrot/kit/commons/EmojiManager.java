/*
 * Loads the emoji and sticker catalog from the emoji/emoji.xml asset once, when the class is first
 * used, and serves tag-to-image lookups from it. The static initializer parses the XML through
 * EntryLoader. That fills a tag-to-entry map, a list of default-catalog entries read by index, and
 * a map from shortened sticker tags to full tags. Bitmaps are decoded from assets on demand and
 * kept in an LRU cache keyed by asset path. BellEmotionKit must already have a context when any
 * member here is first touched.
 */
package com.dianping.parrot.kit.commons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provide default Emotion assets.
 */
public class EmojiManager {
    /**
     * Counted in entries, since sizeOf is not overridden: up to 1024 bitmaps, whatever their byte
     * size.
     */
    private static final int CACHE_MAX_SIZE = 1024;
    
    private static final String EMOT_DIR = "emoji/";

    private static final String Sticker_DIR = "sticker/";
    
    /**
     * Entries of the catalog titled default in file order, followed by one empty entry added after
     * parsing. The index-based methods read this list.
     */
    private static final List<Entry> mDefaultEntries = new ArrayList<Entry>();
    
    /**
     * Every emoticon and sticker by tag. A repeated tag keeps the last entry parsed.
     */
    private static final Map<String, Entry> mText2Entry = new HashMap<String, Entry>();

    /**
     * Maps a sticker tag with every [MT replaced by [ back to the original tag, e.g. [MTsmile] is
     * stored under the key [smile].
     */
    private static final Map<String,String> mTtickerTagMap = new HashMap<>();

    private static LruCache<String, Bitmap> mDrawableCache = null;

    private static Pattern mPattern = null;
    
    static {
        // Parsing runs before the cache exists. It only builds entries and loads no bitmaps.
        load(BellEmotionKit.getContext(), EMOT_DIR + "emoji.xml");
        mPattern = makePattern();
        mDrawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
            @Override
            protected void entryRemoved(
                boolean evicted, String key,
                Bitmap oldValue, Bitmap newValue) {
                // Recycles a bitmap that is evicted, or replaced by a different bitmap under the
                // same key.
                if (oldValue != newValue) {
                    oldValue.recycle();
                }
            }
        };
    }

    /**
     * Includes the trailing empty entry, so it is one more than the number of default emoticons.
     */
    public static final int getDisplayCount() {
        return mDefaultEntries.size();
    }
    
    /**
     * Gives null for an index out of range. The trailing empty entry has empty text, which
     * getDrawable also turns into null.
     */
    public static final Drawable getDisplayDrawable(Context context, int index) {
        String text = null;
        if (index >= 0 && index < mDefaultEntries.size()) {
            Entry e = mDefaultEntries.get(index);
            text = e.text;
        }
        
        return (text != null) ? getDrawable(context, text) : null;
    }
    
    public static final String getDisplayText(int index) {
        if (index >= 0 && index < mDefaultEntries.size()) {
            Entry e = mDefaultEntries.get(index);
            return e.text;
        }
        
        return null;
    }
    
    /**
     * Unknown tags and entries with empty text give null. On a cache miss, the bitmap is decoded
     * from assets and then cached.
     */
    public static final Drawable getDrawable(Context context, String text) {
        Entry e = mText2Entry.get(text);
        if (e == null || TextUtils.isEmpty(e.text)) {
            return null;
        }
        
        Bitmap bitmap = mDrawableCache.get(e.assetPath);
        if (bitmap == null) {
            bitmap = loadAssetBitmap(context, e.assetPath);
        }
        
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    
    public static final Pattern getPattern() {
        return mPattern;
    }
    
    private static final void load(Context context, String filename) {
        EntryLoader loader = new EntryLoader();
        loader.load(context, filename);
        
        // Appended after parsing, so it is always the last index. With 20 default emoticons,
        // getDisplayCount returns 21 and index 20 holds empty text.
        mDefaultEntries.add(new Entry("", "", ""));
    }
    
    private static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream istr = null;
        
        try {
            Resources res = context.getResources();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Assets are treated as 240 dpi images and scaled to the screen density, e.g. on a 480
            // dpi screen they come out at twice their pixel size.
            opt.inDensity = DisplayMetrics.DENSITY_HIGH;
            opt.inScreenDensity = res.getDisplayMetrics().densityDpi;
            opt.inTargetDensity = res.getDisplayMetrics().densityDpi;
            istr = context.getAssets().open(assetPath);
            // Only successful decodes are cached, so a failed path is tried again on the next
            // lookup.
            Bitmap bitmap = BitmapFactory.decodeStream(istr, new Rect(), opt);
            if (bitmap != null) {
                mDrawableCache.put(assetPath, bitmap);
            }
            return bitmap;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (istr != null) {
                try {
                    istr.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return null;
    }
    
    private static Pattern makePattern() {
        String the_pattern = patternOfDefault();

        return Pattern.compile(the_pattern);
    }

    private static String patternOfDefault() {
        // Matches [ then one or more characters other than brackets, then ]. For example, it finds
        // [smile] in a[smile]b but matches neither [] nor nested brackets.
        return "\\[[^\\[\\]]+\\]";
    }
    
    /**
     * Holds a tag, its asset path (base folder plus catalog title plus file name) and the bare
     * file name used for reverse lookup.
     */
    private static class Entry {
        String text;
        String assetPath;
        String imageName;

        public Entry(String text, String assetPath, String imageName) {
            this.text = text;
            this.assetPath = assetPath;
            this.imageName = imageName;
        }

        public String getAssetPath() {
            return assetPath;
        }

        public String getImageName() {
            return imageName;
        }

        public String getText() {
            return text;
        }
    }
    
    private static class EntryLoader extends DefaultHandler {
        /**
         * Title of the Catalog element being parsed. It is reset to empty when that element ends,
         * so an item outside any catalog gets a path such as emoji//a.png.
         */
        private String catalog = "";

        void load(Context context, String filename) {
            InputStream is = null;
            try {
                is = context.getAssets().open(filename);
                // A parse error is printed and parsing stops, and entries read before it stay
                // registered.
                Xml.parse(is, Xml.Encoding.UTF_8, this);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            switch (localName) {
                case "Emoticon": {
                    String text = attributes.getValue(uri, "Tag");
                    // For example, catalog default and File a.png give emoji/default/a.png.
                    String assetPath = EMOT_DIR + catalog + "/" + attributes.getValue(uri, "File");
                    Entry entry = new Entry(text, assetPath,attributes.getValue(uri, "File"));
                    mText2Entry.put(entry.text, entry);
                    // Only emoticons of the default catalog can be reached by index, but every
                    // emoticon can be reached by tag.
                    if (catalog.equals("default")) {
                        mDefaultEntries.add(entry);
                    }
                }
                break;
                
                case "Catalog":
                    catalog = attributes.getValue(uri, "Title");
                    break;

                case "Sticker": {
                    String tag = attributes.getValue(uri, "Tag");
                    String assetPath = Sticker_DIR + catalog + "/" + attributes.getValue(uri, "File");
                    String imageName = attributes.getValue(uri, "File");
                    Entry entry = new Entry(tag, assetPath,imageName);
                    mText2Entry.put(entry.text, entry);
                    // Stickers are never added to the index list, only to the tag maps.
                    mTtickerTagMap.put(tag.replace("[MT","["),tag);
                }
                break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            if (localName.equals("Catalog")) {
                catalog = "";
            }
        }
    }

    public static Map<String, String> getmTtickerTagMap() {
        return mTtickerTagMap;
    }

    /**
     * Searches all entries and returns the tag of the first one with this file name, in hash map
     * order. It returns an empty string when the name is null or nothing matches.
     */
    public static String getTagByImageName(String imageName) {
        if (imageName == null) {
            return "";
        }
        for (Map.Entry<String, Entry> map : mText2Entry.entrySet()) {
            Entry entry = map.getValue();
            if (imageName.equals(entry.getImageName())) {
                return entry.getText();
            }
        }
        return "";
    }
}
