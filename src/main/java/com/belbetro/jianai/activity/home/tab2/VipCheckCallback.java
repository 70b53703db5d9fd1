/*
 * Routes the chat-jump dialog's result. A null, empty or literal "null" string requests
 * openMessage for the peer, with UnlockConfirmCallback as the next step. Any other string opens
 * the membership screen with type "消息" instead, leaving the row locked.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Bundle;

import com.belbetro.jianai.activity.home.tab4.Tab4_HuiYuan_Activity;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.StringCallback;

/**
 * 对话框结果回调
 * 有返回内容时打开会员页面，否则请求解锁消息
 */
class VipCheckCallback implements StringCallback {

    final UnlockCallback unlockCallback;
    
    VipCheckCallback(final UnlockCallback unlockCallback) {
        this.unlockCallback = unlockCallback;
    }
    
    @Override
    public void onString(String data) {
        // The literal string "null" is treated the same as a missing result.
        if (data ==  null || data.equals("")  || data.equals("null")) {
            // 打开消息处理
            ApiRequests.openMessage(unlockCallback.binder.fragment.activity, unlockCallback.recorder.getChatToUserId(), new UnlockConfirmCallback(this));
        }  else {
            // 打开VIP会员页面
            Bundle bundle = new Bundle();
            bundle.putString("type", "消息");
            unlockCallback.binder.fragment.startActivityWithBundle(Tab4_HuiYuan_Activity.class, bundle);
        }
    }
}
