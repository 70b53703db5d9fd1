/*
 * Receives the string returned by checkMessageStatus and shows the chat-jump dialog with the
 * peer's avatar and that string. The dialog's result goes to VipCheckCallback. The binder, record,
 * key, tapped view and message stored here are read later through that chain.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.view.View;

import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.StringCallback;

/**
 * 解锁回调 - 处理聊天解锁确认
 */
class UnlockCallback implements StringCallback {

    final ChatItemBinder binder;

    final ChatToUserRecorder recorder;

    final String key;

    final View view;

    final ChatMessage message;

     UnlockCallback(final ChatItemBinder binder, final ChatToUserRecorder recorder, final String key, final View view, final ChatMessage message) {
       this.binder = binder;
         this.recorder = recorder;
         this.key = key;
         this.view = view;
         this.message = message;
    }

    @Override
    public void onString(String data) {
        // 显示聊天跳转对话框
       new DialogHelper(binder.fragment.activity);
        // showChatJumpDialog is called statically; the instance created just above is not
        // referenced.
        DialogHelper.showChatJumpDialog(binder.fragment.activity, recorder.getTouid_logo(), data, new VipCheckCallback(this));
    }
}
