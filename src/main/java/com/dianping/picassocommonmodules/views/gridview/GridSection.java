/*
 * Decodes one grid section from a Picasso archive: an optional header, an array of item models and
 * an optional footer. Each is decoded through PicassoModel's decoder. The adapter turns each
 * section into a run of slots: header, items and footer, with header and footer slots only in flow
 * mode.
 */
package com.dianping.picassocommonmodules.views.gridview;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.Decoding;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.PicassoModel;

public class GridSection implements Decoding {

    public static final DecodingFactory<GridSection> FACTORY = new DecodingFactory<GridSection>() {
        @Override
        public GridSection[] createArray(int size) {
            return new GridSection[size];
        }

        @Override
        public GridSection createInstance() {
            return new GridSection();
        }
    };

    public PicassoModel header;
    /**
     * Stays null when absent; the adapter then gives the section no item slots.
     */
    public PicassoModel[] items;
    public PicassoModel footer;

    @Override
    public void decode(Unarchived unarchived) throws ArchiveException {
        // Stops at a non-positive hash and skips unlisted members. Header and footer therefore
        // stay null when absent, and the adapter then counts no slot for them.
        while (true) {
            int key = unarchived.readMemberHash16();
            if (key <= 0) {
                return;
            }
            switch (key) {
                case 57997:
                    header = unarchived.readObject(PicassoModel.PICASSO_DECODER);
                    break;
                case 59328:
                    items = unarchived.readArray(PicassoModel.PICASSO_DECODER);
                    break;
                case 46491:
                    footer = unarchived.readObject(PicassoModel.PICASSO_DECODER);
                    break;
                default:
                    unarchived.skipAny();
                    break;
            }
        }
    }
}
