/*
 * Lays out RecyclerView items in one vertical column that scrolls only vertically. Items at
 * positions a subclass supplies are pinned near the top of the content area while other rows
 * scroll beneath them. onLayoutChildren picks an anchor row (a pending scroll target, the current
 * top child, or position 0), refills the window through fillFromPosition, then measures any pinned
 * positions above the anchor. scrollVerticallyBy fills new rows, clamps the delta at the list
 * ends, recycles rows that leave the window and shifts the rest. Both paths end by running
 * layoutCeilingItem over the pinned items in ascending position order, pairing each with the next
 * one, so a later pinned item pushes the earlier one up. firstPosition, lastPosition and
 * ceilingItems are shared state that all of these methods keep in step.
 */
package com.meituan.hotel.android.compat.template.base;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public abstract class CeilingLayoutManager extends RecyclerView.LayoutManager {

	/**
	 * 悬停的item，以position为key
	 */
	private SparseArray<ChildInfo> ceilingItems = new SparseArray<>();

	/**在屏幕顶部悬停的偏移值
	 *<p>该值通常是悬停的view与父view内容区域顶部的距离
	 */
	private int ceilingOffset;

	/**需要悬停的item的position，从 {@link #getCeilingPositions()}获取
	 */
	private Set<Integer> ceilingPositions = new HashSet<>();

	/**
	 * Adapter position of the top non-pinned row, used as the anchor on relayout; topOffset is
	 * that row's top relative to the top padding and is kept at zero or below.
	 */
	private int firstPosition = 0;
	private int topOffset = 0;

	/**
	 * Position of the bottom-most laid-out row, or -1 when nothing has been laid out.
	 */
	private int lastPosition = -1;

	/**等待布局时滚动到的position及偏移，-1 表示没有
	 */
	private int pendingPosition = -1;
	/**
	 * Holds the negated offset passed to scrollToPositionWithOffset. A positive value means the
	 * target row must sit that far below the top, so rows above it are needed.
	 */
	private int pendingOffset = 0;

	/**
	 * Pinned items that currently hold an attached view.
	 */
	private Set<ChildInfo> attachedItems = new HashSet<>();

	public CeilingLayoutManager(){
		// Auto-measure lets the RecyclerView size itself from layout passes when its own size is
		// wrap_content.
		setAutoMeasureEnabled(true);
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams(){

		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean canScrollVertically(){
		return true;
	}

	@Override
	public boolean canScrollHorizontally(){
		return false;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state){
		if ( getItemCount() <= 0 ){
			detachAndScrapAttachedViews(recycler);
			return;
		}

		// Pre-layout passes leave the children as they are; only the real pass lays them out.
		if ( state.isPreLayout() ){
			return;
		}

		// A first layout with no pending scroll starts at the top of the list.
		if ( getChildCount() == 0 && pendingPosition < 0 ){
			firstPosition = 0;
			topOffset = 0;
			lastPosition = -1;
		}else if ( pendingPosition >= 0 ){
			if ( pendingOffset > 0 ){
				if ( pendingPosition == 0 ){
					pendingOffset = 0;
				}else{
					// Walks backward, measuring each earlier row in a temporary attach, until
					// enough height covers the gap above the target.
					for ( int i = pendingPosition - 1; i >= 0; i-- ){
						View view = recycler.getViewForPosition(i);
						if ( view.getParent() == null ){
							addView(view);
						}
						measureChildWithMargins(view, 0, 0);
						int size = getDecoratedMeasuredHeight(view);
						removeAndRecycleView(view, recycler);
						// Example: target 5 with pendingOffset 150. Row 4 (100 px) leaves 50. Row
						// 3 (120 px) covers it, so the anchor becomes row 3 at -70: row 3 spans
						// -70..50, row 4 spans 50..150, and row 5 starts at 150.
						if ( size >= pendingOffset ){
							pendingPosition = i;
							pendingOffset -= size;
							break;
						}else if ( i == 0 ){
							pendingPosition = 0;
							pendingOffset = 0;
						}else{
							pendingOffset -= size;
						}
					}
				}
			}
			firstPosition = pendingPosition;
			topOffset = pendingOffset;
			pendingPosition = -1;
			pendingOffset = 0;
		}else{
			// With no pending request, the current scroll is kept by re-anchoring on the top
			// non-pinned child.
			View topChild = findTopChild();
			if ( topChild != null ){
				firstPosition = getPosition(topChild);
				topOffset = getDecoratedTop(topChild) - getPaddingTop();
				// A gap above the first child is dropped, so content never starts below the top
				// padding.
				if ( topOffset > 0 ){
					topOffset = 0;
				}
			}
		}

		ceilingPositions = getCeilingPositions();

		// Every view is scrapped and the pinned entries are forgotten, so each pinned view is
		// fetched again with a null view slot.
		attachedItems.clear();
		detachAndScrapAttachedViews(recycler);
		ceilingItems.clear();

		fillFromPosition(recycler, topOffset, firstPosition);
		// fillFromPosition only records pinned rows it placed. Pinned positions above the anchor
		// are measured here (attach, measure, recycle) so the one that should hang at the top is
		// known.
		for ( int i = firstPosition; i >= 0; i-- ){
			if ( isCeilingPosition(i) ){
				View view = recycler.getViewForPosition(i);
				if ( view.getParent() == null ){
					addView(view);
				}
				measureChildWithMargins(view, 0, 0);
				updateCeilingItem(i, getDecoratedMeasuredWidth(view), getDecoratedMeasuredHeight(view));
				removeAndRecycleView(view, recycler);
			}
		}

		int ceilingItemCount = ceilingItems.size();

		for ( int i = 0; i < ceilingItemCount; i++ ){
			final ChildInfo ceilingItem = ceilingItems.valueAt(i);

			final ChildInfo nextItem;
			if ( i == ceilingItemCount - 1 ){
				nextItem = null;
			}else{
				nextItem = ceilingItems.valueAt(i + 1);
			}

			layoutCeilingItem(recycler, ceilingItem, nextItem);
		}
	}

	@Override
	public void onItemsChanged(RecyclerView recyclerView){
		super.onItemsChanged(recyclerView);

		// When the last laid-out row no longer exists after a data change, the next layout
		// restarts from the top.
		if ( lastPosition >= getItemCount() ){
			pendingPosition = 0;
			pendingOffset = 0;
		}
	}

	@Override
	public void scrollToPosition(int position){
		scrollToPositionWithOffset(position, 0);
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state){
		if ( getChildCount() == 0 ){
			return 0;
		}

		View topChild = findTopChild();
		View bottomChild = findBottomChild();

		if ( topChild == null || bottomChild == null ){
			return 0;
		}

		// Height spanned by the non-pinned children. If it is below the available height the
		// content fits on one page, so no scroll is consumed.
		final int bottomOffset = getDecoratedBottom(bottomChild) - getDecoratedTop(topChild);
		if ( bottomOffset < getAvailableHeight() ){
			//当前始终处于第一页，不允许滚动
			return 0;
		}

		// Step 1: layout view
		fillOnScroll(dy, recycler);

		// Step 2: over scroll fix
		int consumed = fixScrollDelta(dy);

		// Step 3: recycle off-screen view
		recycleOffscreenViews(consumed, recycler);

		// Step 4: offset view
		offsetChildrenVertical(-consumed);

		//Step 5: sticker view fill or recycle
		int ceilingItemCount = ceilingItems.size();
		for ( int i = 0; i < ceilingItemCount; i++ ){
			ChildInfo ceilingItem = ceilingItems.valueAt(i);

			final ChildInfo nextItem;
			if ( i == ceilingItemCount - 1 ){
				nextItem = null;
			}else{
				nextItem = ceilingItems.valueAt(i + 1);
			}

			layoutCeilingItem(recycler, ceilingItem, nextItem);
		}

		return consumed;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position){
		if ( position < 0 || position >= getItemCount() ){
			return;
		}

		RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()){
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition){
				if ( getChildCount() == 0 ){
					return null;
				}
				// The direction only compares the target with the top row; LinearSmoothScroller
				// keeps moving that way until the target view is laid out.
				final int direct = (targetPosition < firstPosition) ? -1 : 1;
				return new PointF(0, direct);
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}

	/**需要悬停的item的position
	 */
	public abstract Set<Integer> getCeilingPositions();

	public boolean isCeilingPosition(int position){
		// A null set from getCeilingPositions simply means no position is pinned.
		return ceilingPositions != null && ceilingPositions.contains(position);
	}

	/**判断给定的view是否是会悬停的item
	 */
	public boolean isCeilingView(View view){
		for ( int i = 0, size = ceilingItems.size(); i < size; i++ ){
			if ( ceilingItems.valueAt(i) != null && view == ceilingItems.valueAt(i).view ){
				return true;
			}
		}

		return false;
	}

	@Override
	public View findViewByPosition(int position){
		final int childCount = getChildCount();
		for ( int i = 0; i < childCount; i++ ){
			final View child = getChildAt(i);
			// Pinned copies are skipped so that the in-list row for a position is returned, not
			// its pinned view.
			if ( getPosition(child) == position && !isCeilingView(child) ){
				return child;
			}
		}

		return null;
	}

	@Override
	public boolean supportsPredictiveItemAnimations(){
		return true;
	}

	/**使{@code position} 处于顶部，并附加一个位移量 {@code offset}
	 */
	public void scrollToPositionWithOffset(int position, int offset){
		if ( position < 0 || position >= getItemCount() ){
			return;
		}

		pendingPosition = position;
		pendingOffset = -offset;

		requestLayout();
	}

	/**
	 * Reuses an existing entry, so a pinned item keeps its attached view across repeated
	 * measuring.
	 */
	private void updateCeilingItem(int position, int width, int height){
		ChildInfo stickerItem;
		if ( ceilingItems.get(position) == null ){
			stickerItem = new ChildInfo();
			ceilingItems.put(position, stickerItem);
		}else{
			stickerItem = ceilingItems.get(position);
		}

		stickerItem.position = position;
		stickerItem.width = width;
		stickerItem.height = height;
	}

	/**布局需要悬停的item
	 */
	private void layoutCeilingItem(RecyclerView.Recycler recycler, ChildInfo stickerItem, ChildInfo nextItem){
		if ( stickerItem == null ){
			return;
		}

		final View itemView = findViewByPosition(stickerItem.position);
		// An item is pinned once its row reaches the ceiling top, or when its row is gone from the
		// screen while its position is at or before lastPosition, which means it has scrolled past
		// above.
		if ( (itemView != null || stickerItem.position <= lastPosition) && (itemView == null || getDecoratedTop(itemView) <= getCeilingTop()) ){
			// The last pinned item has no successor to push it, so it stays at the ceiling top.
			if ( nextItem == null ){
				attachCeilingView(stickerItem, recycler);

				if ( stickerItem.view == null ){
					return;
				}
				layoutDecorated(stickerItem.view, 0, getCeilingTop(), stickerItem.width, getCeilingTop() + stickerItem.height);
				// Moving the view to the front draws it above rows that scroll under it.
				stickerItem.view.bringToFront();
				return;
			}

			final View view = findViewByPosition(nextItem.position);
			if ( view != null ){
				attachCeilingView(stickerItem, recycler);

				// The next pinned row is still below this item's bottom, so this item sits at the
				// ceiling top. Otherwise its bottom follows that row's top. Example: ceiling top
				// 0, height 40, next row top 30 gives bounds -10..30.
				if ( getDecoratedTop(view) > getCeilingTop() + stickerItem.height ){
					if ( stickerItem.view == null ){
						return;
					}
					layoutDecorated(stickerItem.view, 0, getCeilingTop(), stickerItem.width, getCeilingTop() + stickerItem.height);
				}else{
					final int top = getDecoratedTop(view);
					if ( stickerItem.view == null ){
						return;
					}
					layoutDecorated(stickerItem.view, 0, top - stickerItem.height, stickerItem.width, top);
				}

				stickerItem.view.bringToFront();
				return;
			}else if ( nextItem.position > lastPosition ){
				attachCeilingView(stickerItem, recycler);

				if ( stickerItem.view == null ){
					return;
				}
				layoutDecorated(stickerItem.view, 0, getCeilingTop(), stickerItem.width, getCeilingTop() + stickerItem.height);
				stickerItem.view.bringToFront();
				return;
			}
		}

		// The item has not reached the ceiling yet, or a later pinned item has replaced it, so its
		// pinned view is recycled.
		detachCeilingView(stickerItem, recycler);
	}

	/**
	 * sumOffset is the anchor row's top offset (zero or less). Rows are added going down, then
	 * going up if the list ends too soon. The final offset is computed before any row is placed.
	 */
	private void fillFromPosition(RecyclerView.Recycler recycler, int sumOffset, int position){
		SparseArray<ChildInfo> onScreenItems = new SparseArray<>();

		int top = 0;
		for ( int i = position; i < getItemCount(); i++ ){
			View view = recycler.getViewForPosition(i);
			addView(view);
			measureChildWithMargins(view, 0, 0);
			int width = getDecoratedMeasuredWidth(view);
			int height = getDecoratedMeasuredHeight(view);
			if ( isCeilingPosition(i) ){
				updateCeilingItem(i, width, height);
			}
			onScreenItems.put(i, new ChildInfo(view, i, width, height));
			top += height;
			// Example: with sumOffset -70 and an available height of 800, filling stops once the
			// rows exceed 870 px.
			if ( top > getAvailableHeight() - sumOffset ){
				break;
			}
		}

		if ( top < getAvailableHeight() ){
			// The adapter ran out before the window was full, so earlier rows are prepended at
			// child index 0.
			for ( int i = position - 1; i >= 0; i-- ){
				View view = recycler.getViewForPosition(i);
				addView(view, 0);
				measureChildWithMargins(view, 0, 0);
				int width = getDecoratedMeasuredWidth(view);
				int height = getDecoratedMeasuredHeight(view);
				if ( isCeilingPosition(i) ){
					updateCeilingItem(i, width, height);
				}
				onScreenItems.put(i, new ChildInfo(view, i, width, height));
				top += height;
				if ( top > getAvailableHeight() ){
					break;
				}
			}

			// When all rows fit, they start at the top. Otherwise the last row is aligned to the
			// bottom: 950 px of rows in an 800 px window give an offset of -150.
			if ( top <= getAvailableHeight() ){
				sumOffset = 0;
			}else{
				sumOffset = getAvailableHeight() - top;
			}
		}else if ( top < getAvailableHeight() - sumOffset ){
			sumOffset = getAvailableHeight() - top;
		}

		top = sumOffset + getPaddingTop();

		// SparseArray iterates by ascending key, so rows are stacked in position order whichever
		// direction they were added in.
		for ( int i = 0; i < onScreenItems.size(); i++ ){
			ChildInfo stickerItem = onScreenItems.valueAt(i);
			layoutDecorated(stickerItem.view, 0, top, stickerItem.width, top + stickerItem.height);
			top += stickerItem.height;

			if ( i == 0 ){
				firstPosition = stickerItem.position;
			}
			lastPosition = stickerItem.position;
		}
	}

	/**
	 * A view is fetched only when none is attached. It is measured here because callers lay it out
	 * with the stored width and height.
	 */
	private void attachCeilingView(ChildInfo stickerItem, RecyclerView.Recycler recycler){
		if ( stickerItem.view == null ){
			stickerItem.view = recycler.getViewForPosition(stickerItem.position);
			addView(stickerItem.view);
			measureChildWithMargins(stickerItem.view, 0, 0);
			attachedItems.add(stickerItem);
		}
	}

	private void detachCeilingView(ChildInfo stickerItem, RecyclerView.Recycler recycler){
		if ( stickerItem.view != null ){
			removeAndRecycleView(stickerItem.view, recycler);
			stickerItem.view = null;
			attachedItems.remove(stickerItem);
		}
	}

	/**
	 * dy is the delta about to be applied, so each edge is tested where it will be after the
	 * offset. Removing from the highest index down keeps the remaining indices valid.
	 */
	private void recycleOffscreenViews(int dy, RecyclerView.Recycler recycler){
		if ( getChildCount() <= 0 ){
			return;
		}

		for ( int i = getChildCount() - 1; i >= 0; i-- ){
			View view = getChildAt(i);
			if ( dy > 0 ){
				if ( getDecoratedBottom(view) - dy < getPaddingTop() && !isCeilingView(view) ){
					// firstPosition moves to one past the removed row, capped at the last index;
					// max keeps the furthest value across the loop.
					int position = getPosition(view) + 1;
					if ( position >= getItemCount() ){
						position = getItemCount() - 1;
					}
					firstPosition = Math.max(firstPosition, position);
				}else{
					continue;
				}
			}else{
				// When scrolling up, rows whose top will pass the bottom limit are removed, and
				// lastPosition becomes the row before the removed one.
				if ( dy < 0 && getDecoratedTop(view) - dy > getBottomLimit() && !isCeilingView(view) ){
					int position = getPosition(view) - 1;
					if ( position < 0 ){
						position = 0;
					}
					lastPosition = position;
				}else{
					continue;
				}
			}

			removeAndRecycleView(view, recycler);
		}
	}

	private void fillOnScroll(int dy, RecyclerView.Recycler recycler){
		View view;
		int position;

		if ( dy > 0 ){
			view = findBottomChild();
			if ( view == null ){
				return;
			}

			int bottom = getDecoratedBottom(view);
			position = getPosition(view) + 1;

			// The bottom row will still reach the bottom limit after the scroll, so no row is
			// needed.
			if ( bottom - dy > getBottomLimit() ){
				return;
			}

			while ( position < getItemCount() ){
				view = recycler.getViewForPosition(position);
				addView(view);

				measureChildWithMargins(view, 0, 0);
				int width = getDecoratedMeasuredWidth(view);
				int height = getDecoratedMeasuredHeight(view);
				layoutDecorated(view, 0, bottom, width, bottom + height);

				lastPosition = position;

				if ( isCeilingPosition(position) ){
					updateCeilingItem(position, width, height);
				}

				// Adding stops once a new row will extend past the bottom limit.
				if ( bottom + height - dy > getBottomLimit() ){
					break;
				}

				bottom += height;

				position++;
			}
		}else if ( dy < 0 ){
			view = findTopChild();
			if ( view == null ){
				return;
			}

			position = getPosition(view) - 1;

			int top = getDecoratedTop(view);

			// The top row will still cover the top padding after the scroll, so nothing is
			// prepended.
			if ( top - dy < getPaddingTop() ){
				return;
			}

			while ( position >= 0 ){
				view = recycler.getViewForPosition(position);
				addView(view, 0);

				measureChildWithMargins(view, 0, 0);
				int width = getDecoratedMeasuredWidth(view);
				int height = getDecoratedMeasuredHeight(view);

				layoutDecorated(view, 0, top - height, width, top);

				firstPosition = position;

				if ( isCeilingPosition(position) ){
					updateCeilingItem(position, width, height);
				}

				if ( top - height - dy < getPaddingTop() ){
					break;
				}

				top -= height;

				position--;
			}
		}
	}

	private int fixScrollDelta(int dy){
		// At the list ends the delta is cut so the first row's top never drops below the top
		// padding. Example: top at -30 with dy -50 becomes dy -30. The last row's bottom likewise
		// never rises above the bottom limit.
		if ( firstPosition == 0 && dy < 0 ){
			//已经滚到了顶部
			View topChild = findTopChild();
			if ( topChild == null ){
				return dy;
			}
			final int top = getDecoratedTop(topChild);

			if ( top - dy <= getPaddingTop() ){
				return dy;
			}

			dy = top - getPaddingTop();
		}else if ( lastPosition == getItemCount() - 1 && dy > 0 ){
			//已经滚到了底部
			View bottomChild = findBottomChild();
			if ( bottomChild == null ){
				return dy;
			}
			final int bottom = getDecoratedBottom(bottomChild);

			if ( bottom - dy >= getBottomLimit() ){
				return dy;
			}

			dy = bottom - getBottomLimit();
		}

		return dy;
	}

	/**获取RecyclerView中可见的第一个child，不包含悬停的item
	 */
	private View findTopChild(){
		// Pinned views are skipped, since bringToFront moves them within the child list.
		for ( int i = 0; i < getChildCount(); i++ ){
			final View view = getChildAt(i);
			if ( !isCeilingView(view) ){
				return view;
			}
		}

		return null;
	}

	/**获取RecyclerView中可见的最后一个child，不包含悬停的item
	 */
	private View findBottomChild(){
		for ( int i = getChildCount() - 1; i >= 0; i-- ){
			final View view = getChildAt(i);
			if ( !isCeilingView(view) ){
				return view;
			}
		}

		return null;
	}

	/**RecyclerView布局窗口的底部
	 */
	private int getBottomLimit(){
		return getHeight() - getPaddingBottom();
	}

	/**RecyclerView布局窗口可用的高度
	 */
	private int getAvailableHeight(){
		return getHeight() - getPaddingBottom() - getPaddingTop();
	}

	private int getCeilingTop(){
		// ceilingOffset is added to the top padding to give the line where pinned items hang.
		return getPaddingTop() + ceilingOffset;
	}

	/**
	 * Pairs a view (null when no pinned view is attached) with its adapter position and decorated
	 * measured size.
	 */
	private class ChildInfo {
		View view;
		int position;
		int width;
		int height;

		public ChildInfo(){
		}

		public ChildInfo(View view, int position, int width, int height){
			this.view = view;
			this.position = position;
			this.width = width;
			this.height = height;
		}
	}
}
