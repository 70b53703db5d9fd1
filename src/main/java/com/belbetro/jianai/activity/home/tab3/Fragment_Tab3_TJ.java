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
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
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
 * Recommended list: requests type "0", optionally filtered by cityId sent as "aid". Empty means no
 * filter.
 */
@ContentView(R.layout.fragment_base)
public class Fragment_Tab3_TJ extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_fabu)
    private ImageView publishButton;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyView;
    private ContentAdapter adapter;
    int page = 1;
    int pageSize = 10;
    boolean loading = true;
    boolean firstLoad = true;
    private ArrayList<Tab3_Content> contents = new ArrayList<>();
    String cityId = "";

    @Event(R.id.iv_fabu)
    private void onPublishClick(View v) {
        EventBus.getDefault().post(12, "TAG_TAB_DINGWEI");
    }

    //当城市变化时
    @Subscriber(tag = "TAG_TAB3_CITY_CHANGE")
    private void onCityChanged(String city) {
        // Only the reset value "" reloads here. Non-empty titles come from onCitySelected, which
        // reloads itself.
        if (city.equals("")) {
            cityId = "";
            loadPage(3);
        }
    }

    //当选城市时
    @Subscriber(tag = "TAG_TAB3_SELETE_CITY")
    private void onCitySelected(Tab3_Mdd_Child city) {
        // cityId is set before posting and loading, so the request carries the new filter.
        cityId = city.getAid();
        // The title updates the home tab label. This fragment's own handler ignores non-empty
        // values, so no second load happens.
        EventBus.getDefault().post(city.getTitle(), "TAG_TAB3_CITY_CHANGE");
        loadPage(3);
    }

    @Subscriber(tag = "TAG_TAB3_SHANCHUDAKA")
    private void onClockInRemoved(String type) {
        if (type.equals("1"))
            loadPage(0);
    }

    //数据加载
    @Subscriber(tag = "TAG_TAB3_SHUJUJIAZAI")
    private void onDataLoadEvent(int type) {
        // Index 1 loads once. Type 2 forces a page-1 reload every time it is posted.
        if (type == 1 && firstLoad) {
            firstLoad = false;
            loadPage(0);
        }
        if (type == 2) {
            loadPage(0);
        }
    }

    private void loadPage(int type) {
        final int lastPage = page;
        if (type == 2)
            page++;
        else
            page = 1;
        RequestParams param = new RequestParams();
        param.put("ucode", getDeviceId());
        param.add("page", "" + page);
        param.add("num", "" + pageSize);
        param.add("aid", "" + cityId);
        final String aid = cityId;
        //0：推荐    1：关注
        param.add("type", "0");
        new ApiRequest(activity, "ReachList", param, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // An answer for an earlier destination filter is dropped; the request for the
                // current one follows it.
                if (!aid.equals(cityId)) return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 gets a fresh adapter on the emptied list instead of reusing the previous
                // one. A failed refresh keeps the rows shown.
                if (page == 1 && msg.what == 0) {
                    contents.clear();
                    adapter = new ContentAdapter(activity, contents);
                    recyclerView.setAdapter(adapter);
                }
                Bundle bundle = msg.getData();
                if (msg.what == 0) {
                    String value = bundle.getString("data");
                    if (!TextUtils.isEmpty(value)) {
                        int oldCount = contents.size();
                        ArrayList<Tab3_Content> loaded = new Gson().fromJson(value, new TypeToken<List<Tab3_Content>>() {
                        }.getType());
                        //2：没有更多    1：还有更多
                        if (loaded != null && loaded.size() > 0) {
                            contents.addAll(loaded);
                            if (loaded.size() < 10) {
                                adapter.setFooterType(2);
                            } else {
                                adapter.setFooterType(1);
                            }
                        } else {
                            // An empty page also marks the end of the list.
                            adapter.setFooterType(2);
                        }
                        if (contents.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // Never below 1, even when the page came back empty.
                        int size = contents.size() - oldCount;
                        if (size == 0) {
                            size = 1;
                        }
                        adapter.notifyItemRangeChanged(oldCount, size);
                        // Returns to the top only on the first page of a city-filtered query that
                        // found something.
                        if (page == 1 && contents.size() > 0
                                && !cityId.equals(""))
                            //在查询某地区返回顶部
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        // An empty page undoes the increment, so the next load-more asks for the
                        // same page again. Example: page 3 empty → page 2, next type 2 requests 3.
                        // An empty page 1 leaves page at 0.
                        if (contents.size() == oldCount) {
                            page--;
                        }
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
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publishButton.setVisibility(View.VISIBLE);
        ViewUtils.setEmptyView(activity, view, "打卡推荐");
        ViewUtils.setupRefreshList(refreshLayout, recyclerView, publishButton, new IntCallback() {
            @Override
            public void onIndex(final int index) {
                // Same gesture handling as the followed list: index 1 always loads, larger indices
                // need more than 8 rows.
                if (!loading) {
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
