/*
 * Handles the swipe-menu delete button for one row, using the position, unlock key, record and
 * menu layout captured at bind time. A click first checks that the position is still below the
 * current item count. If so, it clears the unlock key, so the peer shows as locked if the
 * conversation reappears, and then deletes the conversation. The menu is closed in every case.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.view.View;

import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.view.EasySwipeMenuLayout;

/**
 * 滑动删除点击监听器
 * 处理聊天消息的滑动删除操作
 */
class SwipeDeleteClickListener implements View.OnClickListener {

    final ChatItemBinder binder;

    final int position;

    final String key;

    final ChatToUserRecorder recorder;

    final EasySwipeMenuLayout swipeMenuLayout;

     SwipeDeleteClickListener(final ChatItemBinder binder, final int position, final String key, final ChatToUserRecorder recorder, final EasySwipeMenuLayout swipeMenuLayout) {
       this.binder = binder;
         this.position = position;
         this.key = key;
         this.recorder = recorder;
         this.swipeMenuLayout = swipeMenuLayout;
    }

    @Override
    public void onClick(View v) {
        // 检查项目是否存在并进行删除
        if (binder.fragment.items.size() > position) {
            SpUtils.put(binder.fragment.activity, key, "");
            binder.fragment.deleteConversation(recorder.getChatToUserId());
        }
        // 关闭滑动菜单
        swipeMenuLayout.closeMenu();
    }
}
