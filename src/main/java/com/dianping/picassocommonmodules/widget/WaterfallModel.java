/*
 * Decoded state of a waterfall view: its items, header and footer, spacing and column settings,
 * load-more and refresh flags, and the item count that the adapter's positions are built on.
 * readExtraProperty fills fields from numeric property ids and passes unknown ids to PicassoModel.
 * isCoverage and isStable walk the first column of items to judge whether they already fill the
 * model's height, the latter also checking that a sibling model carries the same keys. adapter
 * holds the PCSWaterfallAdapter that renders this model.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.annotation.Keep;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.IPicassoFST;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.annotation.PCSIgnored;

public class WaterfallModel extends PicassoModel implements IPicassoFST {
    public static final DecodingFactory<WaterfallModel> DECODER = new DecodingFactory<WaterfallModel>() {
        @Override
        public WaterfallModel[] createArray(int size) {
            return new WaterfallModel[size];
        }

        @Override
        public WaterfallModel createInstance() {
            return new WaterfallModel();
        }
    };
    public PicassoModel[] items;
    public PicassoModel header;
    public PicassoModel footer;
    public float headerHeight;
    public int spacing;
    public int footerSpacing;
    public int padding;
    /**
     * Batch size the adapter requests per fetch unless decoded otherwise.
     */
    public int prefetchLength = 15;
    public int columnCount = 1;
    public int rowCount = 1;
    public int anchorIndex = -1;
    public int loadMoreIndex = -1;
    public boolean refreshing = false;
    public boolean loadMoreEnabled = false;
    public Integer minWidth;
    public Integer maxWidth;
    public boolean visible = true;
    public String[] sectionNames;
    public String tag;
    public String emptyText;

    @Keep
    @PCSIgnored
    public PCSWaterfallAdapter adapter;

    /**
     * Both are set together from one decoded count in readExtraProperty.
     */
    public int itemCount;
    public int[] sectionSizes;


    @Override
    public boolean isCoverage() {
        // Sums the heights of items[0] and every item whose index is a multiple of columnCount,
        // the first column in row-major order, returning true once that sum exceeds height. With
        // columnCount 2, heights 100 at index 0 and 120 at index 2 and height 200, it returns true
        // at index 2. columnCount 0 skips every later item and returns false.
        if (items != null && items.length > 0) {
            float colHeight = items[0].height;
            for (int i = 1; i < items.length; i++) {
                if (columnCount == 0 || i % columnCount != 0) {
                    continue;
                }
                colHeight += items[i].height;
                if (colHeight > this.height) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isStable(PicassoModel sibling) {
        // Walks the same column as isCoverage, but each counted item must also exist in the
        // sibling with the same key, and a key of -1 fails; a mismatch before the height is
        // exceeded returns false, and a sibling that is not a WaterfallModel is never stable.
        if (sibling instanceof WaterfallModel) { // check type
            WaterfallModel sib = (WaterfallModel) sibling;
            if (items != null && items.length > 0) {
                float colHeight = items[0].height;
                for (int i = 1; i < items.length; i++) {
                    if (columnCount == 0 || i % columnCount != 0) {
                        continue;
                    }
                    PicassoModel item = items[i];
                    colHeight += item.height;
                    if (sib.items.length <= 0 || i > sib.items.length - 1) {
                        return false;
                    }
                    if (item.key == -1 || sib.items[i].key != item.key) { // check if diff scene
                        return false;
                    }
                    if (colHeight > this.height) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Keep
    @Override
    protected void readExtraProperty(int ivar, Unarchived decoder) throws ArchiveException {
        // Numbers arrive as doubles and are truncated to int.
        switch (ivar) {
            case 59328:
                this.items = decoder.readArray(PICASSO_DECODER);
                break;
            case 23584:
                this.header = decoder.readObject(PICASSO_DECODER);
                break;
            case 37377:
                this.footer = decoder.readObject(PICASSO_DECODER);
                break;
            case 60580:
                this.spacing = (int) decoder.readDouble();
                break;
            case 55561:
                this.footerSpacing = (int) decoder.readDouble();
                break;
            case 23565:
                this.padding = (int) decoder.readDouble();
                break;
            case 55740:
                // A decoded count n gives itemCount n + 1 and one section of size n, so
                // positionToSection treats slot 0 as that section's title slot and maps slot p to
                // offset p - 1.
                int count = (int) decoder.readDouble();
                this.itemCount = count + 1;
                this.sectionSizes = new int[1];
                this.sectionSizes[0] = this.itemCount - 1;
                break;
            case 13145:
                this.columnCount = (int) decoder.readDouble();
                break;
            case 32162:
                this.anchorIndex = (int) decoder.readDouble();
                break;
            case 19523:
                this.loadMoreIndex = (int) decoder.readDouble();
                break;
            case 26040:
                this.refreshing = decoder.readBoolean();
                break;
            case 4754:
                this.loadMoreEnabled = decoder.readBoolean();
                break;
            case 34602:
                this.minWidth = (int) decoder.readDouble();
                break;
            case 34603:
                this.maxWidth = (int) decoder.readDouble();
                break;
            case 65013:
                this.prefetchLength = (int) decoder.readDouble();
                break;
            case 60080:
                this.visible = decoder.readBoolean();
                break;
            case 32429:
                this.tag = decoder.readString();
                break;
            default:
                super.readExtraProperty(ivar, decoder);
        }
    }
}
