/*
 * Group model that also decodes a view type for the waterfall adapter, with a factory for creating
 * instances and arrays during decoding.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.annotation.Keep;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.GroupModel;

public class WaterfallItemModel extends GroupModel {
    public static final DecodingFactory<WaterfallItemModel> DECODER = new DecodingFactory<WaterfallItemModel>() {
        @Override
        public WaterfallItemModel[] createArray(int size) {
            return new WaterfallItemModel[size];
        }

        @Override
        public WaterfallItemModel createInstance() {
            return new WaterfallItemModel();
        }
    };

    public int viewType;

    @Keep
    @Override
    protected void readExtraProperty(int ivar, Unarchived decoder) throws ArchiveException {
        switch (ivar) {
            // The type arrives as a string and is stored as its hash, so items with equal strings
            // share one RecyclerView view type; other ids fall back to GroupModel.
            case 25263:
                this.viewType = decoder.readString().hashCode();
                break;
            default:
                super.readExtraProperty(ivar, decoder);
        }
    }
}
