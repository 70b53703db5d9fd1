/*
 * Shows the follow list as a grid of user cards, fetched page by page from the homeList API, with
 * pull-to-refresh, load-more and an empty view. loadData builds each request from the page counter
 * and the three filter strings. Its callback rewrites the shared items list, moves the footer
 * entry to the end and switches between the list and the empty view. The loading flag makes
 * refresh and load-more gestures wait for the previous answer. Filter and follow events restart
 * from page 1. Saved filters are read in onViewCreated, and the first load runs when the page
 * becomes visible with no rows.
 */
package com.belbetro.jianai.activity.home.tab1;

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
import com.belbetro.jianai.adapter.CityCardAdapter;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.Tab1_Content;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.Home_Suaixuan;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base)
public class Fragment_Tab1_GZ extends BaseFragment {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private ItemAdapter adapter;
    /**
     * Page number last requested; loadData sets it to 1 for every index except load-more, and the
     * callback steps it back when an answer fails.
     */
    int page = 1;
    /**
     * Starts true, so refresh and load-more gestures are ignored until the first answer arrives;
     * onResult clears it.
     */
    boolean loading = true;
    /**
     * A single footer entry, kept at the end of items by removing and re-adding it on every
     * non-empty successful answer.
     */
    FootBean footer = new FootBean();
    private ArrayList<AdapterItem> items = new ArrayList<>();

    ItemBinder itemRenderer = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int position) {
            // Type 1 rows are user cards built from Tab1_Content; type 9 rows only get a 90 dp
            // bottom padding.
            switch (item.gettype()) {
                case 1:
                    Tab1_Content content = (Tab1_Content) item.getdata();
                    View item_view = holder.getView(R.id.cl_item);
                    ImageView headerIV = (ImageView) holder.getView(R.id.tab1_header);
                    ImageLoader2.getInstance().loadCircleImage(activity, content.getHead_img(), headerIV);

                    // Tapping anywhere on the card opens that user's detail screen by uid.
                    item_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.openUserDetail(activity, v, content.getUid());
                        }
                    });

                    //是否在线
                    ViewUtils.bindOnlineStatus(holder, content.getOnline());
                    ((TextView) holder.getView(R.id.tab1_name)).setText(content.getNack_name());

                    //性别
                    ImageView genderView = (ImageView) holder.getView(R.id.tab1_sex);
                    ViewUtils.setGenderIcon(genderView, content.getSex());

                    //年龄
                    TextView tvDetail = (TextView) holder.getView(R.id.tab1_detials);
                    // Only non-empty parts are joined, so a missing star value leaves no double
                    // gap: age "25" and distance "3km" give "25  3km".
                    ArrayList<String> details = new ArrayList<>();
                    addIfNotEmpty(details, content.getAge());
                    addIfNotEmpty(details, content.getStar());
                    addIfNotEmpty(details, content.getDistance());
                    tvDetail.setText(joinDetails(details));

                    //想去数
                    ((TextView) holder.getView(R.id.tv_xiangqu)).setText(" " + content.getAim_count() + " ");

                    // 喜欢/标题
                    LinearLayout layoutHobby = (LinearLayout) holder.getView(R.id.ll_xihuan);
                    TextView tvHobby = (TextView) holder.getView(R.id.tv_xihuan);
                    ViewUtils.showTextIfNotEmpty(content.getLike(), layoutHobby, tvHobby);

                    LinearLayout layoutTitle = (LinearLayout) holder.getView(R.id.ll_allxiangqu);
                    TextView tvTopicTitle = (TextView) holder.getView(R.id.tv_allxiangqu);
                    ViewUtils.showTextIfNotEmpty(content.getTitle(), layoutTitle, tvTopicTitle);

                    MyGridView listOfGo = (MyGridView) holder.getView(R.id.tab1_tuoian);
                    // Each card's inner grid gets a fresh adapter on every bind, sized from
                    // screenWidth.
                    listOfGo.setAdapter(new CityCardAdapter(activity, content.getAim(), screenWidth));
                    break;
                case 9:
                    RelativeLayout mLayout = (RelativeLayout) holder.getView(R.id.ll_item);
                    mLayout.setPadding(0, 0, 0, dpToPx(90.0F));
                    break;

            }

        }

    };

    /**
     * 将非空字符串添加到列表
     */
    private void addIfNotEmpty(ArrayList<String> list, String value) {
        if (value != null && !value.equals("")) {
            list.add(value);
        }
    }

    /**
     * 用两个空格连接字符串列表
     */
    private String joinDetails(ArrayList<String> details) {
        // The first part goes in bare and each later part after two spaces, so there is no leading
        // or trailing separator, and an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < details.size(); i++) {
            if (i == 0) {
                sb.append(details.get(0));
            } else {
                sb.append("  " + details.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Until a filter is stored or a filter event arrives, these are sent as empty parameters.
     */
    String sexFilter = "";
    String egtFilter = "";
    String eltFilter = "";

    /**
     * 加载数据
     *
     * @param index 加载类型 0:原始 1:下拉刷新 2:加载更多 3:关注 4:筛选条件改变
     */
    private void loadData(int index) {
        // Remembers the page before this call, so a failed or empty answer can restore it.
        final int lastPage = page;

        switch (index) {
            case 2:
                page++;
                break;

            default:
                page = 1;
                break;

        }
        RequestParams params = new RequestParams();
        params.put("ucode", getDeviceId());
        // Ten rows per page; the callback compares against the same 10 to decide whether more rows
        // may follow.
        params.add("page", page + "");
        params.add("num", "10");
        params.add("type", "1");

        params.add("sex", sexFilter);
        params.add("egt", egtFilter);
        params.add("elt", eltFilter);
        new ApiRequest(activity, "homeList", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // On page 1 the old rows are dropped when the answer succeeds; a failed refresh
                // keeps them.
                if (page == 1 && msg.what == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 0:

                        String result = bundle.getString("data");

                        if (!TextUtils.isEmpty(result)) {

                            // The JSON array is parsed as Tab1_Content objects, which are appended
                            // directly to items.
                            ArrayList<AdapterItem> list = new Gson().fromJson(result, new TypeToken<List<Tab1_Content>>() {
                            }.getType());
                            if (items.contains(footer)) {
                                items.remove(footer);
                            }
                            // The footer text is cleared first, so a short page such as 4 rows
                            // ends with an empty footer, and only a full page of 10 shows the
                            // loading text.
                            footer.setText("");

                            if (list != null && list.size() > 0) {
                                items.addAll(list);
                                //满一页时显示加载中
                                if (list.size() == 10) {
                                    footer.setText("加载中……");
                                }
                            }

                            // Checked before the footer is re-added, so only real rows count; a
                            // page 1 with no rows shows the empty view.
                            if (items.size() == 0) {
                                refreshLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }

                            items.add(footer);
                            adapter.notifyDataSetChanged();
                        } else if (index == 2) {
                            // A next page without data is asked for again too.
                            page = lastPage;
                        }

                        break;
                    default:
                        // A failed next page is asked for again on the next load-more, and a
                        // failed refresh keeps the page its kept rows reached.
                        page = lastPage;
                        break;
                }

            }
        });

    }

    /**
     * A follow action reloads from page 1 with the current filters.
     */
    @Subscriber(tag = "TAG_ADDGUANZHU")
    private void onAddGuanzhu(String s) {
        //关注后刷新数据
        loadData(3);

    }

    @Subscriber(tag = "TAG_TAB_SEX_TAB1_GZ")
    private void onFilterChanged(Home_Suaixuan attr) {

        // The event's values replace the current filter and are sent as they are on the next
        // request.
        sexFilter = attr.getSex();
        egtFilter = attr.getEgt();
        eltFilter = attr.getElt();

        //关注tab1 筛选
        loadData(4);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Loads page 1 only when the list is empty, so returning to the page keeps what was
        // already loaded.
        if (items.size() == 0) {
            loadData(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewUtils.setEmptyView(activity, view, "关注列表");
        ViewUtils.setupGridRefresh(activity, refreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(int index) {
                if (!loading) {
                    loading = true;

                    // The request starts 100 ms after the gesture; loading is already set, so
                    // further gestures in that gap are dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh (index 1) always loads, but load-more only runs when items
                            // holds at least 10 entries, footer included; 4 rows plus the footer
                            // make 5, so the spinner is simply stopped.
                            if (index == 1 || index > 1 && items.size() >= 10) {
                                loadData(index);
                            } else {
                                loading = false;
                                refreshLayout.setRefreshing(false);
                            }

                        }
                    }, 100);

                }
            }
        });

        // The adapter wraps the same items list that onResult edits, so the notifyDataSetChanged
        // calls there are enough to redraw.
        adapter = new ItemAdapter(activity, items, itemRenderer);
        recyclerView.setAdapter(adapter);

        // 恢复上次筛选条件; the ages stay empty until the filter screen has stored them.
        sexFilter = (String) SpUtils.get(activity, "TAB1_GZ", "");
        // -1 marks an age range never stored; with egt saved as 20 and elt as 35, the filters
        // become "20" and "35".
        int savedEgt = (int) SpUtils.get(activity, "TAB1_GZ_egt", -1);
        int savedElt = (int) SpUtils.get(activity, "TAB1_GZ_elt", -1);
        if (savedEgt >= 0) { egtFilter = savedEgt + ""; eltFilter = savedElt + ""; }
    }
}
