/*
 * Lays out a vertical list and keeps the item at each sticky position pinned at the top once the
 * list scrolls past it, with the next sticky item pushing it up when they meet. onLayoutChildren
 * picks an anchor (a pending scroll target, the first visible child, or position 0), rebuilds all
 * views through fillLayout, then calls layoutSticky for each pair of neighbouring sticky records.
 * scrollVerticallyBy adds views on the leading edge, clamps the delta, recycles views that leave,
 * shifts the children and repeats the sticky pass. Pinned headers are separate child views held in
 * ChildRecord.view, so lookups of in-flow children skip them through isPinnedView. firstPosition
 * and lastPosition track the adapter range of in-flow views and are updated by fills and
 * recycling.
 */
package com.meituan.hotel.android.compat.template.base;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public abstract class CeilingLayoutManagerV2 extends RecyclerView.LayoutManager {
    /**
     * Size records for sticky positions only, kept and iterated in ascending position order; a
     * record's view is set only while its pinned copy is attached.
     */
    private SparseArray<ChildRecord> recordsByPosition = new SparseArray<>();
    /**
     * Sticky adapter positions, replaced on every full layout by computeStickyPositions.
     */
    private Set<Integer> stickyPositions = new HashSet<>();
    /**
     * Records whose pinned view is currently attached; cleared on full layout just before all
     * views are scrapped.
     */
    private Set<ChildRecord> attachedRecords = new HashSet<>();

    /**
     * Adapter position of the first in-flow view; smoothScrollToPosition also uses it to pick the
     * scroll direction.
     */
    private int firstPosition = 0;
    /**
     * Top of the anchor view relative to the top padding; zero or negative when taken from the
     * current children.
     */
    private int scrollOffset = 0;
    private int lastPosition = -1;
    /**
     * Target set by scrollToPositionWithOffset, or 0 after a data change shrinks the list; -1
     * means none, and onLayoutChildren consumes and resets it.
     */
    private int pendingPosition = -1;
    /**
     * Stored negated from the caller's offset, so a positive value leaves space above the target
     * item.
     */
    private int pendingOffset = 0;
    /**
     * Extra distance below the top padding where pinned items sit, added in getPinnedTop.
     */
    private int pinnedOffset;

    /**
     * Position and decorated size of an item; for sticky records, view holds the pinned copy or
     * null.
     */
    private class ChildRecord {
        View view;
        int position;
        int width;
        int height;

        public ChildRecord(View view, int position, int width, int height) {
            this.view = view;
            this.position = position;
            this.width = width;
            this.height = height;
        }

        public ChildRecord() {
        }
    }

    public CeilingLayoutManagerV2() {
        setAutoMeasureEnabled(true);
    }

    /**
     * Must return positions in ascending order, because measureStickyItems stops at the first one
     * past firstPosition.
     */
    protected abstract TreeSet<Integer> computeStickyPositions();

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // If the last laid-out position no longer exists, the next layout restarts at the top
        // instead of anchoring on stale children.
        if (lastPosition >= getItemCount()) {
            pendingPosition = 0;
            pendingOffset = 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public View findViewByPosition(int position) {
        final int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);

            // Skips pinned copies so callers get the in-flow view; a sticky item scrolled off the
            // top therefore yields null even while its copy is shown.
            if (this.getPosition(child) == position && !this.isPinnedView(child, position)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        } else if (state.isPreLayout()) {
            // Pre-layout does no work; views keep their current places.
            return;
        }

        // Nothing laid out and no pending target: start from the top.
        if (getChildCount() == 0 && pendingPosition < 0) {
            firstPosition = 0;
            scrollOffset = 0;
            lastPosition = -1;
        } else if (pendingPosition >= 0) {
            // A positive offset means the target starts below the top, so earlier items must fill
            // the gap; for target 5 with offset 150, item 4 of height 100 leaves 50, and item 3 of
            // height 80 then becomes the anchor at offset -30, which puts item 5 at 150.
            if (pendingOffset > 0) {
                if (pendingPosition != 0) {
                    // Walk back from the target until the positive offset is consumed by item heights
                    for (int i = pendingPosition - 1; i >= 0; --i) {
                        // Views are fetched here only to be measured and are recycled right away.
                        final View child = recycler.getViewForPosition(i);
                        if (child.getParent() == null) {
                            this.addView(child);
                        }
                        measureChildWithMargins(child, 0, 0);
                        final int childHeight = getDecoratedMeasuredHeight(child);
                        removeAndRecycleView(child, recycler);
                        if (childHeight >= pendingOffset) {
                            pendingPosition = i;
                            pendingOffset = pendingOffset - childHeight;
                            break;
                        }
                        // Reaching position 0 with space still left starts the list at the top.
                        if (i == 0) {
                            pendingPosition = 0;
                            pendingOffset = 0;
                        } else {
                            pendingOffset = pendingOffset - childHeight;
                        }
                    }
                } else {
                    // Nothing precedes position 0, so it cannot start below the top.
                    pendingOffset = 0;
                }
            }
            firstPosition = pendingPosition;
            scrollOffset = pendingOffset;
            pendingPosition = -1;
            pendingOffset = 0;
        } else {
            // Re-anchors on the first in-flow child; a gap above it is dropped by clamping the
            // offset to zero.
            final View refChild = findFirstVisibleView();
            if (refChild != null) {
                firstPosition = getPosition(refChild);
                scrollOffset = getDecoratedTop(refChild) - getPaddingTop();
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        }
        // Recomputed before filling so fillLayout records the current sticky positions.
        stickyPositions = computeStickyPositions();
        this.attachedRecords.clear();
        // All views, pinned copies included, are scrapped and the records cleared, so every pinned
        // view is rebuilt from scratch below.
        detachAndScrapAttachedViews(recycler);
        recordsByPosition.clear();

        fillLayout(recycler, scrollOffset, firstPosition);
        // Adds records for sticky items above the viewport, since fillLayout records only the
        // items it lays out.
        measureStickyItems(recycler);
        final int recordCount = recordsByPosition.size();
        // Each record is paired with the next sticky record so it can be pushed up when they meet;
        // the last record has no follower.
        for (int i = 0; i < recordCount; ++i) {
            layoutSticky(recycler,
                    recordsByPosition.valueAt(i),
                    i == recordCount - 1 ? null : recordsByPosition.valueAt(i + 1));
        }
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Out-of-range positions are ignored; the layout pass requested here applies the stored
     * target.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (position < 0 || position >= getItemCount())
            return;
        pendingPosition = position;
        pendingOffset = -offset;
        requestLayout();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (this.getChildCount() == 0) {
            return 0;
        }

        final View firstView = findFirstVisibleView();
        final View lastView = findLastVisibleView();
        if (firstView == null || lastView == null) {
            return 0;
        }

        // No scrolling when the in-flow content from first to last view is shorter than the
        // viewport.
        if (getDecoratedBottom(lastView) - getDecoratedTop(firstView) < getAvailableHeight()) {
            return 0;
        }

        // Filling comes first so adjustScrollDelta sees the updated firstPosition or lastPosition
        // when clamping at the ends.
        fillViews(dy, recycler);

        dy = adjustScrollDelta(dy);
        // Uses the clamped delta so only views that will really leave the viewport are removed.
        recycleOffscreenViews(dy, recycler);

        offsetChildrenVertical(-dy);

        // Pinned items are placed again after the shift, because offsetChildrenVertical moves them
        // along with the rest.
        final int recordCount = recordsByPosition.size();
        for (int i = 0; i < recordCount; ++i) {
            layoutSticky(recycler,
                    recordsByPosition.valueAt(i),
                    i == recordCount - 1 ? null : recordsByPosition.valueAt(i + 1));
        }

        return dy;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount())
            return;
        final RecyclerView.SmoothScroller scroller =  new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                if(getChildCount() == 0) {
                    return null;
                }
                // Direction is judged against firstPosition only: -1 scrolls up, 1 scrolls down.
                final int direction = targetPosition < firstPosition ? -1 : 1;
                return new PointF(0, direction);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Rebuilds in-flow views from position with its top placed top pixels below the top padding,
     * then shifts them so the viewport is filled where content allows.
     */
    private void fillLayout(RecyclerView.Recycler recycler, int top, int position) {
        final SparseArray<ChildRecord> tempRecords = new SparseArray<>();
        // Height the items from position on must cover; for top -30 and a 500 pixel viewport this
        // is 530.
        int availableSpace = -top + getAvailableHeight();
        int space = 0;
        int index = 0;

        // Stops once the summed heights exceed what is needed or the adapter runs out.
        for (int current = position; current < getItemCount(); ++current) {
            final View child = recycler.getViewForPosition(current);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            final int childWidth = getDecoratedMeasuredWidth(child);
            final int childHeight = getDecoratedMeasuredHeight(child);

            if (isStickyPosition(current)) {
                storeRecord(current, childWidth, childHeight);
            }

            final ChildRecord record = new ChildRecord(child, current, childWidth, childHeight);
            tempRecords.put(current, record);
            space += childHeight;

            if (space > availableSpace) {
                break;
            }
        }

        // Not enough content below the start position: fill upwards from the item before it
        if (space < getAvailableHeight()) {
            // Inserting each earlier item at child index 0 keeps the children in ascending
            // position order.
            for (int current = position - 1; current >= 0; --current) {
                final View child = recycler.getViewForPosition(current);
                addView(child, index);
                measureChildWithMargins(child, 0, 0);
                final int childWidth = getDecoratedMeasuredWidth(child);
                final int childHeight = getDecoratedMeasuredHeight(child);

                if (isStickyPosition(current)) {
                    storeRecord(current, childWidth, childHeight);
                }

                final ChildRecord record = new ChildRecord(child, current, childWidth, childHeight);
                tempRecords.put(current, record);
                space += childHeight;

                if (space > getAvailableHeight()) {
                    break;
                }
            }

            // If all laid-out items fit, the list starts at the top; otherwise the last item's
            // bottom is aligned with the bottom padding.
            if (space <= getAvailableHeight()) {
                top = 0;
            } else {
                top = -space + getAvailableHeight();
            }
        } else if (space < availableSpace) {
            // The adapter ended before the requested space was covered, so the list is shifted to
            // end at the bottom; for a 500 pixel viewport, top -300 and 600 pixels of items, top
            // becomes -100.
            top = -space + getAvailableHeight();
        }

        top += getPaddingTop();

        // tempRecords is sorted by position, so views are stacked downward in adapter order and
        // firstPosition and lastPosition come out of this loop.
        for (int i = index; i < tempRecords.size(); ++i) {
            final ChildRecord record = tempRecords.valueAt(i);
            layoutDecorated(record.view, 0, top, record.width, top + record.height);
            top += record.height;

            if (i == 0) {
                firstPosition = record.position;
            }

            lastPosition = record.position;
        }
    }

    /**
     * Last child that is not a pinned copy; bringToFront moves pinned copies to the end of the
     * child list.
     */
    private View findLastVisibleView() {
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            final View child = this.getChildAt(i);
            if (!isPinnedView(child, getPosition(child))) {
                return child;
            }
        }
        return null;
    }

    /**
     * First child that is not a pinned copy.
     */
    private View findFirstVisibleView() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            if (!isPinnedView(child, getPosition(child))) {
                return child;
            }
        }
        return null;
    }

    private void fillViews(int dy, RecyclerView.Recycler recycler) {
        if (dy > 0) {
            final View refChild = findLastVisibleView();
            if (refChild == null) {
                return;
            }
            int top = getDecoratedBottom(refChild);
            int position = getPosition(refChild) + 1;

            // After the shift the last view's bottom will be at top - dy; new views are added only
            // while that edge stays at or above the bottom limit.
            if (top - dy <= getBottomLimit()) {
                while (position < getItemCount()) {
                    final View child = recycler.getViewForPosition(position);
                    addView(child);
                    measureChildWithMargins(child, 0, 0);
                    final int childWidth = getDecoratedMeasuredWidth(child);
                    final int childHeight = getDecoratedMeasuredHeight(child);
                    final int right = top + childHeight;
                    layoutDecorated(child, 0, top, childWidth, right);
                    top = right;
                    lastPosition = position;

                    if (isStickyPosition(position)) {
                        storeRecord(position, childWidth, childHeight);
                    }

                    // Stops as soon as the content would reach past the bottom after scrolling.
                    if (top - dy > getBottomLimit()) {
                        return;
                    }

                    ++position;
                }
            }
        } else if (dy < 0) {
            final View refChild = findFirstVisibleView();
            if (refChild == null) {
                return;
            }
            int position = getPosition(refChild) - 1;
            int bottom = getDecoratedTop(refChild);

            // Mirror of the downward case: items are prepended while the first view's top, after
            // the shift, would still be at or below the top padding.
            if (bottom - dy >= getPaddingTop()) {
                while (position >= 0) {
                    final View child = recycler.getViewForPosition(position);
                    // Adding at index 0 keeps the children in ascending position order.
                    addView(child, 0);
                    measureChildWithMargins(child, 0, 0);
                    final int childWidth = getDecoratedMeasuredWidth(child);
                    final int childHeight = getDecoratedMeasuredHeight(child);
                    final int top = bottom - childHeight;
                    layoutDecorated(child, 0, top, childWidth, bottom);
                    bottom = top;
                    firstPosition = position;

                    if (isStickyPosition(position)) {
                        storeRecord(position, childWidth, childHeight);
                    }

                    if (bottom - dy < getPaddingTop()) {
                        return;
                    }

                    --position;
                }
            }
        }
    }

    private void recycleOffscreenViews(int dy, RecyclerView.Recycler recycler) {
        if (this.getChildCount() <= 0) {
            return;
        }

        // Walks backwards so removing a child does not shift indices still to visit; with
        // ascending children, the last removal when scrolling up is the lowest position, which
        // leaves lastPosition just above it.
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            final View child = this.getChildAt(i);
            final int position = getPosition(child);

            if (dy > 0) {
                if (getDecoratedBottom(child) - dy < getPaddingTop() && !isPinnedView(child, position)) {
                    // Math.max keeps the highest removed position, then the result is clamped to
                    // the last adapter position.
                    firstPosition = Math.max(firstPosition, getPosition(child) + 1);
                    if (firstPosition >= getItemCount()) {
                        firstPosition = getItemCount() - 1;
                    }
                    this.removeAndRecycleView(child, recycler);
                }
            } else if (dy < 0) {
                if (getDecoratedTop(child) - dy > getBottomLimit() && !isPinnedView(child, position)) {
                    lastPosition = getPosition(child) - 1;
                    if (lastPosition < 0) {
                        lastPosition = 0;
                    }
                    this.removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    private boolean isStickyPosition(int position) {
        // A null set means no sticky positions.
        return stickyPositions != null && stickyPositions.contains(position);
    }

    /**
     * Creates or updates the size record; an existing record keeps its pinned view.
     */
    private void storeRecord(int position, int width, int height) {
        ChildRecord record;
        if (recordsByPosition.get(position) == null) {
            record = new ChildRecord();
            recordsByPosition.put(position, record);
        } else {
            record = recordsByPosition.get(position);
        }

        record.position = position;
        record.width = width;
        record.height = height;
    }

    private void measureStickyItems(RecyclerView.Recycler recycler) {
        // Relies on ascending order to stop after firstPosition; each view is measured, recorded
        // and recycled without being laid out.
        for (int position : stickyPositions) {
            if (position > firstPosition) {
                break;
            }
            final View child = recycler.getViewForPosition(position);
            if (child.getParent() == null) {
                this.addView(child);
            }
            measureChildWithMargins(child, 0, 0);
            final int width = getDecoratedMeasuredWidth(child);
            final int height = getDecoratedMeasuredHeight(child);
            storeRecord(position, width, height);
            removeAndRecycleView(child, recycler);
        }
    }

    // Pins the sticky item to the top; the next sticky item pushes it up when they meet
    private void layoutSticky(RecyclerView.Recycler recycler, ChildRecord currentRecord, ChildRecord nextRecord) {
        if (currentRecord == null)
            return;

        // The pinned copy is hidden while the item's own view is still below the pinned top, or
        // while the item lies past lastPosition and has not been reached.
        View currentView = findViewByPosition(currentRecord.position);
        if ((currentView == null && currentRecord.position > lastPosition)
                || (currentView != null && getDecoratedTop(currentView) > getPinnedTop())) {
            detachPinnedView(currentRecord, recycler);
            return;
        }

        // With no later sticky item, the current one stays pinned at the top.
        if (nextRecord == null) {
            attachPinnedView(currentRecord, recycler);
            if (currentRecord.view == null)
                return;
            layoutDecorated(currentRecord.view,
                    0,
                    getPinnedTop(),
                    currentRecord.width,
                    getPinnedTop() + currentRecord.height);
            currentRecord.view.bringToFront();
            return;
        }

        View nextView = findViewByPosition(nextRecord.position);
        if (nextView != null) {
            attachPinnedView(currentRecord, recycler);
            int nextTop = getDecoratedTop(nextView);
            // If the next sticky item is more than one header height below the pinned top, pin at
            // the top; otherwise sit right above it, so with pinned top 0, height 40 and next top
            // 30 the header spans -10 to 30.
            if (nextTop > getPinnedTop() + currentRecord.height) {
                if (currentRecord.view == null)
                    return;
                layoutDecorated(currentRecord.view,
                        0,
                        getPinnedTop(),
                        currentRecord.width,
                        getPinnedTop() + currentRecord.height);
            } else {
                if (currentRecord.view == null)
                    return;
                layoutDecorated(currentRecord.view,
                        0,
                        nextTop - currentRecord.height,
                        currentRecord.width,
                        nextTop);
            }
            currentRecord.view.bringToFront();
            return;
        } else if (nextRecord.position > lastPosition) {
            attachPinnedView(currentRecord, recycler);
            if (currentRecord.view == null)
                return;
            layoutDecorated(currentRecord.view,
                    0,
                    getPinnedTop(),
                    currentRecord.width,
                    getPinnedTop() + currentRecord.height);
            currentRecord.view.bringToFront();
            return;
        }

        // The next sticky item is at or before lastPosition but has no in-flow view, so it has
        // scrolled past the top and takes over; the current copy is removed.
        detachPinnedView(currentRecord, recycler);
    }

    /**
     * Obtains and attaches the pinned view only once per record; later calls reuse it, and
     * detachPinnedView undoes the attachedRecords entry.
     */
    private void attachPinnedView(ChildRecord record, RecyclerView.Recycler recycler) {
        if (record.view == null) {
            record.view = recycler.getViewForPosition(record.position);
            addView(record.view);
            measureChildWithMargins(record.view, 0, 0);
            this.attachedRecords.add(record);
        }
    }

    private void detachPinnedView(ChildRecord record, RecyclerView.Recycler recycler) {
        if (record.view != null) {
            removeAndRecycleView(record.view, recycler);
            record.view = null;
            this.attachedRecords.remove(record);
        }
    }

    /**
     * Identity check against the record's view, so the in-flow view of the same position does not
     * count as pinned.
     */
    private boolean isPinnedView(View view, int position) {
        final ChildRecord record = recordsByPosition.get(position);
        return record != null && view == record.view;
    }

    private int getPinnedTop() {
        return pinnedOffset + this.getPaddingTop();
    }

    /**
     * Viewport height between the top and bottom padding.
     */
    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Bottom edge of the content area in RecyclerView coordinates.
     */
    private int getBottomLimit() {
        return getHeight() - getPaddingBottom();
    }

    /**
     * Clamps the delta at the ends; at the top, with the first view 20 pixels above the padding
     * and dy -50, it returns -20 so the item lands on the padding, and the bottom case does the
     * same against the bottom limit.
     */
    private int adjustScrollDelta(int dy) {
        if (firstPosition == 0 && dy < 0) {
            final View firstView = findFirstVisibleView();
            if (firstView == null) {
                return dy;
            }
            final int top = getDecoratedTop(firstView);
            if (top - dy > getPaddingTop()) {
                return top - getPaddingTop();
            }
        } else if (lastPosition == getItemCount() - 1 && dy > 0) {
            final View lastView = findLastVisibleView();
            if (lastView == null) {
                return dy;
            }
            final int bottom = getDecoratedBottom(lastView);
            if (bottom - dy < getBottomLimit()) {
                return bottom - getBottomLimit();
            }
        }

        return dy;
    }
}
