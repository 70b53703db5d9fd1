/*
 * Applies a "delUserMsg" reply to the list. On success it removes the row at the position captured
 * at long-press time from the fragment's items and refreshes the adapter. It then switches between
 * the list and the empty layout by item count. A non-zero message.what leaves everything
 * untouched.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Message;
import android.view.View;

import com.belbetro.jianai.http.ApiRequest;

class DeleteResponseHandler implements ApiRequest.ResultCallback {
    final DeleteConfirmListener deleteConfirmListener;

    DeleteResponseHandler(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

    @Override
    public void onResult(Message message) {
        if (message.what == 0) {
            // The bounds check skips removal when items has no row at that index any more; e.g.
            // position 5 with 5 items removes nothing.
            if (deleteConfirmListener.listener.position < deleteConfirmListener.listener.liuYanItemRenderer.fragment.items.size()) {
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.items.remove(deleteConfirmListener.listener.position);
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.adapter.notifyItemRemoved(deleteConfirmListener.listener.position);
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.adapter.notifyDataSetChanged();
            }
            // loadMessages appends the footer row after each load with data, so this reaches zero
            // only when that footer is absent too.
            if (deleteConfirmListener.listener.liuYanItemRenderer.fragment.items.size() == 0) {
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.swipeRefreshLayout.setVisibility(View.GONE);
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                deleteConfirmListener.listener.liuYanItemRenderer.fragment.emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
