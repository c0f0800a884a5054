/*
 * Holds the decoded properties of a paging scroll view and derives its view params and pixel
 * layout from them. readExtraProperty is called once per numeric attribute key. It stores each
 * listed key's value in its field and passes unlisted keys to the superclass. Numeric values
 * arrive as doubles and are cast to int. switchModel then builds ScrollPageParams from these
 * fields. It also converts width, height and the left and top margins from dip to pixels through
 * the shared context in ParsingJSHelper.
 */
package com.dianping.picassocommonmodules.model;

import android.widget.FrameLayout;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.ParsingJSHelper;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocommonmodules.widget.EmptyWaterfallAdapter;
import com.dianping.picassocontroller.annotation.PCSIgnored;
import com.google.gson.annotations.Expose;

public class ScrollPageViewModel extends PicassoModel {

    /**
     * Factory that decoding uses to create single instances and arrays of this model.
     */
    public static final DecodingFactory<ScrollPageViewModel> DECODER = new DecodingFactory<ScrollPageViewModel>() {
        @Override
        public ScrollPageViewModel[] createArray(int size) {
            return new ScrollPageViewModel[size];
        }

        @Override
        public ScrollPageViewModel createInstance() {
            return new ScrollPageViewModel();
        }
    };
    @PCSIgnored
    public EmptyWaterfallAdapter adapter;

    @Expose
    public PicassoModel[] subviews;

    @Expose
    public boolean pagingEnabled;

    @Expose
    public int index;

    @Expose
    public boolean autoScroll;

    // 是否循环轮播
    @Expose
    public boolean cyclic;

    // 是否显示指示器
    @Expose
    public boolean showIndicator;

    // 指示器非活跃颜色
    @Expose
    public String indicatorColor;

    // 指示器活跃颜色
    @Expose
    public String activeIndicatorColor;

    @Expose
    public int marginLeft;

    @Expose
    public int marginTop;
    @Expose
    public int width;
    @Expose
    public int height;
    @Expose
    public int pageGap;
    @Expose
    public int lineSpacing;

    /**
     * Derived in switchModel rather than decoded; it stays null until switchModel runs.
     */
    public FrameLayout.LayoutParams layoutParams;

    @Override
    protected void readExtraProperty(int attributeKey, Unarchived unarchived) throws ArchiveException {
        switch (attributeKey) {
            case 2335:
                subviews = unarchived.readArray(PicassoModel.PICASSO_DECODER);
                break;
            case 28035:
                pagingEnabled = unarchived.readBoolean();
                break;
            case 1919:
                // The cast truncates toward zero: 2.9 becomes 2 and -1.5 becomes -1. The same
                // applies to every int field below.
                index = (int) unarchived.readDouble();
                break;
            case 20207:
                autoScroll = unarchived.readBoolean();
                break;
            case 26769:
                cyclic = unarchived.readBoolean();
                break;
            case 10197:
                showIndicator = unarchived.readBoolean();
                break;
            case 44321:
                indicatorColor = unarchived.readString();
                break;
            case 48213:
                activeIndicatorColor = unarchived.readString();
                break;
            case 3658:
                marginLeft = (int) unarchived.readDouble();
                break;
            case 3659:
                marginTop = (int) unarchived.readDouble();
                break;
            case 664:
                width = (int) unarchived.readDouble();
                break;
            case 22165:
                height = (int) unarchived.readDouble();
                break;
            case 26619:
                pageGap = (int) unarchived.readDouble();
                break;
            case 6019:
                lineSpacing = (int) unarchived.readDouble();
                break;
            default:
                // Unlisted keys are handed to PicassoModel's own property reading.
                super.readExtraProperty(attributeKey, unarchived);
        }
    }

    @Override
    public void switchModel() {
        // A new params object is built on each call, so its colours always reflect the current
        // indicator strings and hidden flag.
        viewParams = new ScrollPageParams();
        ((ScrollPageParams) viewParams).switchModel(this);
        layoutParams = new FrameLayout.LayoutParams(PicassoUtils.dip2px(ParsingJSHelper.sContext, width),
                PicassoUtils.dip2px(ParsingJSHelper.sContext, height));
        // Only the left and top margins are set; right and bottom stay 0.
        layoutParams.setMargins(PicassoUtils.dip2px(ParsingJSHelper.sContext, marginLeft),
                PicassoUtils.dip2px(ParsingJSHelper.sContext, marginTop), 0, 0);
    }
}
