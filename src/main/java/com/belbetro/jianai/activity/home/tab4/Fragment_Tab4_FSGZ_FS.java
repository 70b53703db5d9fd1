/*
 * Shows a pull-to-refresh, page-by-page list of user rows fetched from interestList with type 1
 * for the uid in the arguments. onViewCreated wires the refresh callback and the adapter, decides
 * from the uid whether the list is the viewer's own, and loads page 1 when the list is empty.
 * loadPage requests a page, and its callback merges the rows into dataList, which the adapter
 * shows and which ends with footBean after each answer that carries data. The loading flag is
 * shared by the refresh callback and the response so that gestures start no new request while one
 * is pending.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.Tab4_GZFS;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base)
public class Fragment_Tab4_FSGZ_FS extends BaseFragment {
    
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    
    private ItemAdapter adapter;
    /**
     * Set in onViewCreated when no uid was passed, it was empty, or it equals the inherited uid;
     * only then do rows show the follow time and the WeChat icon.
     */
    boolean isSelf = false;
    //请求数据所用参数
    String targetUid = "";
    /**
     * pageNum is the last page requested; loadPage moves it and rolls it back when an answer has
     * no data.
     */
    int pageNum = 1;
    int pageSize = 15;
    /**
     * Starts true so the refresh callback ignores gestures until the first response, from
     * loadPage(0), clears it.
     */
    boolean loading = true;
    /**
     * A single footer entry kept last in dataList; its text is 加载中…… only after a full page,
     * otherwise empty.
     */
    FootBean footBean = new FootBean();
    
    private ArrayList<AdapterItem> dataList = new ArrayList<>();
    
    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int index) {
            // Type 1 is a user row; type 9 only gets 90 dp of bottom padding. Other types bind
            // nothing here.
            switch (item.gettype()) {
                case 1: {
                    Tab4_GZFS bean = (Tab4_GZFS) item.getdata();
                    ImageView header = (ImageView) holder.findView(R.id.guanzhu_header);
                    ImageLoader2.getInstance().loadCircleImage(activity,
                            bean.getHead_img(), header);
                    
                    header.setOnClickListener(v -> openDetail(bean, v));
                    
                    TextView nameText = (TextView) holder.findView(R.id.guanzhu_name);
                    nameText.setText(bean.getNack_name());
                    
                    ImageView sex = (ImageView) holder.findView(R.id.guanzhu_sex);
                    ViewUtils.setGenderIcon(sex, bean.getSex());
                    
                    // The follow time shows only on the own list; otherwise the line holds just
                    // the age.
                    String gzTime = bean.getCreate_time();
                    if (!isSelf) {
                        gzTime = "";
                    }
                    TextView juligzsj = (TextView) holder.findView(R.id.guanzhu_juli);
                    juligzsj.setText(bean.getAge() + "  " + gzTime);
                    
                    // The icon shows only on the own list when the row has a wx value; the click
                    // listener is set either way and leads to the VIP check dialog.
                    ImageView weixinView = (ImageView) holder.findView(R.id.iv_weixin);
                    String weixin = bean.getWx();
                    if (!isEmpty(weixin) && isSelf) {
                        weixinView.setVisibility(View.VISIBLE);
                    } else {
                        weixinView.setVisibility(View.GONE);
                    }
                    weixinView.setOnClickListener(v -> checkWeixin(weixin, v));
                }
                break;
                case 9: {
                    RelativeLayout bglayout = (RelativeLayout) holder.findView(R.id.ll_item);
                    bglayout.setPadding(0, 0, 0, dpToPx(90.0F));
                }
                break;
            }
        }
        
        private void openDetail(Tab4_GZFS bean, View v) {
            CommonUtils.openUserDetail(activity, v, bean.getUid());
        }
        
        private void checkWeixin(String weixin, View v) {
            new DialogHelper(activity).checkVipAndShowWeixin(activity, weixin);
        }
    };
    
    /**
     * pageType 2 asks for the next page; any other value restarts at page 1. lastPage keeps the
     * previous number for rollback: at page 2, a load-more moves to 3 and an answer without data
     * sets it back to 2.
     */
    private void loadPage(final int pageType) {
        final int lastPage = pageNum;
        if (pageType == 2) {
            pageNum = pageNum + 1;
        } else {
            pageNum = 1;
        }
        
        RequestParams params = new RequestParams();
        params.put("ucode", getDeviceId());
        params.add("page", pageNum + "");
        params.add("num", pageSize + "");
        params.add("type", "1");
        params.add("uid", targetUid);
        
        new ApiRequest(activity, "interestList", params,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // Every answer, failures included, ends the load and the spinner, so the
                        // next gesture can start a new request.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        boolean hasData = msg.what == 0 && !TextUtils.isEmpty(msg.getData().getString("data"));
                        // On page 1 the old rows are dropped only for an answer with data, so a
                        // failed refresh keeps them.
                        if (pageNum == 1 && hasData) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Bundle bundle = msg.getData();
                        // An answer without data gives the page back: a next page is asked for
                        // again, and a failed refresh keeps the page its kept rows reached.
                        if (!hasData) {
                            pageNum = lastPage;
                        }
                        switch (msg.what) {
                            case 0:
                                String json = bundle.getString("data");
                                if (!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ArrayList<Tab4_GZFS> list = gson.fromJson(json,
                                            new TypeToken<List<Tab4_GZFS>>() {
                                            }.getType());
                                    // The footer is taken off before new rows are appended and put
                                    // back last, so it stays the final item. Example with pageSize
                                    // 15: 15 rows back set its text to 加载中……, while 7 rows leave
                                    // it blank.
                                    if (dataList.contains(footBean)) {
                                        dataList.remove(footBean);
                                    }
                                    footBean.setText("");
                                    
                                    if (list != null && list.size() > 0) {
                                        dataList.addAll(list);
                                        if (list.size() == pageSize) {
                                            footBean.setText("加载中……");
                                        }
                                    }
                                    
                                    // An empty list after merging swaps in the no-data layout; the
                                    // footer is still added to dataList.
                                    if (dataList.size() == 0) {
                                        refreshLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                    dataList.add(footBean);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    }
                });
        
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        ViewUtils.setEmptyView(activity, view, "粉丝");
        
        // Runs its work after 100 ms and only when no load is pending. Index 1 (refresh) always
        // loads; higher indexes load only when dataList already holds at least pageSize entries,
        // footer included, and otherwise the flag and spinner are reset.
        ViewUtils.setupGridRefresh(activity, refreshLayout, recyclerView, 1, index -> {
            if (!loading) {
                loading = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (index == 1 || index > 1 && dataList.size() >= pageSize) {
                            loadPage(index);
                        } else {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                        }
                        
                    }
                }, 100);
            }
        });
        
        adapter = new ItemAdapter(activity, dataList, itemListener);
        recyclerView.setAdapter(adapter);
        
        Bundle args = getArguments();
        if (args != null) {
            targetUid = args.getString("uid");
        }
        // Null covers a missing uid key; null, empty or the inherited uid all mark the list as the
        // viewer's own.
        if (targetUid == null || targetUid.equals("") || targetUid.equals(uid)) {
            isSelf = true;
        }
        
        // Rows survive view re-creation in this fragment instance, so only an empty list triggers
        // the first load, and pageType 0 means page 1.
        if (dataList.size() == 0) {
            loadPage(0);
        }
    }
}
