/*
 * Adapts a decoded grid model to a RecyclerView. Sections of header, items and footer are
 * flattened into a table of ItemPosition slots, and each bind maps its adapter position back to a
 * section model and renders it into a reusable PicassoGroupView. buildPositions must run whenever
 * the model changes, because getItemViewType, getItemModel and the click handlers index that
 * table, while getItemCount recounts from the model on each call. In flow mode, cells under a
 * staggered grid are sized in dp from model heights or widths plus margins and spacing. Otherwise
 * cells wrap their content, and circle menu mode adds blank placeholder slots at both ends.
 */
package com.dianping.picassocommonmodules.views.gridview;

import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.GroupModel;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.views.gridview.pathlayoutmanager.PathLayoutManager;
import com.dianping.picassocommonmodules.views.gridview.pathlayoutmanager.keyframes.PosTan;
import com.dianping.picassocontroller.vc.PicassoPage;

import java.util.List;

/**
 * View types: 65535 empty/load-more, 65534 section header, 65533 section footer,
 * 65532 plain item, 65531 circle menu placeholder.
 */
public class PicassoGridViewAdapter extends RecyclerView.Adapter<PicassoGridViewAdapter.GridViewHolder> {

    private static final String TAG = "PicassoGridViewAdapter";
    private final PicassoPage controller;
    /**
     * Starts empty so getItemPosition answers null before any build; every buildPositions replaces
     * it with a new array.
     */
    private ItemPosition[] itemPositions = new ItemPosition[0];
    private GridViewModel model;
    /**
     * Only incremented, in onViewAttachedToWindow, where it is compared with the RecyclerView's
     * current child count.
     */
    private int animatedCount;
    private RecyclerView recyclerView;
    /**
     * Fetched once from a PathLayoutManager on first attach and then reused.
     */
    private List<PosTan> pathPoints;
    private OnItemClickListener itemClickListener;

    public PicassoGridViewAdapter(PicassoPage controller, GridViewModel model) {
        this.controller = controller;
        this.model = model;
        // Built immediately so the first binds can index itemPositions.
        buildPositions();
    }

    private void buildPositions() {
        // Reset first so an empty or sectionless model leaves a zero-length table instead of the
        // previous model's slots.
        itemPositions = new ItemPosition[0];
        int itemCount_ = getItemCount();
        if (itemCount_ <= 0 || model.sections == null) {
            return;
        }
        // Sized from countItems. No slot is written for the empty cell here; getItemViewType
        // recognises that cell by its last position without reading the table.
        itemPositions = new ItemPosition[itemCount_];
        int adapterPosition = 0;
        for (int sectionIndex = 0; sectionIndex < model.sections.length; sectionIndex++) {
            GridSection section = model.sections[sectionIndex];
            // Header slots exist only in flow mode. In circle menu mode one 65531 placeholder goes
            // before the first section and one after the last instead, unless the empty cell is used.
            if (model.isFlow() && section.header != null) {
                itemPositions[adapterPosition++] = new ItemPosition(sectionIndex, -1, 65534);
            } else if (model.isCircleMenu() && model.emptyModel == null && sectionIndex == 0) {
                itemPositions[adapterPosition++] = new ItemPosition(sectionIndex, 0, 65531);
            }
            // Item slots carry their index into section.items. A GridItemModel supplies its own
            // nameHash as view type, and any other model gets 65532.
            for (int itemIndex = 0; section.items != null && itemIndex < section.items.length; itemIndex++) {
                itemPositions[adapterPosition++] = new ItemPosition(sectionIndex, itemIndex,
                        section.items[itemIndex] instanceof GridItemModel ? ((GridItemModel) section.items[itemIndex]).nameHash : 65532);
            }
            if (model.isFlow() && section.footer != null) {
                // The footer's itemIndex is items.length (0 with no items), so getItemModel finds
                // it past the item range and falls through to the footer.
                itemPositions[adapterPosition++] = new ItemPosition(sectionIndex, section.items == null ? 0 : section.items.length, 65533);
            } else if (model.isCircleMenu() && model.emptyModel == null && sectionIndex == model.sections.length - 1) {
                itemPositions[adapterPosition++] = new ItemPosition(sectionIndex, 0, 65531);
            }
        }
    }

    private void clearOnLoadMoreListener() {
        // The grid view is found through the controller by model.viewId; anything else under that
        // id is left alone.
        View picassoView = controller.getViewById(model.viewId);
        if (picassoView instanceof PicassoGridView) {
            ((PicassoGridView) picassoView).setOnLoadMoreListener(null);
        }
    }

    /**
     * Worked example: two sections, each with a header and three items and no footer, plus an
     * empty model, give 2 × (1 + 3) + 1 = 9. Without an empty model, circle menu mode adds 2 for
     * the placeholders instead.
     */
    private int countItems(GridViewModel model) {
        int count = 0;
        if (model.sections != null) {
            for (GridSection section : model.sections) {
                if (section.header != null) {
                    count++;
                }
                if (section.items != null) {
                    count += section.items.length;
                }
                if (section.footer != null) {
                    count++;
                }
            }
        }
        if (model.emptyModel != null) {
            count++;
        } else if (model.isCircleMenu()) {
            count += 2; //计算top和bottom的占位
        }
        return count;
    }

    /**
     * Returns null when the id resolves to no view or to a view that is not a PicassoGridView.
     */
    private PicassoGridView.OnLoadMoreListener getLoadMoreListener() {
        View picassoView = controller.getViewById(model.viewId);
        if (picassoView instanceof PicassoGridView) {
            return ((PicassoGridView) picassoView).getOnLoadMoreListener();
        }
        return null;
    }

    /**
     * Resolves a slot by itemIndex: a negative index means the header, an index inside items means
     * that item, and anything past the end means the footer. The empty cell is resolved by
     * onBindViewHolder, not here.
     */
    private PicassoModel getItemModel(int position) {
        PicassoModel itemModel;
        ItemPosition itemPosition = itemPositions[position];
        if (itemPosition.itemIndex < 0) {
            itemModel = model.sections[itemPosition.sectionIndex].header;
        } else if (model.sections[itemPosition.sectionIndex].items != null
                && itemPosition.itemIndex < model.sections[itemPosition.sectionIndex].items.length) {
            itemModel = model.sections[itemPosition.sectionIndex].items[itemPosition.itemIndex];
        } else {
            itemModel = model.sections[itemPosition.sectionIndex].footer;
        }
        return itemModel;
    }

    private void renderItem(GridViewHolder holder, PicassoModel item, int position) {
        // A null, null-flagged or non-GroupModel item is only logged, so the holder keeps whatever
        // it last rendered.
        if (item == null || item.isNull() || !(item instanceof GroupModel)) {
            Log.e(TAG, "Render NullView in position:" + holder.getAdapterPosition());
        } else {
            // A zero width in vertical flow, or a zero height in horizontal flow, is filled from
            // the grid's own size. For example, a 0-wide item in a 375-wide vertical grid is given
            // width 375. This changes the item model itself.
            if (item.getViewParams().width == 0 && model.isVerticalFlow()) {
                item.getViewParams().width = model.getViewParams().width;
            } else if (item.getViewParams().height == 0 && model.isHorizontalFlow()) {
                item.getViewParams().height = model.getViewParams().height;
            }

            item.hostId = model.hostId;
            // The renderer is chosen by the item's type and draws into the holder's
            // PicassoGroupView; a type with no registered wrapper renders nothing.
            BaseViewWrapper viewWrapper = PicassoViewMap.getViewWrapper(item.type);
            if (viewWrapper != null) {
                viewWrapper.refreshView(holder.itemLayout, item, controller.getPicassoView());
            }
        }
    }

    public ItemPosition getItemPosition(int position) {
        // Bounds-checked lookup: out-of-range positions give null instead of throwing.
        if (itemPositions == null || position < 0 || position >= itemPositions.length) {
            return null;
        }
        return itemPositions[position];
    }

    public void refreshAll() {
        // Rebinds every slot. In flow mode this fires load-more again if a listener has been set
        // on the grid view since it was last cleared.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Keep
    @Override
    public int getItemCount() {
        return countItems(model);
    }

    @Keep
    @Override
    public int getItemViewType(int position) {
        // The empty cell is always last, so it is recognised by position before the table is read.
        // Positions at or beyond the count return 0.
        int itemCount = getItemCount();
        if (position == itemCount - 1 && model.emptyModel != null) {
            return 65535;
        }
        if (position < itemCount) {
            return itemPositions[position].viewType;
        }
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(GridViewHolder holder) {
        // Fade-in applies only when the RecyclerView uses a PathLayoutManager.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof PathLayoutManager) {
            if (pathPoints == null) {
                pathPoints = ((PathLayoutManager) recyclerView.getLayoutManager()).getPosTanList();
            }
            // A 500 ms fade runs only while the three checks hold: fewer fades have started than
            // the RecyclerView has children, the holder's position has a path point, and the
            // RecyclerView has a nonzero width.
            if (animatedCount < recyclerView.getChildCount()
                    && holder.getAdapterPosition() < pathPoints.size()
                    && recyclerView.getWidth() > 0) {
                View itemView = holder.itemView;
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(500);
                itemView.startAnimation(anim);
                animatedCount++;
            }
        }
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @UiThread
    public void updateModel(GridViewModel model, GridViewModel prevModel) {
        // The table is rebuilt before notifyDataSetChanged so the rebinds it triggers index the
        // new slots.
        this.model = model;
        buildPositions();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Keep
    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        PicassoModel itemModel;
        if (model.isFlow()) {
            itemModel = null;
            int itemCount = getItemCount();
            if (viewType == 65535) {
                itemModel = model.emptyModel;
                // Binding the empty cell fires the grid view's load-more listener once and then
                // clears it. Rebinding the same cell does nothing until a listener is set again.
                PicassoGridView.OnLoadMoreListener loadMoreListener = getLoadMoreListener();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                    clearOnLoadMoreListener();
                }
                // Header, footer and empty cells span every column of the staggered grid.
                if (holder.itemLayout.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemLayout.getLayoutParams()).setFullSpan(true);
                }
            } else if (viewType == 65534 || viewType == 65533) {
                if (holder.itemLayout.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemLayout.getLayoutParams()).setFullSpan(true);
                }
                itemModel = getItemModel(position);
            } else if (position < itemPositions.length) {
                itemModel = getItemModel(position);
            }
            renderItem(holder, itemModel, position);

            if (viewType != 65534
                    && viewType != 65533
                    && viewType != 65535) {
                if (holder.itemLayout.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemLayout.getLayoutParams();
                    // Rows are counted by adapter position, so headers, footers and the empty cell
                    // also occupy row positions.
                    int columnCount = model.flowLayout.columnCount;
                    if (model.isVerticalFlow() && itemModel.height > 0) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        int spacing = 0;
                        // Last-row test: with 7 slots and 3 columns the last row is 7 / 3 + 1 - 1
                        // = 2. Position 6 (6 / 3 = 2) gets the bottom margin, positions 0–2 get
                        // top margin plus vertical spacing, and 3–5 get vertical spacing only.
                        // With a single row, the bottom branch wins because it is tested first.
                        if (position / columnCount == itemCount / columnCount + (itemCount % columnCount > 0 ? 1 : 0) - 1) {
                            if (model.flowLayout.margin != null) {
                                spacing = model.flowLayout.margin.bottom;
                            }
                        } else if (position < columnCount) {
                            if (model.flowLayout.margin != null) {
                                spacing = model.flowLayout.margin.top + model.flowLayout.verticalSpacing;
                            }
                        } else {
                            spacing = model.flowLayout.verticalSpacing;
                        }

                        // Spacing is folded into the cell's own size: a 100 dp item with 8 dp
                        // spacing is laid out 108 dp tall, converted to pixels by dip2px.
                        layoutParams.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.height + spacing);
                    } else if (model.isHorizontalFlow() && itemModel.width > 0) {
                        // Horizontal flow mirrors the vertical case on the width, using the left
                        // and right margins and horizontal spacing.
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        int spacing = 0;
                        if (position / columnCount == itemCount / columnCount + (itemCount % columnCount > 0 ? 1 : 0) - 1) {
                            if (model.flowLayout.margin != null) {
                                spacing = model.flowLayout.margin.right;
                            }
                        } else if (position < columnCount) {
                            if (model.flowLayout.margin != null) {
                                spacing = model.flowLayout.margin.left + model.flowLayout.horizontalSpacing;
                            }
                        } else {
                            spacing = model.flowLayout.horizontalSpacing;
                        }

                        layoutParams.width = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.width + spacing);
                    }
                    // Regular items occupy a single column.
                    layoutParams.setFullSpan(false);

                    if (itemClickListener != null) {
                        // The handler looks up itemPositions through the bound position at click
                        // time, so it reports the slot from the table current when clicked.
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(itemPositions[position].sectionIndex, itemPositions[position].itemIndex);
                                }
                            }
                        });
                    }
                }
            } else if (holder.itemLayout.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                    && (viewType == 65534 || viewType == 65533 || viewType == 65535)) {
                // Header, footer and empty cells add only an outer margin. A header at position 0
                // gets the top (or left) margin, the last slot gets the bottom (or right) margin,
                // and others get none.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemLayout.getLayoutParams();
                if (model.isVerticalFlow() && itemModel.height > 0) {
                    int spacing = 0;
                    if (viewType == 65534 && position == 0) {
                        if (model.flowLayout.margin != null) {
                            spacing = model.flowLayout.margin.top;
                        }
                    } else if (position == itemCount - 1) {
                        if (model.flowLayout.margin != null) {
                            spacing = model.flowLayout.margin.bottom;
                        }
                    }
                    layoutParams.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.height + spacing);
                } else if (model.isHorizontalFlow() && itemModel.width > 0) {
                    int spacing = 0;
                    if (viewType == 65534 && position == 0) {
                        if (model.flowLayout.margin != null) {
                            spacing = model.flowLayout.margin.left;
                        }
                    } else if (position == itemCount - 1) {
                        if (model.flowLayout.margin != null) {
                            spacing = model.flowLayout.margin.right;
                        }
                    }
                    layoutParams.width = PicassoUtils.dip2px(PicassoEnvironment.globalContext, itemModel.width + spacing);
                }
            }
        } else {
            // Outside flow mode, circle menu placeholders are emptied and left blank.
            if (viewType == 65531) {
                holder.itemLayout.removeAllViews();
                return;
            } else {
                itemModel = getItemModel(position);
            }

            // Size comes from the rendered content rather than from the flow sizing above.
            if (holder.itemLayout.getLayoutParams() != null) {
                holder.itemLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (itemClickListener != null) {
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemPositions[position].sectionIndex, itemPositions[position].itemIndex);
                        }
                    }
                });
            }
            // Renders directly instead of through renderItem, so zero sizes are not filled from
            // the grid and hostId is not set here.
            BaseViewWrapper viewWrapper = PicassoViewMap.getViewWrapper(itemModel.type);
            if (viewWrapper != null) {
                viewWrapper.refreshView(holder.itemLayout, itemModel, controller.getPicassoView());
            }
        }
    }

    @Keep
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same container, created with 0 × 0 staggered layout params that
        // binding later resizes. The instanceof checks in onBindViewHolder depend on these params.
        FrameLayout layout = new PicassoGroupView(parent.getContext());
        layout.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(new ViewGroup.MarginLayoutParams(0, 0)));
        return new GridViewHolder(layout);
    }

    /**
     * Maps an adapter position to its section, its index in that section (-1 for a header,
     * items.length for a footer, 0 for a placeholder) and its view type.
     */
    public static class ItemPosition {

        int sectionIndex;
        int itemIndex;
        int viewType;

        public ItemPosition(int sectionIndex, int itemIndex, int viewType) {
            this.sectionIndex = sectionIndex;
            this.itemIndex = itemIndex;
            this.viewType = viewType;
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemLayout;

        private GridViewHolder(FrameLayout layout) {
            super(layout);
            itemLayout = layout;
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives the sectionIndex and itemIndex of the clicked slot.
         */
        void onItemClick(int section, int itemPosition);
    }
}
