/*
 * Binds each row of the message list: a type-0 row shows one ChatToUserRecorder conversation, and
 * a type-9 row is the trailing footer, which gets bottom padding. For a conversation it decides
 * whether to show the last message or a locked summary of the peer's profile. That choice rests on
 * three inputs: the cached user's VIP flag, a per-peer preference entry, and whether the peer id
 * is "0". Tapping a locked row starts the chain UnlockCallback, then VipCheckCallback, then
 * UnlockConfirmCallback, which writes "1" under the same preference key. The swipe delete button
 * clears that key and removes the conversation through the fragment.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.entity.Params;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DateUtils;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.EasySwipeMenuLayout;

import java.util.ArrayList;

/**
 * 聊天项目绑定器
 * 负责将聊天数据绑定到列表项视图
 */
class ChatItemBinder implements ItemBinder {

    /**
     * 外部类引用
     */
    final Fragment_Tab2_Message fragment;

    /**
     * 构造函数
     * @param fragment 外部类引用
     */
     ChatItemBinder(final Fragment_Tab2_Message fragment) {
       // The fragment supplies the activity, the shared items list and the helpers (addIfPresent,
       // dpToPx, deleteConversation) that every listener created here reaches through this binder.
       this.fragment = fragment;
    }

    /**
     * 将数据绑定到列表项视图
     * @param holder 视图持有者
     * @param item 数据项
     * @param position 位置
     */
    @Override
    public void bind(ItemViewHolder holder, AdapterItem item, int position) {
        // 根据视图类型处理不同的数据项
        switch (item.gettype()) {
            case 0:// 聊天项目
                // The cast assumes every type-0 item is a ChatToUserRecorder; loadList adds
                // exactly these records ahead of the footer.
                ChatToUserRecorder chat1 = (ChatToUserRecorder) item.getdata();
                
                LogUtils.logInfo("messageInfos", "chat1=" + chat1.toString());
                ImageView imageView = (ImageView) holder.findView(R.id.iv_header);
                TextView tvNum = (TextView) holder.findView(R.id.tv_num);
                TextView tvName = (TextView) holder.findView(R.id.tv_name);
                TextView tvContent = (TextView) holder.findView(R.id.tv_content);
                TextView tvGuanzhu = (TextView) holder.findView(R.id.tv_guanzhu);
                TextView tvTime = (TextView) holder.findView(R.id.tv_time);
                ImageView ivSuo = (ImageView) holder.findView(R.id.iv_suo);
                View delete = holder.findView(R.id.tv_shanchu);
                EasySwipeMenuLayout easySwipeMenuLayout = (EasySwipeMenuLayout) holder.findView(R.id.es);
                View viewById = holder.findView(R.id.cl_item);
                
                // Peer id "0" is handled as the admin conversation. It is never locked, tapping
                // its avatar does nothing, and tapping the row opens Tab2_Chat_Activity directly
                // instead of going through openChat.
                boolean isAdminMessage = (chat1.getChatToUserId()).equals("0");
                
                // 设置头像点击事件
                imageView.setOnClickListener(v -> {
                    // The check runs at click time but uses the value captured at bind time.
                    if (!isAdminMessage) {
                        CommonUtils.openUserDetail(fragment.activity, v, chat1.getChatToUserId());
                    }
                });
                
                // 设置未读消息数
                ViewUtils.setUnreadBadge(chat1.getNum(), tvNum);
                tvName.setText(chat1.getTouid_name());
                ImageLoader2.getInstance().loadImageNoCache(fragment.activity, chat1.getTouid_logo(), imageView);
                
                Params params = chat1.getParams();
                // The cached user supplies the uid used in the unlock key, in the isMyRequest test
                // and as the sender of the outgoing ChatMessage.
                UserInfo userInfo = ApiRequests.getCachedUserInfo(fragment.activity);
                String serverId = userInfo.getUid();
                
                // Unlock state is stored per current user and peer, so with uid "123" and peer
                // "456" the key is "js_123_456". UnlockConfirmCallback sets it to "1" and
                // SwipeDeleteClickListener resets it to "".
                String keys = "js_" + serverId + "_" + chat1.getChatToUserId();
                LogUtils.logInfo("SPUtils", "guanjiankey=" + keys);
                
                // True when the current user is the from side of the conversation. It decides
                // which half of Params (t_ or f_ fields) describes the peer, and it flips the
                // meaning of the follow flags below.
                boolean isMyRequest = serverId.equals(chat1.getFrom_uid());
                String str = (String) SpUtils.get(fragment.activity, keys, "");
                LogUtils.logInfo("SPUtils", "jiesuo=" + str);
                boolean isVip = userInfo.getisVip();
                // Only the exact value "1" counts as unlocked; the default "" and any other stored
                // value leave the row locked.
                boolean isUnlocked = str != null && str.equals("1");
                LogUtils.logInfo("SPUtils", "jieguosuo=" + isUnlocked);
                
                int contentType = chat1.getType();
                
                // VIP、已解锁或系统消息时显示消息内容，否则显示对方资料并上锁
                if (isVip || isUnlocked || isAdminMessage) {
                    ivSuo.setVisibility(View.GONE);
                    // Type 2 shows an image placeholder and type 3 a voice placeholder; every
                    // other type shows the raw message content.
                    switch (contentType) {
                        case 2:
                            tvContent.setText("[图片]");
                            break;
                        case 3:
                            tvContent.setText("[语音]");
                            break;
                        default:
                            tvContent.setText(chat1.getContent());
                            break;
                    }
                } else {
                    // The locked summary shows the peer's age, star and address, skipping empty
                    // ones via addIfPresent. They are joined by two spaces, then three spaces and
                    // the distance with "km". For example, age "25", no star, address "X" and
                    // distance "3" give "25  X   3km".
                    ArrayList<String> userInfoList = new ArrayList<>();
                    if (isMyRequest) {
                        fragment.addIfPresent(userInfoList, "", params.getT_age(), "");
                        fragment.addIfPresent(userInfoList, "", params.getT_star(), "");
                        fragment.addIfPresent(userInfoList, "", params.getT_address(), "");
                    } else {
                        fragment.addIfPresent(userInfoList, "", params.getF_age(), "");
                        fragment.addIfPresent(userInfoList, "", params.getF_star(), "");
                        fragment.addIfPresent(userInfoList, "", params.getF_address(), "");
                    }
                    String distance = params.getDistance();
                    if (!BaseFragment.isEmpty(distance)) {
                        // An empty distance becomes "", so the text then ends in three trailing
                        // spaces.
                        distance = "" + distance + "km";
                    } else {
                        distance = "";
                    }
                    String contactInfo = "";
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            contactInfo = contactInfo + userInfoList.get(i);
                        } else {
                            contactInfo = contactInfo + userInfoList.get(i) + "  ";
                        }
                    }
                    tvContent.setText(contactInfo + "   " + distance);
                    ivSuo.setVisibility(View.VISIBLE);
                }
                // These copies are what the click lambda reads, so a tap acts on the VIP and
                // unlock state seen when the row was last bound, not on the current preference
                // value.
                final String key = keys;
                final boolean vip = isVip;
                final boolean unlocked = isUnlocked;
                
                // 设置聊天项点击事件
                viewById.setOnClickListener(v -> {
                    // The outgoing message is built fresh on every tap from the cached user and
                    // the record. It is then handed to openChat, to the unlock chain, or passed as
                    // the "obj_send" extra.
                    ChatMessage sendMessage = new ChatMessage();
                    sendMessage.setFrom_uid(userInfo.getUid());
                    sendMessage.setUid_name(userInfo.getNack_name());
                    sendMessage.setUid_logo(userInfo.getHead_img());
                    sendMessage.setTo_uid(chat1.getChatToUserId());
                    sendMessage.setTouid_logo(chat1.getTouid_logo());
                    sendMessage.setTouid_name(chat1.getTouid_name());
                    if (!isAdminMessage) {
                        // A locked peer first goes through checkMessageStatus; its string result
                        // is fed to UnlockCallback, which shows the unlock dialog.
                        if (vip || unlocked) {
                            CommonUtils.openChat(fragment.activity, v, sendMessage);
                        } else {
                            // 解锁聊天
                            ApiRequests.checkMessageStatus(fragment.activity, chat1.getChatToUserId(),
                                    new UnlockCallback(this, chat1, key, v, sendMessage));
                        }
                    } else {
                        Intent intent = new Intent(fragment.activity, Tab2_Chat_Activity.class);
                        intent.putExtra("obj_send", sendMessage);
                        fragment.activity.startActivity(intent);
                        // The slide-in animation is applied right after startActivity so that it
                        // affects this transition.
                        fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                // Follow labels depend on perspective. Both flags set gives "互相关注", and neither
                // hides the label. When only one is set and the current user is the from side,
                // f_follow alone gives "已关注" and t_follow alone gives "粉丝"; when the user is the
                // to side, the mapping is reversed.
                boolean f_follow = params.getF_follow();
                boolean t_follow = params.getT_follow();
                // 设置关注状态
                if (f_follow && t_follow) {
                    tvGuanzhu.setVisibility(View.VISIBLE);
                    tvGuanzhu.setText("互相关注");
                } else if (!f_follow && !t_follow) {
                    tvGuanzhu.setVisibility(View.GONE);
                } else {
                    tvGuanzhu.setVisibility(View.VISIBLE);
                    if (isMyRequest) {
                        if (f_follow) {
                            tvGuanzhu.setText("已关注");
                        } else {
                            tvGuanzhu.setText("粉丝");
                        }
                    } else {
                        if (f_follow) {
                            tvGuanzhu.setText("粉丝");
                        } else {
                            tvGuanzhu.setText("已关注");
                        }
                    }
                }
                // addtime is turned into a string before formatting, so any numeric type works
                // here.
                tvTime.setText(DateUtils.formatTodayTimeOrDate("" + chat1.getAddtime()));
                // The listener keeps the bind-time position and key; the position is only checked
                // against the list size when the button is pressed.
                delete.setOnClickListener(new SwipeDeleteClickListener(ChatItemBinder.this, position, key, chat1, easySwipeMenuLayout));
                return;
            case 9:// 底部填充项
                RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.ll_item);
                // dpToPx converts the 90 dp bottom padding to pixels for the current screen
                // density.
                relativeLayout.setPadding(0, 0, 0, fragment.dpToPx(90.0f));
                return;
            default:
                return;
        }
    }

}
