/*
 * Decodes a grid's layout settings from a Picasso archive: column count, vertical and horizontal
 * spacing, an outer margin and a layout mode string. The outer decode reads top-level members.
 * When the margin member appears, it hands the nested object to GridMargin's FACTORY, whose own
 * decode fills the four edge insets. Members the archive omits keep their defaults: 0 for the
 * numbers and null for the margin and mode.
 */
package com.dianping.picassocommonmodules.views.gridview;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.Decoding;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;

public class GridLayoutConfig implements Decoding {

    public static final DecodingFactory<GridLayoutConfig> FACTORY = new DecodingFactory<GridLayoutConfig>() {
        @Override
        public GridLayoutConfig[] createArray(int size) {
            return new GridLayoutConfig[size];
        }

        @Override
        public GridLayoutConfig createInstance() {
            return new GridLayoutConfig();
        }
    };
    public int columnCount;
    public int verticalSpacing;
    public int horizontalSpacing;
    /**
     * Stays null unless the archive carries a margin member, so readers must check it before
     * reading an edge.
     */
    public GridMargin margin;
    public String layoutMode;

    @Override
    public void decode(Unarchived unarchived) throws ArchiveException {
        // The loop ends at the first hash that is not positive. Each recognised hash overwrites
        // its field, so a repeated member keeps its last value. Numbers are read as doubles and
        // truncated, so a spacing of 12.7 becomes 12.
        while (true) {
            int key = unarchived.readMemberHash16();
            if (key <= 0) {
                return;
            }
            switch (key) {
                case 55561:
                    verticalSpacing = (int) unarchived.readDouble();
                    break;
                case 23565:
                    horizontalSpacing = (int) unarchived.readDouble();
                    break;
                case 26597:
                    columnCount = (int) unarchived.readDouble();
                    break;
                case 38706:
                    layoutMode = unarchived.readString();
                    break;
                case 6931:
                    margin = unarchived.readObject(GridMargin.FACTORY);
                    break;
                default:
                    // Unknown members are skipped whole so the next hash is read from the right
                    // place in the stream.
                    unarchived.skipAny();
                    break;
            }
        }
    }

    /**
     * Four edge insets decoded from a nested archive object; any edge the archive omits keeps 0.
     */
    public static class GridMargin implements Decoding {

        public static final DecodingFactory<GridMargin> FACTORY = new DecodingFactory<GridMargin>() {
            @Override
            public GridMargin[] createArray(int size) {
                return new GridMargin[size];
            }

            @Override
            public GridMargin createInstance() {
                return new GridMargin();
            }
        };
        public int left;
        public int top;
        public int right;
        public int bottom;

        @Override
        public void decode(Unarchived unarchived) throws ArchiveException {
            // Same end-marker, truncation and skip rules as the outer decode, applied to the
            // nested margin object's members.
            while (true) {
                int key = unarchived.readMemberHash16();
                if (key <= 0) {
                    return;
                }
                switch (key) {
                    case 49692:
                        right = (int) unarchived.readDouble();
                        break;
                    case 49493:
                        top = (int) unarchived.readDouble();
                        break;
                    case 40967:
                        left = (int) unarchived.readDouble();
                        break;
                    case 39467:
                        bottom = (int) unarchived.readDouble();
                        break;
                    default:
                        unarchived.skipAny();
                        break;
                }
            }
        }
    }
}
