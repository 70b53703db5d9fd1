/*
 * Shows a paged list of message rows from the "leaveMessage" endpoint, ten per request, in a
 * swipe-refresh RecyclerView whose rows LiuYanItemRenderer binds. onViewCreated wires the refresh
 * and load-more callback, the adapter and the DAOs, then loads page one; the TAG_DETIAL_XINGQU
 * event also reloads from page one. loadMessages moves the shared page counter before each request
 * and restores it when no new rows arrive. The loading flag blocks further callbacks until a reply
 * comes back. The renderer and the delete classes reach items, adapter and both layouts through
 * package access.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.LiuYanDR;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessageDao;
import com.belbetro.jianai.db.ChatToUserRecorderDao;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base)
public class Fragment_Tab2_LiuYan extends BaseFragment {

    ChatToUserRecorderDao chatToUserRecorderDao;
    ChatMessageDao chatMessageDao;

    ItemAdapter adapter;
    /**
     * Rows in display order: LiuYanDR entries followed by the single footBean footer.
     * DeleteResponseHandler removes from this list by index.
     */
    ArrayList<AdapterItem> items = new ArrayList<>();
    /**
     * One footer object reused across loads; it carries the loading hint only after a full page.
     */
    FootBean footBean = new FootBean();
    /**
     * 1-based page last asked for; it changes before the request and is rolled back when that
     * request brings nothing.
     */
    int page = 1;

    @ViewInject(R.id.ll_noresource)
    LinearLayout emptyLayout;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Starts true, so no refresh or load-more callback acts before the first reply clears it;
     * every reply, success or failure, sets it to false.
     */
    boolean loading = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setEmptyView(activity, view, "留言列表");
        // The index from the refresh helper goes to loadMessages, where 2 means the next page and
        // any other value restarts at page one.
        ViewUtils.setupGridRefresh(activity, swipeRefreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(final int index) {
                if (!loading) {
                    loading = true;
                    // The load runs 100 ms later through a Handler on this thread's looper, with
                    // loading already set so repeated callbacks are ignored meanwhile.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(index);
                        }
                    }, 100);
                }
            }
        });
        // binder is a field initializer, so it is already set when the adapter is built here.
        adapter = new ItemAdapter<>(activity, items, binder);
        recyclerView.setAdapter(adapter);

        chatToUserRecorderDao = new ChatToUserRecorderDao(activity);
        chatMessageDao = new ChatMessageDao(activity);
        loadMessages(0);
    }


    /**
     * Any event posted with this tag reloads from page one; the uid argument is not read.
     */
    @Subscriber(tag = "TAG_DETIAL_XINGQU")
    private void onDetailXingQu(final String uid) {
        loadMessages(0);
    }

    private void loadMessages(int type) {
        // type 2 loads the next page, anything else starts again from the first page
        final int lastPage = page;
        if (type != 2) {
            page = 1;
        } else {
            page++;
        }
        RequestParams params = new RequestParams();
        params.put("ucode", getDeviceId());
        params.add("page", "" + page);
        params.add("num", "10");
        params.add("type", "1");
        new ApiRequest(activity, "leaveMessage", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message message) {
                loading = false;
                Bundle bundle = message.getData();
                if (message.what == 0) {
                    // A page-one reply replaces the whole list, so old rows and the footer are
                    // cleared first.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    String jsonString = bundle.getString("data");
                    if (!TextUtils.isEmpty(jsonString)) {
                        Gson gson = new Gson();
                        ArrayList list = (ArrayList) gson.fromJson(jsonString, new TypeToken<List<LiuYanDR>>() {
                        }.getType());
                        // The footer comes out so new rows land before it; it is added back once
                        // at the end.
                        if (items.contains(footBean)) {
                            items.remove(footBean);
                        }
                        footBean.setText("");
                        if (list != null && list.size() > 0) {
                            items.addAll(list);
                            // Only a full page of 10 sets the loading hint; a shorter page leaves
                            // the footer text blank.
                            if (list.size() == 10) {
                                footBean.setText("加载中……");
                            }
                        }
                        // The footer is not in items at this point, so the empty layout shows only
                        // when no data rows remain.
                        if (items.size() == 0) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        items.add(footBean);
                        adapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        // A next page without data is asked for again too.
                        page = lastPage;
                    }
                } else {
                    // A failed next page is asked for again on the next load-more, and a failed
                    // refresh keeps the page its kept rows reached.
                    page = lastPage;
                }
            }
        });
    }

    /**
     * Appends value plus postfix only when isEmpty reports the value non-empty; the renderer uses
     * it to collect the age, star and address parts.
     */
    final void addIfNotEmpty(ArrayList<String> values, String value, String postfix) {
        if (!isEmpty(value))
            values.add(value + postfix);
    }

    /**
     * Holds this fragment so that row binding can reach activity, items and addIfNotEmpty.
     */
    ItemBinder binder = new LiuYanItemRenderer(this);

}
