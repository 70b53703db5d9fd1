/*
 * Shows the current user's conversations from the local table t_chatToUserRecorder, newest first,
 * followed by one footer item, and switches between the list and the empty view. loadList rebuilds
 * the whole list. It runs once at view creation, on refresh callbacks guarded by loadingMore, and
 * on several EventBus tags. deleteConversation removes a conversation's record and its messages in
 * both directions, reloads, and posts a badge event.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.db.ChatMessageDao;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.db.ChatToUserRecorderDao;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base)
public class Fragment_Tab2_Message extends BaseFragment {

    private @ViewInject(R.id.recyclerview) RecyclerView recyclerView;
    private @ViewInject(R.id.swipeRefreshLayout) SwipeRefreshLayout refreshLayout;
    private @ViewInject(R.id.ll_noresource) LinearLayout noResourceLayout;

    /**
     * The same list instance is handed to the adapter and read by SwipeDeleteClickListener for its
     * bounds check, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<AdapterItem> items = new ArrayList<>();

    ItemAdapter adapter;

    /**
     * A single footer object is reused and appended last on every non-empty load.
     */
    FootBean footer = new FootBean();

    ItemBinder itemBinder;
    {
        // The instance initializer runs during construction, so the binder exists before
        // onViewCreated hands it to the adapter.
        itemBinder = new ChatItemBinder(Fragment_Tab2_Message.this);
    }

    /**
     * Guards the load callback: a reload is queued only while this is false, the callback sets it
     * to true before queuing, and loadList sets it back to false.
     */
    boolean loadingMore = true;
    /**
     * Lets the first empty load post TAG_QIEHUANWEIZHI once; later empty loads only show the empty
     * view.
     */
    boolean firstLaunch = true;

    /**
     * Both DAOs are created in onViewCreated; loadList also creates the recorder DAO itself if it
     * is still null.
     */
    ChatToUserRecorderDao chatRecorderDao;
    ChatMessageDao chatMessageDao;

    /**
     * 值不为空时，加上前后缀放入列表
     */
    final void addIfPresent(ArrayList<String> list, String prefix, String value, String suffix) {
        // Empty values add nothing, so the caller's separators never double up around missing
        // fields.
        if (!BaseFragment.isEmpty(value)) {
            list.add(prefix + value + suffix);
        }
    }

    @Subscriber(tag = "TAG_XIAOXIHONGDIAN")
    private void onMessageRedDot(ChatMessage chatMessage) {
        // Every red-dot event triggers a full reload from the database.
        loadList(5);
    }

    @Subscriber(tag = "TAG_MESSAGE_UPDATE") private void messageUpdate(String str){loadList(4);}
    @Subscriber(tag = "TAG_LOGINFRESH") private void loginRefresh(String str){loadList(6);}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewUtils.setEmptyView(activity,view, "消息列表");
        // A refresh only queues a reload while loadingMore is false, so repeated callbacks before
        // loadList finishes are dropped.
        ViewUtils.setupGridRefresh(activity, refreshLayout, recyclerView,1,new IntCallback() {
            @Override
            public void onIndex(int index) {
                if (!loadingMore) {
                    loadingMore = true;
                    // The reload runs 100 ms later on the handler's thread, which here is the
                    // thread running onViewCreated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadList(index);
                        }
                    }, 100);
                }
            }
        });

        adapter = new ItemAdapter<>(activity, items, itemBinder);
        recyclerView.setAdapter(adapter);

        chatRecorderDao = new ChatToUserRecorderDao(activity);
        chatMessageDao = new ChatMessageDao(activity);

        // The initial load; loadingMore starts true, so refresh callbacks are ignored until this
        // call resets it.
        loadList(0);
    }

    public void loadList(int index) {
        // The list is rebuilt from scratch on each call instead of being merged.
        items.clear();
        if (null == chatRecorderDao) {
            chatRecorderDao= new ChatToUserRecorderDao(activity);
        }
        // The query keeps only rows whose belong_uid matches the inherited uid, ordered by addtime
        // with the newest first.
        List<ChatToUserRecorder> shixiuLists = chatRecorderDao.rawQuery("select * from " + "t_chatToUserRecorder" + " where belong_uid = ? order by addtime desc", new String[]{uid});
        if (null != shixiuLists && shixiuLists.size() > 0) {
            noResourceLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            items.addAll(shixiuLists);

            footer.setText("");
            items.add(footer);
            adapter.notifyDataSetChanged();

        } else {
            if(firstLaunch){
                firstLaunch = false;
                EventBus.getDefault().post("","TAG_QIEHUANWEIZHI");
            }
            noResourceLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // Both branches stop the refresh spinner and reopen the loadingMore guard.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    final void deleteConversation(String chatToUserId) {
        // The recorder row is removed for this owner and peer, then messages in both directions
        // between them.
        chatRecorderDao.rawQuery("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chatToUserId = ?",new String[]{uid, chatToUserId});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{uid, chatToUserId});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{chatToUserId, uid});
        loadList(3);
        // The badge event goes out after the reload, so any listener sees the list without this
        // conversation.
        EventBus.getDefault().post("删除红点","TAG_XIANSHINUMBER");
    }
}
