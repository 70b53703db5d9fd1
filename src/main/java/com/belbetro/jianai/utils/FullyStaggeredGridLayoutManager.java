/*
 * Measures a staggered grid whose size the parent doesn't fully fix. When both measure specs are
 * EXACTLY, onMeasure hands off to the base class. Otherwise it measures each adapter child, or
 * uses a fixed child size, and fills the columns shortest-first with the vertical children's
 * heights. The tallest column, plus padding, becomes the height. childDimensions is scratch shared
 * by initChildDimensions, measureChild and onMeasure, and setChildSize and setOrientation reset
 * it. Reflection on a layout-params flag runs for each measured child and stops for the whole
 * process after its first failure.
 */
package com.belbetro.jianai.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * A {@link StaggeredGridLayoutManager} that measures its children itself when its size is not exact.
 */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Static, so it is shared by every instance; once it turns false, markLayoutParamsFlag returns
     * at once for the rest of the process.
     */
    private static boolean fieldAccessEnabled = true;

    /**
     * Looked up on first use and then reused by every later call, across all instances.
     */
    private static Field layoutParamsFlagField;

    /**
     * Set by both constructors (the attribute constructor takes the inflated span count).
     * It sizes the column array in the measure pass.
     */
    private int spanCount = 0;
    /**
     * Holds [width, height] of the last measured or seeded child. Both zero means "not seeded
     * yet", which initChildDimensions checks before writing.
     */
    private final int[] childDimensions = new int[2];
    /**
     * Per-item heights in adapter order, allocated again on each non-exact measure pass and read
     * by the column loop.
     */
    private int[] spanHeights;
    private static final int FLAG_SET = 1;
    private static final int FLAG_NONE = 0;
    private static final int DEFAULT_CHILD_SIZE = 100;
    private int childSize = DEFAULT_CHILD_SIZE;

    public FullyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // getSpanCount() already holds the span count the superclass read from the XML attributes.
        this.spanCount = getSpanCount();
    }

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }

    /**
     * Writes only when both entries are zero, so a measured or earlier seeded size survives across
     * passes. Vertical with width 1080 and the default size gives [1080, 100].
     */
    private void initChildDimensions(int width, int height, boolean vertical) {
        if (childDimensions[0] != 0 || childDimensions[1] != 0) {
            return;
        }
        if (vertical) {
            childDimensions[0] = width;
            childDimensions[1] = childSize;
        } else {
            childDimensions[0] = childSize;
            childDimensions[1] = height;
        }
    }

    /**
     * Sets the hidden flag field "mInsetsDirty" of the layout params to true through reflection.
     * Gives up for good once the field can't be reached.
     */
    private static void markLayoutParamsFlag(RecyclerView.LayoutParams layoutParams) {
        if (!fieldAccessEnabled) {
            return;
        }
        try {
            // The field is looked up lazily, so the lookup cost is paid once.
            if (layoutParamsFlagField == null) {
                layoutParamsFlagField = RecyclerView.LayoutParams.class
                        .getDeclaredField("mInsetsDirty");
                layoutParamsFlagField.setAccessible(true);
            }
            layoutParamsFlagField.set(layoutParams, Boolean.TRUE);
        } catch (NoSuchFieldException e) {
            disableFieldAccess();
        } catch (IllegalAccessException e) {
            disableFieldAccess();
        }
    }

    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    // Positions beyond the adapter's items need no measuring.
    private void skipChild(int position) {
    }

    private void measureChild(RecyclerView.Recycler recycler, int position,
                              int widthSize, int heightSize, int[] dimensions) {
        View view;
        try {
            // If no view can be had for this position, dimensions keep their previous values, and
            // the caller reuses the last child's size.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = params.leftMargin + params.rightMargin;
        int vMargin = params.topMargin + params.bottomMargin;
        // The RecyclerView library reads this flag to decide whether to recompute a child's
        // decoration insets rather than return cached ones.
        markLayoutParamsFlag(params);
        calculateItemDecorationsForChild(view, decorInsets);
        int decoratorWidth = getLeftDecorationWidth(view) + getRightDecorationWidth(view);
        int decoratorHeight = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // Padding, margins and decoration are subtracted from the given parent size. Along an axis
        // that can scroll, a wrap or match child is measured unspecified, while a fixed size stays
        // exact.
        view.measure(
                RecyclerView.LayoutManager.getChildMeasureSpec(widthSize,
                        hPadding + hMargin + decoratorWidth,
                        params.width, canScrollHorizontally()),
                RecyclerView.LayoutManager.getChildMeasureSpec(
                        heightSize,
                        vPadding + vMargin + decoratorHeight,
                        params.height, canScrollVertically())
        );

        // Decorated size plus margins is the full footprint the child takes in its span.
        dimensions[0] = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(view) + params.bottomMargin + params.topMargin;
        markLayoutParamsFlag(params);
        // The measured view goes back to the recycler, because it was fetched only to read its
        // size.
        recycler.recycleView(view);
    }

    private final Rect decorInsets = new Rect();

    private static void disableFieldAccess() {
        fieldAccessEnabled = false;
    }

    public void resetChildSize() {
        // setChildSize clears childDimensions and sets the fixed flag, so that flag is cleared
        // again here and children are measured again. A layout is requested only if the size was
        // not already the default.
        setChildSize(DEFAULT_CHILD_SIZE);
        fixedChildSize = false;
    }

    /**
     * Marks the size as fixed, so the measure pass stops measuring children and uses
     * childDimensions, seeded again from the new size; requestLayout() is called only on a real change.
     */
    public void setChildSize(int childSize) {
        fixedChildSize = true;
        childDimensions[0] = 0;
        childDimensions[1] = 0;
        if (this.childSize != childSize) {
            this.childSize = childSize;
            requestLayout();
        }
    }

    // Orientation setter: forgets the cached child dimensions when the orientation changes.
    @Override
    public void setOrientation(int orientation) {
        if (childDimensions != null) {
            if (getOrientation() != orientation) {
                childDimensions[0] = 0;
                childDimensions[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    /**
     * When true, onMeasure measures no children and uses childDimensions for every item.
     */
    private boolean fixedChildSize;

    // Measure pass: unless both dimensions are exact, the size is computed from the measured children.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = unspecifiedMeasureSpec();
        // With both sizes exact, nothing depends on content, so the base measurement is enough.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        boolean vertical = getOrientation() == VERTICAL;
        initChildDimensions(widthSize, heightSize, vertical);
        // Empties the recycler before children are fetched one by one for measuring.
        recycler.clear();
        // 2.拿到RecyclerView.Adapter的itemCount
        int itemCount = state.getItemCount();

        // The loops below run over the adapter's items, while spanCountArray is sized by the
        // span count.
        final int adapterItemCount = getItemCount();

        int maxWidth = 0;
        int maxHeight = 0;

        spanHeights = new int[adapterItemCount];

        // Positions up to the adapter's item count are measured, one at a time.
        for (int i = 0; i < adapterItemCount; i++ ) {
            if(vertical) {
                if(!fixedChildSize) {
                    if(i < itemCount) {
                        measureChild(recycler, i, widthSize, unspecified, childDimensions);
                    } else {
                        skipChild(i);
                    }
                }
                // In vertical mode only heights are kept per item, and the width is taken from the
                // first child alone.
                spanHeights[i] = childDimensions[1];
                if(i == 0) {
                    maxWidth = childDimensions[0];
                }

                if(hasHeightSize && maxHeight >= heightSize) {
                    break;
                }
            } else {
                if(!fixedChildSize) {
                    if(i < itemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childDimensions);
                    } else {
                        skipChild(i);
                    }
                }
                // Horizontal mode sums widths and takes the first child's height, then stops once
                // the running width reaches an AT_MOST or EXACTLY width.
                maxWidth += childDimensions[0];
                maxHeight = i == 0 ? childDimensions[1] : maxHeight;
                if(hasWidthSize && maxWidth >= widthSize) {
                    break;
                }
            }
        }

        // Spans count 2 with heights [100,200,50,80]: items 0 and 1 start columns [100,200]. Item
        // 2 goes to the shorter column, making 150, and item 3 again to column 0, making 230. The
        // result is [230,200].
        int[] spanCountArray = new int[this.spanCount];
        // 找高度
        for (int i = 0; i < adapterItemCount; i++) {
            int realIndex = i % this.spanCount;
            if (i < this.spanCount) {
                spanCountArray[realIndex] += spanHeights[i];
            } else {
                if (realIndex < this.spanCount) {
                    int minHeight = spanCountArray[0];
                    int index = 0;
                    for (int j = 0; j < this.spanCount; j++) {
                        // The strict comparison sends ties to the lowest column index.
                        if (minHeight > spanCountArray[j]) {
                            minHeight = spanCountArray[j];
                            index = j;
                        }
                    }
                    spanCountArray[index] += spanHeights[i];
                }
            }
        }

        // 排序
        for (int i = 0; i < this.spanCount; i++) {
            for (int j = 0; j < this.spanCount - i - 1; j++) {
                if (spanCountArray[j] < spanCountArray[j + 1]) {
                    int temp = spanCountArray[j];
                    spanCountArray[j] = spanCountArray[j + 1];
                    spanCountArray[j + 1] = temp;
                }
            }
        }

        // Horizontal spans hold no heights; there the first child's height measured above stays.
        if (vertical) {
            maxHeight = spanCountArray[0];
        }

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        // A non-exact side adds padding and is clamped to an AT_MOST size. For example, height 230
        // plus padding 20 is 250, clamped to 200 under AT_MOST 200. An exact side takes the spec
        // size as is.
        if(!exactWidth) {
            maxWidth += horizontalPadding;
            if(hasWidthSize) {
                maxWidth = Math.min(maxWidth, widthSize);
            }
        } else {
            maxWidth = widthSize;
        }
        if(!exactHeight) {
            maxHeight += verticalPadding;
            if(hasHeightSize) {
                maxHeight = Math.min(maxHeight, heightSize);
            }
        } else {
            maxHeight = heightSize;
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }
}
