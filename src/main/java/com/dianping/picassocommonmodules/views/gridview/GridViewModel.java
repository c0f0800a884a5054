/*
 * Decoded model for a grid view: the type string selects flow or circle-menu layout, sections hold
 * the grid content, and separate header, footer and empty models describe extra views.
 * readExtraProperty fills the fields by numeric key, and the predicates derive the layout mode
 * from type and flowLayout. The adapter field is not set by decoding and is attached by the
 * wrapper.
 */
package com.dianping.picassocommonmodules.views.gridview;

import android.support.annotation.Keep;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.annotation.PCSIgnored;

public class GridViewModel extends PicassoModel {

  public static final DecodingFactory<GridViewModel> DECODER = new DecodingFactory<GridViewModel>() {
    @Override
    public GridViewModel[] createArray(int size) {
      return new GridViewModel[size];
    }

    @Override
    public GridViewModel createInstance() {
      return new GridViewModel();
    }
  };
  public String type;
  public GridItemModel2 circleLayout;
  public GridLayoutConfig flowLayout;
  public GridSection[] sections;
  public String refreshState;
  public PicassoModel emptyModel;
  public PicassoModel headerModel;
  public PicassoModel footerModel;
  /**
   * Not decoded; the wrapper assigns it and carries it from one model to the next on each update.
   */
  @PCSIgnored
  @Keep
  public PicassoGridViewAdapter adapter;

  public boolean isFlow() {
    return "flow".equals(type);
  }

  public boolean isCircleMenu() {
    return "circleMenu".equals(type);
  }

  /**
   * A flow orientation needs all three: type "flow", a non-null flowLayout, and a matching
   * layoutMode; any other layoutMode makes both the horizontal and vertical checks false.
   */
  public boolean isHorizontalFlow() {
    return isFlow() && flowLayout != null && "horizontal".equals(flowLayout.layoutMode);
  }

  public boolean isVerticalFlow() {
    return isFlow() && flowLayout != null && "vertical".equals(flowLayout.layoutMode);
  }

  @Keep
  @Override
  protected void readExtraProperty(int key, Unarchived unarchived) throws ArchiveException {
    switch (key) {
      case 0x5984:
        type = unarchived.readString();
        break;
      case 0x5e2e:
        sections = unarchived.readArray(GridSection.FACTORY);
        break;
      case 0x7ead:
        refreshState = unarchived.readString();
        break;
      case 0x5c20: // header model
        headerModel = unarchived.readObject(PicassoModel.PICASSO_DECODER);
        break;
      case 0x9201: // footer model
        footerModel = unarchived.readObject(PicassoModel.PICASSO_DECODER);
        break;
      case 0x80f6: // empty model
        emptyModel = unarchived.readObject(PicassoModel.PICASSO_DECODER);
        break;
      case 0xe30c: // layout params of flow or circular layout
        // Which field this key fills depends on the type read so far: if the type key has not come
        // before this one, isFlow() is false and the data is decoded as circleLayout.
        if (isFlow()) {
          flowLayout = unarchived.readObject(GridLayoutConfig.FACTORY);
        } else {
          circleLayout = unarchived.readObject(GridItemModel2.FACTORY);
        }
        break;
      default:
        super.readExtraProperty(key, unarchived);

    }
  }
}
