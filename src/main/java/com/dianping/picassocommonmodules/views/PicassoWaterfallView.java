/*
 * Wraps a RecyclerView in a staggered-grid waterfall list and tracks its scroll position itself.
 * An offset listener accumulates dx and dy into allOffsetX and allOffsetY. scrollToOffset,
 * smoothScrollToOffset, moveToPosition and the layout manager's computeVerticalScrollOffset all
 * read or overwrite these shared counters. updateModel rebuilds the layout manager and the item
 * decoration only when the relevant model values change. A second listener is attached only once
 * pull-down, load-more or notify is enabled. When scrolling stops at a low position, it asks the
 * adapter to refresh and then detaches itself. A side section indicator routes selections to
 * moveToPosition.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.list.ListComponentView;
import com.dianping.picassocommonmodules.widget.PCSWaterfallAdapter;
import com.dianping.picassocommonmodules.widget.WaterfallModel;
import com.dianping.picassocontroller.widget.PicassoViewHolder;
import com.dianping.picassocontroller.widget.SectionIndicatorView;
import com.dianping.util.DisplayUtils;

import java.lang.ref.WeakReference;

public class PicassoWaterfallView extends PicassoViewHolder<RecyclerView> implements ListComponentView, SectionIndicatorView.OnSelectedListener {

    private PCSWaterfallAdapter adapter = null;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener offsetScrollListener;
    /**
     * Models keyed by position; entry 0 is read as the header in computeVerticalScrollOffset.
     */
    private SparseArray<PicassoModel> cachedItems = new SparseArray<PicassoModel>();
    /**
     * If any of these three flags is true, attachScrollListener registers scrollListener.
     */
    private boolean loadMore = false;
    private boolean pullDown = false;
    private boolean needNotify = false;
    /**
     * Accumulated scroll offsets in px. The offset listener clamps them at 0, and scrollToOffset
     * and moveToPosition overwrite them.
     */
    private int allOffsetX = 0;
    private int allOffsetY = 0;
    /**
     * Read by the layout manager's canScroll methods, so a change takes effect on the next scroll
     * check without rebuilding the layout.
     */
    private boolean scrollEnabled = true;
    private OnLoadMoreListener loadMoreListener;
    private SectionIndicatorView sectionIndicator;
    private Context context;
    private WaterfallItemDecoration itemDecoration;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public PicassoWaterfallView(Context context) {
        this(context, null);
    }

    public PicassoWaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
                    // Reduces the array from r(null) to its smallest entry, e.g. [4, 1, 3] gives
                    // 1.
                    int[] curPos = ((StaggeredGridLayoutManager) getInnerView().getLayoutManager()).r(null);
                    int firstItemPosition = curPos[0];
                    for (int pos : curPos) {
                        if (pos < firstItemPosition) {
                            firstItemPosition = pos;
                        }
                    }
                    // At 0 or 1, the adapter refreshes once and the listener removes itself, so
                    // this only runs again after attachScrollListener adds it back.
                    if (firstItemPosition <= 1) {
                        if (getInnerView().getAdapter() instanceof PCSWaterfallAdapter) {
                            ((PCSWaterfallAdapter) getInnerView().getAdapter()).refreshItems();
                        }
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                }
            }
        };
    }

    public void defaultScrollTo(int pos, boolean smooth) {
        if (smooth) {
            getInnerView().smoothScrollToPosition(pos);
        } else {
            getInnerView().scrollToPosition(pos);
        }
    }

    /**
     * The listener is created once and reused. Removing it before adding means repeated calls
     * never register it twice, which would count every dx and dy twice.
     */
    public void addOffsetListener() {
        if (offsetScrollListener == null) {
            offsetScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    allOffsetX += dx;
                    allOffsetY += dy;
                    // Clamping at 0: a total of 30 followed by a -50 overscroll gives -20, which
                    // is stored as 0, so later deltas count from the top.
                    if (allOffsetX <= 0) {
                        allOffsetX = 0;
                    }
                    if (allOffsetY <= 0) {
                        allOffsetY = 0;
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            };
        }
        if (getInnerView() != null && offsetScrollListener != null) {
            getInnerView().removeOnScrollListener(offsetScrollListener);
            getInnerView().addOnScrollListener(offsetScrollListener);
        }
    }

    @Override
    @Keep
    public PCSWaterfallAdapter getAdapter() {
        return adapter;
    }

    public int getAllOffsetX() {
        return allOffsetX;
    }

    public int getAllOffsetY() {
        return allOffsetY;
    }

    public SparseArray<PicassoModel> getCachedItems() {
        return this.cachedItems;
    }

    /**
     * Returns {smallest non-negative entry of m(null), largest entry of s(null)}. A negative
     * running minimum is replaced by the next entry seen. Example: [-1, 4, 2] passes -1, then 4,
     * then settles on 2. A result of -1 remains only if every entry is negative.
     */
    public int[] getCompletelyVisibleItems(){
        int[] ret = new int[2];
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getInnerView().getLayoutManager();
        int[] firstItemPositions = layoutManager.m(null);
        int[] lastItemPositions = layoutManager.s(null);
        int firstVisibleItem = firstItemPositions[0];
        int lastVisibleItem = lastItemPositions[0];
        for (int pos : firstItemPositions) {
            if (firstVisibleItem < 0 || (pos < firstVisibleItem && pos >= 0)) {
                firstVisibleItem = pos;
            }
        }
        for (int pos : lastItemPositions) {
            if (lastVisibleItem < pos) {
                lastVisibleItem = pos;
            }
        }
        ret[0] = firstVisibleItem;
        ret[1] = lastVisibleItem;
        return ret;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * Same reduction over r(null) and u(null), but negatives are not skipped, so [3, -1] yields -1
     * as the first value.
     */
    public int[] getVisibleItems(){
        int[] ret = new int[2];
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getInnerView().getLayoutManager();
        int[] firstItemPositions = layoutManager.r(null);
        int[] lastItemPositions = layoutManager.u(null);
        int firstVisibleItem = firstItemPositions[0];
        int lastVisibleItem = lastItemPositions[0];
        for (int pos : firstItemPositions) {
            if (pos < firstVisibleItem) {
                firstVisibleItem = pos;
            }
        }
        for (int pos : lastItemPositions) {
            if (lastVisibleItem < pos) {
                lastVisibleItem = pos;
            }
        }
        ret[0] = firstVisibleItem;
        ret[1] = lastVisibleItem;
        return ret;
    }

    public int getXPBinderScrollX() {
        return allOffsetX;
    }

    public int getXPBinderScrollY() {
        return allOffsetY;
    }

    /**
     * Returns a new weak reference on each call, so holders never keep the RecyclerView reachable
     * through it.
     */
    public WeakReference<View> getXpbInnerView() {
        return new WeakReference<View>((View) getInnerView());
    }

    /**
     * 设置了监听之后再添加listener
     */
    public void attachScrollListener() {
        // Removing before adding avoids a double registration. With all three flags false nothing
        // happens, and a listener that is already attached stays attached.
        if (scrollListener != null && (pullDown || this.loadMore || this.needNotify)) {
            getInnerView().removeOnScrollListener(scrollListener);
            getInnerView().addOnScrollListener(scrollListener);
        }
    }

    public void resetOffsets()
    {
        this.allOffsetX = 0;
        this.allOffsetY = 0;
    }

    /**
     * Scrolls by the difference from the tracked offset: a tracked Y of 300 and a target of 500
     * scroll by 200. A target Y of 0 or less jumps to position 0 instead and ignores X. The
     * counters are then set to the target regardless of how far the view actually moved.
     */
    public void scrollToOffset(int offsetX, int offsetY) {
        if (offsetY <= 0) {
            moveToPosition(0, false);
        } else {
            getInnerView().scrollBy(offsetX - allOffsetX, offsetY - allOffsetY);
        }
        allOffsetY = offsetY;
        allOffsetX = offsetX;
    }

    /**
     * Turns off item animations and installs a StaggeredGridLayoutManager subclass whose scroll
     * checks honour scrollEnabled. Call it again whenever the span count changes.
     */
    public void setupStaggeredLayout(final RecyclerView recyclerView, int spanCount, int orientation) {
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation) {

            @Override
            public boolean canScrollHorizontally() {
                return PicassoWaterfallView.this.scrollEnabled && super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return PicassoWaterfallView.this.scrollEnabled && super.canScrollVertically();
            }

            @Override
            public int computeVerticalScrollOffset(RecyclerView.State state) {
                // Takes the smallest non-negative entry of m(null), with the same reduction as
                // getCompletelyVisibleItems.
                int[] positions = m(null);
                int firstPosition = positions[0];
                for (int pos : positions) {
                    if (firstPosition < 0 || (pos < firstPosition && pos >= 0)) {
                        firstPosition = pos;
                    }
                }
                // With refresh enabled, position 0 returns the RecyclerView's scrollY alone. Later
                // positions add the header height and return the larger of that value and
                // allOffsetY. Example: scrollY 0, header 120 and allOffsetY 800 return 800.
                // Otherwise the default computation is used.
                if (isRefreshEnable() && firstPosition != -1) {
                    PicassoModel headView = getCachedItems().get(0);
                    int realScrollY = recyclerView.getScrollY();
                    if (firstPosition == 0) {
                        return realScrollY;
                    }
                    if (headView != null && !headView.isNull()) {
                        realScrollY += headView.getViewParams().height;
                    }
                    return (realScrollY > allOffsetY) ? realScrollY : allOffsetY;
                } else {
                    return super.computeVerticalScrollOffset(state);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                // Exceptions from the base state change are logged at info level and not rethrown,
                // so scrolling continues.
                try {
                    super.onScrollStateChanged(state);
                } catch (Exception e) {
                    String errorString = e.toString();
                    NovaCodeLog.i(PicassoWaterfallView.class, "PicassoWaterfallView StaggeredGridLayoutManager onScrollStateChanged error: " + errorString);
                }
            }
        });
    }

    public void updateModel(WaterfallModel newModel, WaterfallModel oldModel) {
        if (getInnerView() == null) {
            return;
        }
        // A null old model, or one without an adapter, counts as a first binding, so both the
        // layout and the decoration are built. rowCount changes also rebuild the layout even
        // though only columnCount is passed.
        if (oldModel == null || oldModel.adapter == null || newModel.columnCount != oldModel.columnCount || newModel.rowCount != oldModel.rowCount) {
            setupStaggeredLayout(getInnerView(), newModel.columnCount, StaggeredGridLayoutManager.VERTICAL);
        }
        if (oldModel == null || oldModel.adapter == null ||
                newModel.spacing != oldModel.spacing ||
                newModel.padding != oldModel.padding ||
                newModel.footerSpacing != oldModel.footerSpacing) {
            // The previous decoration must be removed first; otherwise the insets from both
            // decorations would add up.
            if (itemDecoration != null) {
                getInnerView().removeItemDecoration(itemDecoration);
            }
            // Values are converted from dip to px: spacing becomes the column gap, padding the
            // edge padding, and footerSpacing the bottom gap under each item.
            itemDecoration = new WaterfallItemDecoration(
                    DisplayUtils.dip2px(context, newModel.spacing),
                    DisplayUtils.dip2px(context, newModel.padding),
                    DisplayUtils.dip2px(context, newModel.footerSpacing)
            );
            getInnerView().addItemDecoration(itemDecoration);
        }
    }

    /**
     * Unlike scrollToOffset, this does not store the target in the counters; the offset listener,
     * if added, updates them as the smooth scroll runs.
     */
    public void smoothScrollToOffset(int offsetX, int offsetY) {
        if (offsetY <=0) {
            moveToPosition(0, true);
        } else {
            getInnerView().smoothScrollBy(offsetX - allOffsetX, offsetY - allOffsetY);
        }
    }

    public void moveToPosition(int n, boolean smooth) {
        if (getInnerView().getLayoutManager() == null) {
            return;
        }
        if (!(getInnerView().getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            defaultScrollTo(n, smooth);
            return;
        }
        // The bounds below use the same reductions as getCompletelyVisibleItems over r(null) and
        // u(null).
        StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) getInnerView().getLayoutManager();
        int[] firstItemPositions = linearLayoutManager.r(null);
        int[] lastItemPositions = linearLayoutManager.u(null);
        int firstVisibleItem = firstItemPositions[0];
        int lastVisibleItem = lastItemPositions[  0];
        for (int pos : firstItemPositions) {
            if (firstVisibleItem < 0 || (pos < firstVisibleItem && pos >= 0)) {
                firstVisibleItem = pos;
            }
        }
        for (int pos : lastItemPositions) {
            if (lastVisibleItem < pos) {
                lastVisibleItem = pos;
            }
        }
        // Outside these bounds, the method falls back to scrollToPosition. Inside them, it scrolls
        // by the child's top so that child reaches the top edge. The child index is n minus the
        // first position, e.g. n 7 with a first position of 5 uses child 2.
        if (n < firstVisibleItem || n > lastVisibleItem) {
            defaultScrollTo(n, smooth);
        } else {
            int top = getInnerView().getChildAt(n - firstVisibleItem).getTop();
            if (smooth) {
                getInnerView().smoothScrollBy(0, top);
            } else {
                getInnerView().scrollBy(0, top);
            }
        }
        // Only a move to 0 resets allOffsetY; any other target leaves the counter to the offset
        // listener.
        if (n == 0) {
            allOffsetY = 0;
        }
    }

    @Override
    @Keep
    public void onSelected(int section, int position) {
        // Jumps to the chosen adapter position without animation; the section number is not used.
        moveToPosition(position, false);
    }

    @Override
    @Keep
    public void onUnselected() {

    }

    @Override
    @Keep
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The cast throws ClassCastException for any adapter that is not a PCSWaterfallAdapter. A
        // null inner view keeps the adapter here without attaching it.
        this.adapter = (PCSWaterfallAdapter) adapter;
        if (getInnerView() != null) {
            getInnerView().setAdapter(adapter);
        }
    }

    public void setAllOffsetX(int allOffsetX) {
        this.allOffsetX = allOffsetX;
    }

    public void setAllOffsetY(int allOffsetY) {
        this.allOffsetY = allOffsetY;
    }

    public void setIndicatorColor(String indicatorColor) {
        if (sectionIndicator == null) {
            return;
        }
        sectionIndicator.setIndexColor(indicatorColor);
    }

    @Override
    @Keep
    public RecyclerView setInnerView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setNestedScrollingEnabled(true);
        resetOffsets();
        view.setClipChildren(false);
        view.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        return view;
    }

    public void setLoadMore(boolean needLoadMore) {
        this.loadMore = needLoadMore;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setPullDown(boolean pullDown) {
        this.pullDown = pullDown;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Creates and adds the indicator on the first call only, 20dp wide and 0 high. Each call then
     * sets its height to item height times section count plus 20, e.g. 5 sections at 30 give 170,
     * or 0 when there are no sections. It also rebinds the indexer and listener.
     */
    public void setSectionIndicator(SectionIndexer pickerView) {
        if (sectionIndicator == null) {
            sectionIndicator = new SectionIndicatorView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PicassoUtils.dip2px(getContext(), 20.0F), 0);
            layoutParams.gravity = 5 | 17;
            addView(sectionIndicator, layoutParams);
        }
        if (sectionIndicator.getLayoutParams() != null) {
            sectionIndicator.getLayoutParams().height = (pickerView == null || pickerView.getSections() == null) ? 0 : sectionIndicator.getItemHeight() * (pickerView.getSections().length) + 20;
        }
        sectionIndicator.setSectionIndicator(pickerView);
        sectionIndicator.setOnSelectedListener(this);
    }


    /**
     * Splits columnGap and edgePadding into per-item left and right insets by span index, and adds
     * rowGap below each item. Items for which params.g() is true get no offsets.
     */
    class WaterfallItemDecoration extends RecyclerView.ItemDecoration {

        private int columnGap;
        private int edgePadding;
        private int rowGap;

        public WaterfallItemDecoration(int columnGap , int edgePadding, int rowGap) {
            this.columnGap = columnGap;
            this.edgePadding = edgePadding;
            this.rowGap = rowGap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
                int columnCount = ((StaggeredGridLayoutManager)parent.getLayoutManager()).E();
                int spanIndex = params.f();
                // The numerator is divided in int arithmetic. Example: gap 10, padding 20 and 2
                // columns give 25. Span 0 gets left 20 and right 5; span 1 gets left 5 and right
                // 20, so the outer edges keep 20 and adjacent items are 10 apart.
                float columnWidth = (columnGap * (columnCount - 1) + edgePadding * 2) / columnCount;
                if (!params.g()) {
                    outRect.left = (int) (spanIndex * (columnWidth - edgePadding * 2) / (columnCount - 1) + edgePadding);
                    outRect.right = (int) columnWidth - outRect.left;
                    outRect.bottom = rowGap;
                }
            }
        }
    }
}
