/*
 * Decodes one grid item's layout hints from a Picasso archive: view type, width and height span,
 * span size and a full-span flag. FACTORY lets the archive reader create instances and arrays, and
 * decode then fills the public fields in place.
 */
package com.dianping.picassocommonmodules.views.gridview;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.Decoding;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;

public class GridItemModel2 implements Decoding {

    /**
     * Given to the archive reader so it can build GridItemModel2 instances and arrays before
     * calling decode on them.
     */
    public static final DecodingFactory<GridItemModel2> FACTORY = new DecodingFactory<GridItemModel2>() {
        @Override
        public GridItemModel2[] createArray(int size) {
            return new GridItemModel2[size];
        }

        @Override
        public GridItemModel2 createInstance() {
            return new GridItemModel2();
        }
    };

    public int viewType;
    public int widthSpan;
    public int heightSpan;
    public int spanSize;
    public boolean fullSpan;

    @Override
    public void decode(Unarchived arch) throws ArchiveException {
        // Reads member hashes until a non-positive one marks the end. Numbers arrive as doubles
        // and the int cast truncates them toward zero, so 2.9 becomes 2. Unknown hashes are
        // skipped, so extra members in a payload do not break decoding.
        while (true) {
            int key = arch.readMemberHash16();
            if (key <= 0) {
                return;
            }

            switch (key) {
                case 35133:
                    heightSpan = (int) arch.readDouble();
                    break;
                case 20664:
                    spanSize = (int) arch.readDouble();
                    break;
                case 12689:
                    viewType = (int) arch.readDouble();
                    break;
                case 42766:
                    fullSpan = arch.readBoolean();
                    break;
                case 27794:
                    widthSpan = (int) arch.readDouble();
                    break;
                default:
                    arch.skipAny();
                    break;
            }
        }
    }
}
