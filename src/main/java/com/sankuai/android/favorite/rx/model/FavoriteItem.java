package com.sankuai.android.favorite.rx.model;

/**
 * One favourite as the favourite list returns it.
 */
public class FavoriteItem {
    /** deal, poi, article or album. */
    public String type;
    /** The id of the favourite deal, shop, article or album. */
    public long id;
    public String title;
    public String subtitle;
    /** The deal's or shop's optional attributes, kept as their JSON text. */
    public String optionalAttrs;
}
