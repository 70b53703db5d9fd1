/*
 * When the request's StringCallback fires, removes the stored position from the adapter's items if
 * it is still in range, refreshes the list and reports that position to itemListener. The result
 * string is not read.
 */
package com.belbetro.jianai.adapter;

import com.belbetro.jianai.utils.StringCallback;

class RemoveConfirmCallback implements StringCallback {
    final RemoveClickListener listener;

    RemoveConfirmCallback(final RemoveClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onString(String result) {
        int listSize = listener.adapter.items.size();
        // An out-of-range position does nothing, so removal never throws an index error.
        if (listSize > listener.position) {
            listener.adapter.items.remove(listener.position);
            listener.adapter.notifyItemRemoved(listener.position);
            // notifyDataSetChanged rebinds every row, so each remaining row's RemoveClickListener
            // gets its new position.
            listener.adapter.notifyDataSetChanged();
            listener.adapter.itemListener.onValue(listener.position);
        }
    }
}
