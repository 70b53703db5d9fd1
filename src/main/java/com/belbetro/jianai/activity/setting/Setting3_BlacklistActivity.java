/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more. The refresh
 * helper passes an index, and requestBlacklist maps it to a page: 2 means the next page, and any
 * other value means page 1. isLoading blocks overlapping requests and is cleared when a response
 * arrives. Each result page is appended, and the footer shows "more" after a full page of 10 or
 * "end" after a shorter one. An empty result, or the adapter's value callback once the list is
 * empty, switches the screen to the empty layout.
 */
package com.belbetro.jianai.activity.setting;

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
import com.belbetro.jianai.adapter.BlacklistAdapter;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.NoLike;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.recyclerview_base)
public class Setting3_BlacklistActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;

    /**
     * The same list object is passed to BlacklistAdapter, so additions and clears here are what
     * the adapter shows.
     */
    private List<NoLike> blacklist = new ArrayList<>();
    private BlacklistAdapter adapter;
    /**
     * True from the moment a refresh or load-more is accepted until its response comes back.
     */
    boolean isLoading;
    /**
     * The last page requested. requestBlacklist changes it before sending and restores it when no
     * data comes back.
     */
    int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("黑名单");
        ViewUtils.setEmptyView(Setting3_BlacklistActivity.this,null,"黑名单");
        ViewUtils.setupGridRefresh(Setting3_BlacklistActivity.this, refreshLayout,recyclerView, 1,
                index -> {
                    // A second pull or scroll while a request is pending is dropped, and the
                    // spinner is not reset here.
                    if (isLoading == true) return;
                    isLoading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 always loads. A later page loads only when at least 10 rows
                            // are present, one full page. For example, with 7 rows a load-more
                            // just stops the spinner.
                            if(index == 1 || (index > 1 && blacklist.size() >= 10)){
                                requestBlacklist(index);
                            }else{
                                isLoading = false;
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    },100);
                });
        // The callback checks the shared list rather than datasize. An empty list switches to the
        // empty layout.
        adapter = new BlacklistAdapter(Setting3_BlacklistActivity.this, blacklist, new ValueCallback<Integer>() {
            @Override
            public void onValue(Integer datasize) {
                LogUtils.logInfo("listInfo","listInfo.size()="+blacklist.size());
                if(blacklist.size()==0)
                    handleEmptyResult();
            }
        });
        recyclerView.setAdapter(adapter);
        // Initial load. Any index other than 2 starts from page 1.
        requestBlacklist(0);
    }

    /*---------------------------------------- request ----------------------------------------*/
    // 获取黑名单列表
    private void requestBlacklist(int index) {
        // Only index 2 advances the page. 0 and 1 restart at page 1, and so does any other value:
        // 3 would reload page 1.
        final int lastPage = page;
        if (index != 2)
            page = 1;
        else
            page++;
        RequestParams params = new RequestParams();
        // The user code and the page number are the only request parameters.
        params.add("ucode", getUcode());
        params.add("page",page+"");
        new ApiRequest(Setting3_BlacklistActivity.this, "blackList", params,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message message) {
                        // Both flags are reset for every response, success or failure, so the next
                        // refresh or load-more is accepted.
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        // what == 0 is the success path. Any other value goes to the else branch
                        // below.
                        if (message.what == 0) {
                            String data = message.getData().getString("data");
                            LogUtils.logInfo("notLike","data="+data);
                            if (!TextUtils.isEmpty(data)) {
                                // On page 1, the list is cleared before rows are added, so a
                                // refresh replaces the list rather than appending.
                                if (page == 1) {
                                    blacklist.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Gson reads the data string as a JSON array of NoLike objects.
                                ArrayList<NoLike> listInfo = new Gson().fromJson(data,  new TypeToken<List<NoLike>>() {}.getType());
                                if(listInfo != null && listInfo.size() > 0){
                                    // Fewer than 10 rows means the last page was reached. For
                                    // example, 4 rows set the footer to type 2.
                                    if(listInfo.size() < 10){
                                        adapter.setFooterType(2);//到底了
                                    }else{
                                        adapter.setFooterType(1);//上拉查看更多
                                    }
                                    emptyLayout.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    // The new rows are inserted after the old ones. For example,
                                    // 10 existing rows plus 10 new ones call
                                    // notifyItemRangeInserted(10, 10).
                                    int curSize = blacklist.size();
                                    blacklist.addAll(listInfo);
                                    adapter.notifyItemRangeInserted(curSize,listInfo.size());
                                }else{
                                    // A page with no entries is treated like an empty list. If
                                    // earlier rows exist, it only marks the end.
                                    handleEmptyResult();
                                }
                            } else {
                                // The list is kept, and so is the page it reached.
                                page = lastPage;
                            }
                        } else {
                            // A failed next page is asked for again on the next load-more, and a
                            // failed refresh keeps the page its kept rows reached.
                            page = lastPage;
                        }
                    }
                });
    }
    private void handleEmptyResult() {
        // With no rows, the list is hidden and the empty layout is shown. With rows, they stay
        // visible and the footer changes to the end state.
        if (blacklist.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setFooterType(2);
            // The footer row sits right after the entries.
            adapter.notifyItemRangeChanged(blacklist.size(),1,"刷新");
        }
    }
}
