/*
 * StaggeredGridLayoutManager that measures its own size from its items whenever the parent does
 * not give both sizes exactly, so a RecyclerView can wrap its content. onMeasure measures each
 * adapter item through measureChild, or uses a fixed childSize, and records item heights in
 * itemHeights. It then packs those heights into spanCount columns: each item after the first row
 * goes to the currently shortest column, and the tallest column plus padding becomes the vertical
 * height. childDimensions is shared scratch state that measureChild overwrites for each item;
 * setChildSize, resetChildSize and setOrientation zero it so initChildDimensions seeds it again on
 * the next measure. Results are capped by AT_MOST bounds.
 */
package com.belbetro.jianai.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Default main-axis size in pixels, used when childDimensions is seeded and when
     * resetChildSize runs.
     */
    private static final int DEFAULT_CHILD_SIZE = 100;

    /**
     * Both constructors set this; the attribute constructor takes the span count the attributes
     * gave. The span packing in onMeasure uses it as a divisor and an array length.
     */
    private int spanCount = 0;
    /**
     * Index 0 holds the width and index 1 the height of the item measured last. An item that is
     * skipped or fails to load keeps the previous item's values.
     */
    private final int[] childDimensions = new int[2];
    private int childSize = DEFAULT_CHILD_SIZE;
    private boolean useFixedChildSize;
    /**
     * Scratch rect filled by calculateItemDecorationsForChild. The decoration sizes are then read
     * back through the getXDecoration methods.
     */
    private final Rect decorRect = new Rect();
    /**
     * One entry per adapter item, holding its height in vertical mode. In horizontal mode, and
     * after an early break, the entries stay 0.
     */
    private int[] itemHeights;

    public FullyStaggeredGridLayoutManager(final Context context, final AttributeSet attrs,
                                           final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Reads the span count the superclass took from the XML attributes. The field initializer
        // has already run by then, so this value stays.
        this.spanCount = getSpanCount();
    }

    public FullyStaggeredGridLayoutManager(final int spanCount, final int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }

    private void initChildDimensions(final int width, final int height,
                                             final boolean isVertical) {
        // Defaults are seeded only while both entries are still 0. setOrientation and setChildSize
        // zero them so they can be seeded again.
        if (childDimensions[0] != 0
                || childDimensions[1] != 0) {
            // Once either dimension is set, the measured or fixed values are kept and not replaced
            // by defaults.
            return;
        }

        if (isVertical) {
            childDimensions[0] = width;
            childDimensions[1] = childSize;
        } else {
            childDimensions[0] = childSize;
            childDimensions[1] = height;
        }
    }

    /**
     * Items beyond the state's item count are not measured, so they reuse whatever childDimensions
     * holds at that point.
     */
    private void ignoreChild(final int position) {
        // do nothing
    }

    private static boolean reflectionEnabled = true;
    private static Field layoutParamsField;

    /**
     * Marks the child's insets as dirty through reflection so the decoration insets are computed
     * again. If the field is missing or not accessible, reflection is switched off for every
     * instance, because the flag is static.
     */
    private static void forceLayoutParamsDirty(final RecyclerView.LayoutParams layoutParams) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (layoutParamsField == null) {
                layoutParamsField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                layoutParamsField.setAccessible(true);
            }
            layoutParamsField.set(layoutParams, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    /**
     * A zero-size UNSPECIFIED spec, passed for the scrolling axis so each child takes its natural
     * size along it.
     */
    public static int getUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void measureChild(final RecyclerView.Recycler recycler, int position,
                              final int widthSpec, final int heightSpec, final int[] dimensions) {
        final View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (final IndexOutOfBoundsException ignore) {
            // A position the recycler cannot supply leaves dimensions unchanged, so the caller
            // reuses the previous item's size.
            return;
        }

        final RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = childLayoutParams.leftMargin + childLayoutParams.rightMargin;
        final int vMargin = childLayoutParams.topMargin + childLayoutParams.bottomMargin;

        // we must make insets dirty in order calculateItemDecorationsForChild to work
        forceLayoutParamsDirty(childLayoutParams);
        // calculate item decorations
        calculateItemDecorationsForChild(child, decorRect);

        final int hDecoration =  getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        final int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
                widthSpec,
                hPadding + hMargin + hDecoration,
                childLayoutParams.width,
                canScrollHorizontally()
        );

        final int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
                heightSpec,
                vPadding + vMargin + vDecoration,
                childLayoutParams.height,
                canScrollVertically()
        );

        child.measure(childWidthSpec, childHeightSpec);
        // The stored sizes include decorations and margins. For example, a 200 px tall child with
        // 8 px decorations on top and bottom and a 4 px top margin records 220 px.
        dimensions[0] = getDecoratedMeasuredWidth(child) + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + childLayoutParams.bottomMargin + childLayoutParams.topMargin;

        // Marks the insets dirty again after measuring and returns the view to the recycler, so
        // measuring does not keep items attached.
        forceLayoutParamsDirty(childLayoutParams);
        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * setChildSize always turns fixed-size mode on, so the flag has to be cleared after that call
     * for items to be measured again.
     */
    public void resetChildSize() {
        setChildSize(DEFAULT_CHILD_SIZE);
        useFixedChildSize = false;
    }

    /**
     * Turns on fixed-size mode, in which onMeasure skips measuring and uses childSize for every
     * item. For example, childSize 100 with 6 vertical items in 3 spans gives each span 200 px and
     * a height of 200 plus padding.
     */
    public void setChildSize(final int childSize) {
        useFixedChildSize = true;
        childDimensions[0] = 0;
        childDimensions[1] = 0;
        if (this.childSize != childSize) {
            this.childSize = childSize;
            requestLayout();
        }
    }

    @Override
    public void setOrientation(final int orientation) {
        // The null check matters if setOrientation runs during the superclass constructor, before
        // this class's field initializers have run.
        if (childDimensions != null && getOrientation() != orientation) {
            childDimensions[0] = 0;
            childDimensions[1] = 0;
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onMeasure(
            final RecyclerView.Recycler recycler,
            final RecyclerView.State state,
            final int widthSpec,
            final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // These are true when the mode is not UNSPECIFIED. That means AT_MOST or EXACTLY, where
        // the size is a real bound.
        final boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecified = getUnspecifiedSpec();

        // With both sizes exact, the items cannot change the result, so the superclass measures as
        // usual.
        if (exactWidth && exactHeight) {
            // in case we have exact dimensions just skip measuring children as they don't impact the
            // total size
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == VERTICAL;
        initChildDimensions(widthSize, heightSize, vertical);
        // drop scrap views before measuring the children
        recycler.clear();
        final int itemCount = state.getItemCount();
        // The adapter's item count, while this.spanCount below is the number of spans.
        final int adapterItemCount = getItemCount();
        int maxWidth = 0;
        int maxHeight = 0;
        itemHeights = new int[adapterItemCount];
        // Iterate throughout the items.
        for (int i = 0; i < adapterItemCount; i++) {
            if (vertical) {
                if(!useFixedChildSize) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSize, unspecified, childDimensions);
                    } else {
                        // if we don't care about item, let us assume we have usual height for a child
                        ignoreChild(i);
                    }
                }
                // In vertical mode the width comes from the first item only, while the heights go
                // to the span packing below.
                itemHeights[i] = childDimensions[1];
                if(i == 0)
                    maxWidth = childDimensions[0];
                if (hasHeightSize && maxHeight >= heightSize) {
                    // do not add more views if max height has exceeded
                    break;
                }
            } else {
                if(!useFixedChildSize) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childDimensions);
                    } else {
                        // if we don't care about item, let us assume we have usual height for a child
                        ignoreChild(i);
                    }
                }
                // Sum up the item widths.
                maxWidth += childDimensions[0];
                // Stick to first item height.
                if(i == 0)
                    maxHeight = childDimensions[1];
                if (hasWidthSize && maxWidth >= widthSize) {
                    // do not add more views if max width has exceeded
                    break;
                }
            }
        }

        // The first spanCount items fill one span each. Each later item goes to the lowest-index
        // span with the smallest total. With 2 spans and heights 100, 50, 80 and 60, the totals go
        // from 100/50 to 100/130 and then 160/130.
        int[] spanWeights = new int[this.spanCount];
        for(int i = 0; i < adapterItemCount; i++){
            int index = i % this.spanCount;
            if(i < this.spanCount)
                spanWeights[index] += itemHeights[i];
            else if(index < this.spanCount){
                int min = spanWeights[0],minIndex=0;
                for (int j = 0; j < this.spanCount; j++) {
                    if(min>spanWeights[j]){
                        min = spanWeights[j];
                        minIndex = j;
                    }
                }
                spanWeights[minIndex] += itemHeights[i];
            }
        }
        // A bubble sort into descending order, so spanWeights[0] is the tallest span; in the
        // example above that is 160.
        for(int i = 0; i < this.spanCount; i++){
            for (int j = 0; j < this.spanCount - i - 1; j++) {
                if(spanWeights[j] < spanWeights[j+1]){
                    int temp = spanWeights[j];
                    spanWeights[j] = spanWeights[j+1];
                    spanWeights[j+1] = temp;
                }
            }
        }
        final int maxSpanWeight = spanWeights[0];

        // do not exceed parent dimensions
        int w = exactWidth ? widthSize : maxWidth+(getPaddingLeft() + getPaddingRight());
        // In vertical mode the height is the tallest span plus vertical padding. In horizontal
        // mode it is the first item's height plus padding.
        int h = exactHeight ? heightSize : (vertical ? maxSpanWeight : maxHeight)+(getPaddingTop() + getPaddingBottom());

        // Under AT_MOST the measured size is capped by the parent's bound. UNSPECIFIED leaves it
        // uncapped.
        if (!exactWidth && hasWidthSize) {
            w = Math.min(w, widthSize);
        }
        if (!exactHeight &&hasHeightSize) {
            h = Math.min(h, heightSize);
        }

        setMeasuredDimension(w, h);
    }
}
