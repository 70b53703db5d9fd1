package com.belbetro.jianai.activity.home.tab3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.ContentAdapter;
import com.belbetro.jianai.adapter.base.Tab3_Content;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Followed list: requests type "1" with 10 items per page.
 */
@ContentView(R.layout.fragment_base)
public class Fragment_Tab3_GZ extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_fabu)
    private ImageView publishButton;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyView;
    private ContentAdapter adapter;
    private ArrayList<Tab3_Content> contents = new ArrayList<>();
    int page = 1;
    /**
     * Starts true, so refresh and scroll callbacks are ignored until the first response arrives.
     */
    boolean loading = true;
    boolean firstLoad = true;

    @Event(R.id.iv_fabu)
    private void onPublishClick(View v) {
        EventBus.getDefault().post(12, "TAG_TAB_DINGWEI");
    }

    //新增关注
    @Subscriber(tag = "TAG_ADDGUANZHU")
    private void onAddFollowEvent(String type) {
        // Any type other than 2 restarts at page 1, so a new follow reloads from the top.
        loadPage(3);
    }

    //数据加载
    @Subscriber(tag = "TAG_TAB3_SHUJUJIAZAI")
    private void onDataLoadEvent(int type) {
        // Loads only the first time index 0 is selected. Later selections keep the existing list.
        if (type == 0 && firstLoad) {
            firstLoad = false;
            loadPage(0);
        }
    }

    private void loadPage(int type) {
        // Type 2 asks for the next page; every other value restarts. Example: after page 3, type 1
        // goes back to page 1.
        final int lastPage = page;
        if (type == 2)
            page++;
        else
            page = 1;
        RequestParams param = new RequestParams();
        param.put("ucode", getDeviceId());
        param.add("page", "" + page);
        param.add("num", "10");
        //0：推荐    1：关注
        param.add("type", "1");
        new ApiRequest(activity, "ReachList", param, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 replaces the list, so old rows are cleared before the new ones are
                // appended; a failed refresh keeps them.
                if (page == 1 && msg.what == 0) {
                    contents.clear();
                    adapter.notifyDataSetChanged();
                }
                Bundle bundle = msg.getData();
                if (msg.what == 0) {
                    String value = bundle.getString("data");
                    if (!TextUtils.isEmpty(value)) {
                        // Size before appending, so oldCount and the size after cover only the newly
                        // added rows (none when data is empty or null).
                        int oldCount = contents.size();
                        ArrayList<Tab3_Content> loaded = new Gson().fromJson(value, new TypeToken<List<Tab3_Content>>() {
                        }.getType());
                        if (loaded != null && loaded.size() > 0) {
                            contents.addAll(loaded);
                            //2：没有更多    1：还有更多
                            if (loaded.size() < 10) {
                                adapter.setFooterType(2);
                            } else {
                                adapter.setFooterType(1);
                            }
                        }
                        if (contents.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyItemRangeChanged(oldCount, contents.size() - oldCount);
                    } else if (type == 2) {
                        // A load-more without data gives its page back too.
                        page = lastPage;
                    }
                } else {
                    // A failed load-more gives its page back, so the next one asks for it again,
                    // and a failed refresh keeps the page its kept rows reached.
                    page = lastPage;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publishButton.setVisibility(View.VISIBLE);
        ViewUtils.setEmptyView(activity, view, "打卡关注");
        ViewUtils.setupRefreshList(refreshLayout, recyclerView, publishButton, new IntCallback() {
            @Override
            public void onIndex(final int index) {
                // Drops gestures while a request is in flight. onResult clears the flag.
                if (!loading) {
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Index 1 always loads. Larger indices load only when more than 8 rows
                            // are shown, so a short list never pages. Otherwise the flag and
                            // spinner are reset.
                            if (index == 1 || (index > 1 && contents.size() > 8)) {
                                loadPage(index);
                            } else {
                                loading = false;
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }, 100);
                }
            }
        });
        int dp13 = dpToPx(13.0F);
        recyclerView.setPadding(dp13, 0, dp13, 0);
        adapter = new ContentAdapter(activity, contents);
        recyclerView.setAdapter(adapter);
    }
}
