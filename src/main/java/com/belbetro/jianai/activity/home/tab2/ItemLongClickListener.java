/*
 * Stores a row's LiuYanDR and adapter position at bind time. A long press opens a confirmation
 * dialog naming the user. The answer goes to DeleteConfirmListener, and the delete reply later
 * removes the row at this stored index.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.view.View;

import com.belbetro.jianai.adapter.base.LiuYanDR;
import com.belbetro.jianai.utils.DialogHelper;

class ItemLongClickListener implements View.OnLongClickListener {
    final LiuYanItemRenderer liuYanItemRenderer;
    final LiuYanDR liuYanDR;
    final int position;

    ItemLongClickListener(LiuYanItemRenderer liuYanItemRenderer,LiuYanDR liuYanDR,int position) {
        this.liuYanItemRenderer = liuYanItemRenderer;
        this.liuYanDR = liuYanDR;
        this.position=position;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogHelper dialogHelper = new DialogHelper(liuYanItemRenderer.fragment.activity);
        dialogHelper.showNormalDialog(2, "温馨提示", "取消", "确定", "确定取消感兴趣 " + liuYanDR.getNack_name(), new DeleteConfirmListener(this));
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
