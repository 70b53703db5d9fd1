/*
 * Runs on every draw of the RecyclerView. onDrawOver walks back from the first visible row to a
 * header, calls container.onDataChange only when that position differs from stickyPosition, and
 * hands the push-up offset to the listener's onSelect, or calls onCancel when no header exists.
 * The adapter observer clears stickyPosition whenever the data changes.
 */
package com.belbetro.jianai.widget;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a StickyHeadContainer in step with the list: the current section is the last item of
 * stickyItemType at or above the first visible row.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadContainer container;
    private final int stickyItemType;
    private OnSelectListener listener;
    private int stickyPosition = -1;
    /**
     * The adapter the observer was last registered on.
     */
    private RecyclerView.Adapter<?> observed;
    // New data may bring another section to the same position, so any change reports it afresh.
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            stickyPosition = -1;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            stickyPosition = -1;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            stickyPosition = -1;
        }
    };

    public StickyDecoration(StickyHeadContainer container, int stickyItemType) {
        this.container = container;
        this.stickyItemType = stickyItemType;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) return;
        // Registers the observer once per adapter instance; an adapter newly set on the list is
        // picked up on the next draw.
        if (adapter != observed) {
            observed = adapter;
            adapter.registerAdapterDataObserver(observer);
        }
        int count = adapter.getItemCount();
        // Example: with 10 items and the top row at position 4, the walk starts at 4. A -1 from
        // getChildAdapterPosition, or an empty adapter (count - 1 = -1), skips the walk and leads
        // to onCancel.
        int position = parent.getChildCount() > 0 ? Math.min(parent.getChildAdapterPosition(parent.getChildAt(0)), count - 1) : -1;
        while (position >= 0 && adapter.getItemViewType(position) != stickyItemType) position--;
        if (position < 0) {
            // Cleared so that the first header found later is always reported to the container.
            stickyPosition = -1;
            if (listener != null) listener.onCancel();
            return;
        }
        if (position != stickyPosition) {
            stickyPosition = position;
            container.onDataChange(position);
        }
        // The next section header pushes the sticky one up once it reaches the container's bottom.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // The check childPosition > position skips the sticky header itself, and childPosition
            // < count skips positions that are past the adapter's end.
            if (childPosition > position && childPosition < count && adapter.getItemViewType(childPosition) == stickyItemType) {
                // Example: with a container height of 40, a next header whose top is at 25 gives
                // -15; a top at 60 gives 0, so the header is never pushed down.
                offset = Math.min(0, child.getTop() - container.getHeight());
                break;
            }
        }
        if (listener != null) listener.onSelect(offset);
    }
}
