/*
 * Reacts to the delete confirmation dialog. On result 2 it posts a "delUserMsg" request with the
 * device id and the long-pressed row's uid. The reply goes to DeleteResponseHandler, which reads
 * the row position back through this object.
 */
package com.belbetro.jianai.activity.home.tab2;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.DialogHelper;

class DeleteConfirmListener implements DialogHelper.DialogResultListener {
    final ItemLongClickListener listener;

    DeleteConfirmListener(ItemLongClickListener itemLongClickListener) {
        this.listener = itemLongClickListener;
    }

    @Override
    public void onResult(int type) {
        // Only result 2 sends the request; any other dialog result does nothing.
        if (type == 2) {
            RequestParams params = new RequestParams();
            params.put("ucode", listener.liuYanItemRenderer.fragment.getDeviceId());
            params.add("uid", "" + listener.liuYanDR.getUid());
            new ApiRequest(listener.liuYanItemRenderer.fragment.activity, "delUserMsg", params, new DeleteResponseHandler(this));
        }
    }
}
