/*
 * Arranges title-bar children in one row. Children before the single primary child pack from the
 * left, children after it pack from the right, and the primary takes the width left between them.
 * onMeasure sizes the side children first and then fits the primary into what remains; onLayout
 * walks the children in the same order and centers each one vertically. primaryGravity puts the
 * primary after the left group, in the middle of the bar, or against the right group. onDraw
 * paints border and progress strips along the bottom edge, and layoutVisible hides every child and
 * shrinks the bar to those strips.
 */
package com.sankuai.titans.base.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.titans.protocol.utils.ViewUtils;

public class TitleBarView extends ViewGroup {

    // 0 = left, 1 = center, 2 = right
    private int primaryGravity;
    private View.OnClickListener childClickListener;
    private boolean layoutVisible = true;


    private Drawable borderDrawable;
    private boolean borderVisible = true;

    /**
     * Field initializers run after super(context), so getContext() is already set here; at 0 dp no
     * border is drawn until setBorderHeight gives a positive value.
     */
    private int borderHeight = getDefaultBorderHeight();


    private int getDefaultBorderHeight() {
        return ViewUtils.dpToPx(getContext(), 0);
    }

    private Drawable progressDrawable;

    private int getDefaultProgressHeight() {
        return ViewUtils.dpToPx(getContext(), 3);
    }

    private int progressHeight = getDefaultProgressHeight();
    private int progress;
    private boolean progressVisible;


    public TitleBarView(final Context context) {
        super(context);
        // A ViewGroup skips onDraw unless told otherwise, and onDraw paints the border and progress.
        setWillNotDraw(false);
    }


    /**
     * A positive weight gives the child an exact share of parentWidth, so 1000 px at weight 0.25
     * is exactly 250 px. Weight 0 falls back to the usual spec from the parent spec and lp.width.
     * Height always comes from lp.height with no padding.
     */
    private void measureWeightedChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, int parentWidth, TitleBarLayoutParams lp) {
        double weight = lp.weight;
        int heightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);
        int widthMeasureSpec;

        if (weight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parentWidth * weight), MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width);
        }

        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Re-measures a child that came out too wide, letting it take up to maxWidth while keeping the
     * parent's height spec.
     */
    private void measureAtMost(final View child, final int maxWidth, final int parentHeightMeasureSpec) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        child.measure(widthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * Both strips span the full measured width flush with the bottom; before the first measure
     * pass the width is 0, so the rect is empty.
     */
    private Rect getBorderRect() {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        return new Rect(0, height - borderHeight, width, height);
    }

    private Rect getProgressRect() {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        return new Rect(0, height - progressHeight, width, height);

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new TitleBarLayoutParams(TitleBarLayoutParams.WRAP_CONTENT, TitleBarLayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TitleBarLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new TitleBarLayoutParams(p);
    }


    public boolean getBorderVisible() {
        return borderVisible;
    }

    public boolean getLayoutVisible() {
        return layoutVisible;
    }

    /**
     * Returns the first child marked primary in child order, visible or not, or null when there is
     * none.
     */
    public View getPrimaryView() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            TitleBarLayoutParams lp = (TitleBarLayoutParams) child.getLayoutParams();

            if (lp.primary) {
                return child;
            }
        }

        return null;
    }


    public int getProgress() {
        return progress;
    }

    public boolean getProgressVisible() {
        return progressVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each strip needs a drawable, its visible flag and a positive height; save and restore
        // keep canvas changes made by the drawable from carrying over.
        if (borderDrawable != null && borderVisible && borderHeight > 0) {
            canvas.save();
            borderDrawable.setBounds(getBorderRect());
            borderDrawable.draw(canvas);
            canvas.restore();
        }

        if (progressDrawable != null && progressVisible && progressHeight > 0) {
            canvas.save();
            // Drawable levels run 0..10000, so progress 0..100 is scaled by 100; 42 becomes level
            // 4200.
            progressDrawable.setLevel(progress * 100);
            progressDrawable.setBounds(getProgressRect());
            progressDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With the layout hidden every child is GONE, so there is nothing to place.
        if (!layoutVisible) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int leftStart = 0;
        int leftEdge = leftStart;

        int rightStart = width;
        int rightEdge = rightStart;

        int childCount = getChildCount();
        int primaryCount = 0;
        View primaryChild = null;
        int primaryLeft = 0;
        int primaryTop = 0;
        int primaryRight = 0;
        int primaryBottom = 0;


        // Children after the primary one are taken from the end and laid out from the right edge
        for (int i = 0; i < childCount; i++) {
            // Once the primary is seen, primaryCount is 1 and grows with each child after it,
            // placed or gone. The index childCount - primaryCount then walks from the last child
            // backwards: childCount-1, childCount-2 and so on.
            boolean flipRight = primaryCount != 0;
            View child = getChildAt(flipRight ? childCount - primaryCount : i);

            // A GONE child after the primary still advances the backward index; otherwise the walk
            // would fetch the same child again.
            if (child.getVisibility() == GONE) {
                if (flipRight) {
                    primaryCount++;
                }
                continue;
            }

            int childHeight = child.getMeasuredHeight();
            // Centers vertically; a 40 px child in a 56 px bar gets top 8 and bottom 48.
            int childTop = (height - childHeight) / 2;
            int childWidth = child.getMeasuredWidth();
            int childBottom = (height + childHeight) / 2;
            TitleBarLayoutParams lp = (TitleBarLayoutParams) child.getLayoutParams();

            // The primary is not placed yet. Its width and vertical bounds are stored, and it is
            // laid out after all side children, once rightEdge is final.
            if (lp.primary) {
                primaryChild = child;
                primaryTop = childTop;
                primaryLeft = leftEdge;
                primaryRight = leftEdge + childWidth;
                primaryBottom = childBottom;

                rightEdge = rightStart;

                primaryCount = 1;

                continue;
            }

            int childLeft = leftEdge;
            int childRight = leftEdge + childWidth;

            // Right-side children stack leftward. With width 1000 and children of 100 and 80, the
            // last child, walked first, takes 900..1000 and the one before it takes 820..900.
            if (flipRight) {
                childLeft = rightEdge - childWidth;
                childRight = rightEdge;
                rightEdge -= childWidth;
                primaryCount++;
            } else {
                leftEdge += childWidth;
            }

            child.layout(childLeft, childTop, childRight, childBottom);
        }

        if (primaryChild != null) {
            // Gravity 0 places the primary right after the left group, 1 centers it on the whole
            // bar width whatever the side groups are, and 2 ends it at rightEdge, the left edge of
            // the right group.
            switch (primaryGravity) {
                case 0:
                    primaryChild.layout(primaryLeft, primaryTop, primaryRight, primaryBottom);

                    break;
                case 1: {
                    int primaryWidth = primaryRight - primaryLeft;
                    int centerLeft = (width - primaryWidth) / 2;
                    int centerRight = (width + primaryWidth) / 2;
                    primaryChild.layout(centerLeft, primaryTop, centerRight, primaryBottom);

                    break;
                }
                case 2: {
                    int primaryWidth = primaryRight - primaryLeft;
                    primaryChild.layout(rightEdge - primaryWidth, primaryTop, rightEdge, primaryBottom);

                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = 0;
        int measuredWidth = 0;

        // With the layout hidden, the height is the taller visible strip, capped by an AT_MOST
        // size; a 0 px border and a 3 dp progress bar give 3 dp. The width is the spec size as
        // given.
        if (!layoutVisible) {
            if (borderVisible) {
                measuredHeight = Math.max(measuredHeight, borderHeight);
            }
            if (progressVisible) {
                measuredHeight = Math.max(measuredHeight, progressHeight);
            }
            if (measuredHeight > heightSize && heightMode == MeasureSpec.AT_MOST) {
                measuredHeight = heightSize;
            }
            setMeasuredDimension(widthSize, measuredHeight);
            return;
        }

        int leftWidth = 0;
        int rightWidth = 0;
        int count = getChildCount();
        int primaryCount = 0;
        View primaryChild = null;

        for (int i = 0; i < count; i++) {
            boolean flipRight = primaryCount != 0;
            // Uses the same child order as onLayout, so leftWidth and rightWidth add up the two
            // side groups that onLayout will place.
            View child = getChildAt(flipRight ? count - primaryCount : i);

            if (child.getVisibility() == GONE) {
                if (flipRight) {
                    primaryCount++;
                }
                continue;
            }

            TitleBarLayoutParams lp = (TitleBarLayoutParams) child.getLayoutParams();

            if (lp.primary) {
                if (primaryChild != null) {
                    // A second visible primary throws; GONE children are skipped before this
                    // check, so an extra hidden primary passes.
                    throw new RuntimeException("only one primary supported");
                }

                primaryCount++;
                primaryChild = child;

                continue;
            }

            measureWeightedChild(child, widthMeasureSpec, heightMeasureSpec, widthSize, lp);

            int childWidth = child.getMeasuredWidth();
            // This is the width still free for this child, and a spec size of 0 counts as
            // unbounded. In a 1000 px bar holding 900 px of children, a 250 px child is
            // re-measured at most 100 px.
            int widthConstraint = widthSize > 0 ? widthSize - measuredWidth : Integer.MAX_VALUE;

            if (widthConstraint < childWidth) {
                measureAtMost(child, widthConstraint, heightMeasureSpec);
                childWidth = child.getMeasuredWidth();
            }

            if (flipRight) {
                rightWidth += childWidth;
                primaryCount++;
            } else {
                leftWidth += childWidth;
            }

            measuredWidth += childWidth;
            measuredHeight = Math.max(child.getMeasuredHeight(), measuredHeight);

            // Stop early once the children already take up all the available width

            if (measuredWidth >= widthSize && widthSize > 0) {
                // Children not yet reached, the primary among them, are not measured in this pass.
                break;
            }
        }

        // Centering needs room for the wider group on both sides: width 1000 with left 120 and
        // right 200 leaves 1000 - 2*200 = 600. Other gravities leave 1000 - 320 = 680.
        int primaryWidthConstraint = widthSize - (primaryGravity == 1 ? Math.max(leftWidth, rightWidth) * 2 : measuredWidth);

        if (primaryChild != null) {
            if (primaryWidthConstraint > 0) {
                TitleBarLayoutParams lp = (TitleBarLayoutParams) primaryChild.getLayoutParams();

                // exactWidth makes the primary fill the whole remaining width instead of its own
                // or its weighted size.
                if (lp.exactWidth) {
                    int widthSpec = MeasureSpec.makeMeasureSpec(primaryWidthConstraint, MeasureSpec.EXACTLY);

                    primaryChild.measure(widthSpec, heightMeasureSpec);
                } else {
                    measureWeightedChild(primaryChild, widthMeasureSpec, heightMeasureSpec, widthSize, lp);
                }

                int primaryWidth = primaryChild.getMeasuredWidth();

                if (primaryWidth > primaryWidthConstraint) {
                    measureAtMost(primaryChild, primaryWidthConstraint, heightMeasureSpec);
                    primaryWidth = primaryChild.getMeasuredWidth();
                }

                measuredWidth += primaryWidth;
                measuredHeight = Math.max(primaryChild.getMeasuredHeight(), measuredHeight);
            } else {
                // With no room left, the primary is measured at most 0 wide and adds nothing to
                // the width or height.
                measureAtMost(primaryChild, 0, heightMeasureSpec);
            }
        }

        // The spec width wins in every case but one: an UNSPECIFIED spec with children at least
        // that wide keeps the children's sum.
        if (widthMode == MeasureSpec.EXACTLY || measuredWidth < widthSize || widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = widthSize;
        }

        // The tallest child's height is replaced by the spec size when the spec is EXACTLY or the
        // children are taller than that size.
        if (heightMode == MeasureSpec.EXACTLY || measuredHeight > heightSize) {
            measuredHeight = heightSize;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        android.view.View.OnClickListener clickListener = childClickListener;

        // When a child click listener is set, each child added afterwards receives it.
        if (clickListener != null) child.setOnClickListener(clickListener);
    }


    public void setBorderDrawable(Drawable drawable) {
        if (borderDrawable != drawable) {
            borderDrawable = drawable;
            // Only the strip area is redrawn, since nothing else depends on the border drawable.
            invalidate(getBorderRect());
        }
    }


    public void setBorderHeight(int height) {
        if (borderHeight != height) {
            borderHeight = height;
            // A new height moves the strip's top edge, so the whole view is redrawn to clear the
            // old strip area as well as paint the new one.
            invalidate();
        }
    }


    public void setBorderVisible(boolean visible) {
        if (borderVisible != visible) {
            borderVisible = visible;
            invalidate(getBorderRect());
        }
    }


    public void setLayoutVisible(boolean visible) {
        if (layoutVisible != visible) {
            layoutVisible = visible;

            int count = getChildCount();

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);

                // Overrides each child's own visibility, so showing the layout again makes even
                // previously GONE children VISIBLE.
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            // Hiding changes onMeasure's height rule, so a new measure pass is needed, not just a
            // redraw.
            requestLayout();
        }
    }


    public void setPrimaryGravity(int gravity) {
        if (primaryGravity == gravity) {
            return;
        }

        // Only 0, 1 and 2 are accepted; any other value is ignored and the current gravity stays.
        switch (gravity) {
            case 0:
            case 2:
            case 1:
                break;
            default:
                return;
        }

        primaryGravity = gravity;

        requestLayout();
    }


    public void setProgress(int progress) {
        // Values outside 0..100, and the current value itself, are ignored.
        if (progress != this.progress && progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate(getProgressRect());
        }
    }


    public void setProgressDrawable(Drawable drawable) {
        if (progressDrawable != drawable) {
            progressDrawable = drawable;
            // mutate() keeps setLevel in onDraw from changing other users of the same drawable
            // state. A null drawable clears the bar and has nothing to mutate.
            if (progressDrawable != null) progressDrawable.mutate();
            invalidate(getProgressRect());
        }
    }


    public void setProgressVisible(boolean visible) {
        if (progressVisible != visible) {
            progressVisible = visible;
            invalidate(getProgressRect());
        }
    }

}
