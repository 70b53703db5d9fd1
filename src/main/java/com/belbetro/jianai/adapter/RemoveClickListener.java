/*
 * Handles a tap on a row's cancel text by sending the row user's uid with the "backer" argument
 * through ApiRequests.addToBlacklist. It passes itself to RemoveConfirmCallback, which later reads
 * its adapter and position.
 */
package com.belbetro.jianai.adapter;

import android.view.View;

import com.belbetro.jianai.entity.NoLike;
import com.belbetro.jianai.utils.ApiRequests;

class RemoveClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final NoLike item;
    final int position;

    RemoveClickListener(final BlacklistAdapter adapter, final NoLike item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ApiRequests.addToBlacklist(adapter.activity, item.getUid(), "backer", new RemoveConfirmCallback(this));

    }
}
