/*
 * Swipe-refresh container that inflates a layout holding a RecyclerView and parses a
 * CommonListStyle from its XML attributes. setAdapter installs a reversed vertical linear layout
 * manager, hands the same manager to the adapter and attaches the adapter. scrollToEndByPosition
 * then smooth-scrolls with a custom scroller that moves the target's far edge toward the middle of
 * the list and sets its own per-pixel speed. The many setters only forward values to the parsed
 * style object.
 */
package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;

public class MessageList extends SuperSwipeRefreshLayout {

    private RecyclerView recyclerView;

    private CommonListStyle style;

    /**
     * Neither inflates the layout nor parses a style, so recyclerView and style stay null with
     * this constructor.
     */
    public MessageList(Context context) {
        super(context);
    }

    public MessageList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates into this view itself, so the RecyclerView can be found by id on the next line.
        ViewGroup.inflate(context, LayoutIds.messageList, this);
        recyclerView = (RecyclerView) findViewById(ViewIds.messageRecyclerView);
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        this.style = CommonListStyle.parse(context, attrs);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CommonListStyle getStyle() {
        return style;
    }

    public void scrollToEndByPosition(int position) {
        // Needs the layout manager that setAdapter installs; before setAdapter the call does
        // nothing.
        RecyclerView.SmoothScroller smoothScroller = new MyLinearSmoothScroller(getContext());
        smoothScroller.setTargetPosition(position);
        if (getRecyclerView().getLayoutManager() != null) {
            getRecyclerView().getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    public <MESSAGE extends BaseMessage> void setAdapter(MessageAdapter<MESSAGE> adapter) {
        // A vertical layout with reverseLayout true puts position 0 at the bottom, with higher
        // positions above it; stack-from-end is set as well.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same manager instance that the RecyclerView uses.
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setAvatarHeight(int avatarHeight) {
        // All style setters forward to the object parsed from the XML attributes; with the
        // one-argument constructor, style is null.
        style.setAvatarHeight(avatarHeight);
    }

    public void setAvatarWidth(int avatarWidth) {
        style.setAvatarWidth(avatarWidth);
    }

    public void setBubbleMaxWidth(float maxWidth) {
        style.setBubbleMaxWidth(maxWidth);
    }

    public void setDatePadding(int datePadding) {
        style.setDatePadding(datePadding);
    }

    public void setDateTextColor(int dateTextColorId) {
        style.setDateTextColor(dateTextColorId);
    }

    public void setDateTextSize(int textSizeInSp) {
        style.setDateTextSize(textSizeInSp);
    }

    public void setPlayReceiveVoiceAnim(int voiceAnim) {
        style.setPlayReceiveVoiceAnim(voiceAnim);
    }

    public void setPlaySendVoiceAnim(int voiceAnim) {
        style.setPlaySendVoiceAnim(voiceAnim);
    }

    public void setReceiveBubbleColor(int receiveBubbleColor) {
        style.setReceiveBubbleColor(receiveBubbleColor);
    }

    public void setReceiveBubbleDrawable(int receiveBubbleDrawable) {
        style.setReceiveBubbleDrawable(receiveBubbleDrawable);
    }

    public void setReceiveBubblePaddingBottom(int paddingBottom) {
        style.setReceiveBubblePaddingBottom(paddingBottom);
    }

    public void setReceiveBubblePaddingLeft(int paddingLeft) {
        style.setReceiveBubblePaddingLeft(paddingLeft);
    }

    public void setReceiveBubblePaddingRight(int paddingRight) {
        style.setReceiveBubblePaddingRight(paddingRight);
    }

    public void setReceiveBubblePaddingTop(int paddingTop) {
        style.setReceiveBubblePaddingTop(paddingTop);
    }

    public void setReceiveBubblePressedColor(int receiveBubblePressedColor) {
        style.setReceiveBubblePressedColor(receiveBubblePressedColor);
    }

    public void setReceiveBubbleTextColor(int receiveBubbleTextColor) {
        style.setReceiveBubbleTextColor(receiveBubbleTextColor);
    }

    public void setReceiveBubbleTextSize(int receiveBubbleTextSize) {
        style.setReceiveBubbleTextSize(receiveBubbleTextSize);
    }

    public void setReceiveVoiceDrawable(int receiveVoiceDrawable) {
        style.setReceiveVoiceDrawable(receiveVoiceDrawable);
    }

    public void setSendBubbleColor(int sendBubbleColor) {
        style.setSendBubbleColor(sendBubbleColor);
    }

    public void setSendBubbleDrawable(int sendBubbleDrawable) {
        style.setSendBubbleDrawable(sendBubbleDrawable);
    }

    public void setSendBubblePaddingBottom(int paddingBottom) {
        style.setSendBubblePaddingBottom(paddingBottom);
    }

    public void setSendBubblePaddingLeft(int paddingLeft) {
        style.setSendBubblePaddingLeft(paddingLeft);
    }

    public void setSendBubblePaddingRight(int paddingRight) {
        style.setSendBubblePaddingRight(paddingRight);
    }

    public void setSendBubblePaddingTop(int paddingTop) {
        style.setSendBubblePaddingTop(paddingTop);
    }

    public void setSendBubblePressedColor(int sendBubblePressedColor) {
        style.setSendBubblePressedColor(sendBubblePressedColor);
    }

    public void setSendBubbleTextColor(int sendBubbleTextColor) {
        style.setSendBubbleTextColor(sendBubbleTextColor);
    }

    public void setSendBubbleTextSize(int sendBubbleTextSize) {
        style.setSendBubbleTextSize(sendBubbleTextSize);
    }

    public void setSendVoiceDrawable(int sendVoiceDrawable) {
        style.setSendVoiceDrawable(sendVoiceDrawable);
    }

    public void setSendingIndeterminateDrawable(String drawable_name, String drawable_package) {
        // getIdentifier returns 0 when the package has no drawable by that name, and
        // getDrawable(0) then throws Resources.NotFoundException.
        int drawable_resId = getResources().getIdentifier(drawable_name, "drawable", drawable_package);
        Drawable drawable = getResources().getDrawable(drawable_resId);
        style.setSendingIndeterminateDrawable(drawable);
    }

    /**
     * 发送消息加载的背景
     * @param drawable_name
     * @param drawable_package
     */
    public void setSendingProgressDrawable(String drawable_name, String drawable_package) {
        // Uses the same lookup by name as setSendingIndeterminateDrawable, but stores the result
        // as the progress drawable.
        int drawable_resId = getResources().getIdentifier(drawable_name, "drawable", drawable_package);
        Drawable drawable = getResources().getDrawable(drawable_resId);
        style.setSendingProgressDrawable(drawable);
    }

    public void setShowDisplayName(int showDisplayName) {
        style.setShowDisplayName(showDisplayName);
    }

    /**
     * Smooth scroller used by scrollToEndByPosition; it replaces the speed and, once the target
     * view is laid out, the final distance.
     */
    class MyLinearSmoothScroller extends LinearSmoothScroller {

        public MyLinearSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the target's end edge minus the list's midpoint. For example, start 500 plus
         * height 100 gives 600; with clipToPadding, a start padding of 0 and 1000 px of total
         * space, the midpoint is 500, so the result is 100, and scrolling by it brings the end
         * edge to the middle.
         */
        private int distanceToEnd(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            // The ternary is parenthesized as a whole and subtracted. In the clipToPadding branch
            // only getTotalSpace() is halved, not getStartAfterPadding().
            return helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) - (layoutManager.getClipToPadding() ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2 : helper.getEnd() / 2);
        }

        /**
         * Picks the axis the manager scrolls on, checking vertical first; returns null when it
         * scrolls on neither.
         */
        private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else {
                if (layoutManager.canScrollHorizontally()) {
                    return OrientationHelper.createHorizontalHelper(layoutManager);
                } else {
                    return null;
                }
            }
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time per pixel is 1 divided by densityDpi, so a denser screen gets a smaller value
            // and each pixel takes less time.
            return 1.0f / displayMetrics.densityDpi;
        }

        @Override
        protected void onTargetFound(@NonNull View targetView, @NonNull RecyclerView.State state, @NonNull RecyclerView.SmoothScroller.Action action) {
            // The distance comes from the found view's own position, so the target ends near
            // mid-list rather than at the default snap point.
            int dist = distanceToEnd(getLayoutManager(), targetView, getOrientationHelper(getLayoutManager()));
            final int time = calculateTimeForDeceleration(dist);
            // A zero time, as with dist 0, leaves the action unchanged, so no extra scroll is
            // started.
            if (time > 0) {
                // The distance is applied on the y axis for a vertical manager and on the x axis
                // otherwise.
                if (getLayoutManager().canScrollVertically()) {
                    action.update(0, dist, time, mDecelerateInterpolator);
                } else {
                    action.update(dist, 0, time, mDecelerateInterpolator);
                }
            }
        }
    }

    /**
     * The layout manager that setAdapter installs; it catches IndexOutOfBoundsException thrown
     * during child layout.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // The stack trace is printed and the exception is not rethrown, so it never
                // reaches the caller of onLayoutChildren.
                e.printStackTrace();
            }
        }
    }

}
