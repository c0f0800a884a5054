/*
 * Identifies a sticker by category and name, exposes them joined as category/name, and treats two
 * items as equal only when both parts match.
 */
package com.dianping.parrot.kit.commons.model;

public class StickerItem {

    private String category;

    private String name;

    public StickerItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return category + "/" + name;
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof StickerItem) {
            StickerItem s = (StickerItem) obj;
            // Calls equals on the other item's fields, so its category and name must be non-null
            // here.
            return s.getCategory().equals(category) && s.getName().equals(name);
        }

        return false;
    }
}
