/*
 * Grid cell model that adds one decoded field, nameHash, to the group model; the shared DECODER
 * lets the framework create single instances and arrays of it while unarchiving.
 */
package com.dianping.picassocommonmodules.views.gridview;

import android.support.annotation.Keep;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.GroupModel;

public class GridItemModel extends GroupModel {

  public static final DecodingFactory<GridItemModel> DECODER = new DecodingFactory<GridItemModel>() {
    @Override
    public GridItemModel[] createArray(int size) {
      return new GridItemModel[size];
    }

    @Override
    public GridItemModel createInstance() {
      return new GridItemModel();
    }
  };

  public int nameHash;

  @Keep
  @Override
  protected void readExtraProperty(int key, Unarchived unarchived) throws ArchiveException {
    switch (key) {
      case 0x62af:
        // Only the hash of the decoded string is kept, not the string itself; every other key is
        // passed to GroupModel.
        nameHash = unarchived.readString().hashCode();
        break;
      default:
        super.readExtraProperty(key, unarchived);
    }
  }
}
