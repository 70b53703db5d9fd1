/*
 * Shows a paged, pull-to-refresh list of user rows fetched from the "interestList" endpoint for a
 * target uid, and swaps to an empty layout when nothing is found. onViewCreated wires the refresh
 * helper and adapter, works out isOwner, then starts the first load; later refresh triggers reach
 * loadList only through the callback guarded by the shared loading flag. loadList's callback rolls
 * page back when no data comes, parses the JSON rows with Gson into the shared items list and
 * re-appends the single footer. itemListener binds each row, showing creation time and the WeChat
 * icon only when isOwner is true.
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
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.Tab4_GZFS;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base)
public class Fragment_Tab4_FSGZ_GZ extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private ItemAdapter adapter;
    /**
     * Uid whose list is requested, read from the "uid" argument; it stays null when no arguments
     * are given.
     */
    String targetUid;
    /**
     * True when targetUid is missing, empty or equal to the logged-in uid; bind uses it to reveal
     * creation time and the WeChat icon.
     */
    boolean isOwner = false;

    /**
     * One-based server page of the last request; loadList restores the previous value when an
     * answer carries no data.
     */
    int page = 1;
    int pageSize = 15;
    /**
     * Busy flag shared by the refresh callback and loadList's response handler.
     */
    boolean loading = true;
    /**
     * One footer instance is reused: each response removes it and adds it back so it always stays
     * the last item.
     */
    FootBean footer = new FootBean();
    private ArrayList<AdapterItem> items = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewUtils.setEmptyView(activity, view, "关注");
        ViewUtils.setupGridRefresh(activity, swipeRefreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(int index) {
                // loading works as a busy flag: it is raised before a request and cleared by
                // every response. Triggers that arrive while it is true are dropped. It starts
                // true, so pulls are ignored until the first load answers.
                if (!loading) {
                    loading = true;
                    // The load runs 100 ms after the trigger; loading is already true, so triggers
                    // in that gap are dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (index == 1) {
                                loadList(index);
                            } else {
                                // A later page is only fetched when the list already holds at
                                // least pageSize entries, the footer counted among them; otherwise
                                // the flag and spinner are cleared with no request.
                                if (index > 1 && items.size() >= pageSize) {
                                    loadList(index);
                                } else {
                                    loading = false;
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    }, 100);
                }
            }
        });

        adapter = new ItemAdapter(activity, items, itemListener);
        recyclerView.setAdapter(adapter);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            targetUid = bundle.getString("uid");
        }

        if (targetUid == null || targetUid.equals("") || targetUid.equals(uid)) {
            isOwner = true;
        }

        // Index 0 makes loadList start at page 1; the guard skips the request when a rebuilt view
        // finds items still held by this fragment.
        if (items.size() == 0) {
            // 刷新
            loadList(0);
        }
    }

    /** 加载服务器列表数据，index为2时加载下一页，否则从第一页开始 */
    private void loadList(final int index) {
        // Only index 2 advances the page; every other index restarts at 1. For example, from page
        // 3 a next-page call asks for page 4, and lastPage keeps 3 so an empty answer can return
        // page to 3.
        final int lastPage = page;
        if (index != 2) {
            page = 1;
        } else {
            page++;
        }

        // Sends device id, page, page size, a fixed type of "2" and the target uid.
        RequestParams p = new RequestParams();
        p.put("ucode", getDeviceId());
        p.add("page", page + "");
        p.add("num", pageSize + "");
        p.add("type", "2");
        p.add("uid", targetUid);

        new ApiRequest(activity, "interestList", p, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {

                loading = false;
                swipeRefreshLayout.setRefreshing(false);

                // A response counts as data only when its what code is 0 and its "data" string is
                // non-empty.
                boolean hasData = msg.what == 0 && !TextUtils.isEmpty(msg.getData().getString("data"));
                // Only a page-1 answer with data empties the list, so a failed refresh keeps the
                // rows shown.
                if (page == 1 && hasData) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                Bundle bundle = msg.getData();
                // An answer without data gives the page back: a next page is asked for again, and a
                // failed refresh keeps the page its kept rows reached.
                if (!hasData) {
                    page = lastPage;
                }

                switch (msg.what) {
                    case 0:
                        String data = bundle.getString("data");
                        if(!TextUtils.isEmpty(data)){

                            Gson gson = new Gson();  // 创建 Gson 对象
                            Type type = new TypeToken<List<Tab4_GZFS>>() {}.getType();
                            // Gson builds an ArrayList for a List target, so the assignment holds;
                            // its elements are Tab4_GZFS objects.
                            ArrayList<AdapterItem> list = gson.fromJson(data, type);

                            // 暂时先去除footview
                            if (items.contains(footer)) {
                                // The footer is taken out first so new rows land before it, not
                                // after it.
                                items.remove(footer);
                            }
                            footer.setText("");

                            if (list != null && list.size() > 0) {
                                items.addAll(list);

                                // A full page (15 rows) hints more may follow, so the footer shows
                                // the loading text; a shorter page leaves it blank.
                                if (list.size() == pageSize) {
                                    footer.setText("加载中……");
                                }
                            }

                            // Checked before the footer is added, so the empty layout appears only
                            // when no user rows exist.
                            if (items.size() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                noResourceLayout.setVisibility(View.VISIBLE);
                            } else {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                noResourceLayout.setVisibility(View.GONE);
                            }
                            items.add(footer);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openProfile(Tab4_GZFS gzfs, View view) {
        // 打开用户详情页面
        CommonUtils.openUserDetail(activity, view, gzfs.getUid());
    }

    private void openWechat(String wechatname, View view){
        DialogHelper dialog = new DialogHelper(activity);
        dialog.checkVipAndShowWeixin(activity, wechatname);
    }

    /** item监听事件 */
    ItemBinder itemListener = new ItemBinder() {

        @Override
        public void bind(ItemViewHolder holder, AdapterItem t, final int position) {
            // Type 1 is a user row and type 9 is the footer.
            switch (t.gettype()){
                case 1:
                    final Tab4_GZFS gzfs = (Tab4_GZFS) t.getdata();

                    ImageView imageView = (ImageView) holder.getView(R.id.guanzhu_header);
                    ImageLoader2.getInstance().loadCircleImage(activity, gzfs.getHead_img(), imageView);
                    imageView.setOnClickListener(view -> openProfile(gzfs, view));

                    TextView guanzhu_name = (TextView) holder.getView(R.id.guanzhu_name);
                    guanzhu_name.setText(gzfs.getNack_name());

                    ImageView rl_sex = (ImageView)holder.getView(R.id.guanzhu_sex);
                    ViewUtils.setGenderIcon(rl_sex,gzfs.getSex());
                    String timeText = "";

                    String createTime = gzfs.getCreate_time();
                    // Creation time is shown only to the owner; others see just the age.
                    if(isOwner){
                        timeText = createTime;
                    }

                    TextView guanzhu_juli = (TextView) holder.getView(R.id.guanzhu_juli);
                    guanzhu_juli.setText(gzfs.getAge() + "  " + timeText);

                    ImageView iv_weixin = (ImageView) holder.getView(R.id.iv_weixin);
                    final String wx = gzfs.getWx();
                    // The icon is visible only for the owner and only when the row has a WeChat
                    // name; the click listener is set either way.
                    if(!BaseFragment.isEmpty(wx) && isOwner){
                        iv_weixin.setVisibility(View.VISIBLE);
                    } else {
                        iv_weixin.setVisibility(View.GONE);
                    }
                    iv_weixin.setOnClickListener(view -> openWechat(wx, view));

                    break;
                case 9:
                    // Bottom padding of 90 dp on the footer keeps the last row clear of the screen
                    // bottom.
                    RelativeLayout ll_item = (RelativeLayout) holder.getView(R.id.ll_item);
                    ll_item.setPadding(0, 0, 0, dpToPx(90));
                    break;
            }
        }
    };
}
