/*
 * Last step of the unlock chain: it runs after openMessage reports back. It writes "1" under the
 * row's key, so later binds treat the peer as unlocked, then opens the chat with the view and
 * message captured at tap time.
 */
package com.belbetro.jianai.activity.home.tab2;

import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.StringCallback;

/**
 * 解锁确认回调 - 确认解锁后打开聊天
 */
class UnlockConfirmCallback implements StringCallback {

    final VipCheckCallback vipCheckCallback;
     UnlockConfirmCallback(final VipCheckCallback vipCheckCallback) {
       this.vipCheckCallback = vipCheckCallback;
    }

    @Override
    public void onString(String data) {
        // 本地存储解锁状态
        SpUtils.put(this.vipCheckCallback.unlockCallback.binder.fragment.activity, this.vipCheckCallback.unlockCallback.key, "1");
        // 打开聊天页面
        CommonUtils.openChat(this.vipCheckCallback.unlockCallback.binder.fragment.activity, this.vipCheckCallback.unlockCallback.view, this.vipCheckCallback.unlockCallback.message);
    }
}
