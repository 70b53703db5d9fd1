/*
 * Lists the users who visited the current user's profile, fetched page by page from the
 * visitorList API and shown through an ItemAdapter. onCreate wires pull-to-refresh and load-more,
 * creates the adapter and requests page 1. Each later request goes through loadVisitors, whose
 * callback clears or appends visitor rows, re-adds the footer last and switches between the list
 * and the empty view. A loading flag set before a request and cleared in its callback keeps a new
 * refresh or load-more from starting while one is pending.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.recyclerview_base)
public class Tab4_FangKe_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * The 1-based page last requested; loadVisitors moves it forward or back to 1 and restores it
     * when an answer carries no data.
     */
    int page = 1;
    /**
     * Serves both as the num sent to the server and as the test for a full page that may have more
     * after it.
     */
    int pageSize = 15;
    boolean loading = false;

    /**
     * Kept as the last row: removed before new visitors are appended and added again after them.
     */
    FootBean footBean = new FootBean();
    ItemAdapter adapter = null;
    private ArrayList<AdapterItem> items = new ArrayList<>();

    /**
     * Binds visitor rows (type 1) and the footer (type 9); other types are left as inflated.
     */
    ItemBinder adapterCallback = new ItemBinder() {

        private void onAvatarClick(Tab4_GZFS gzfsContent, View view) {
            CommonUtils.openUserDetail(Tab4_FangKe_Activity.this, view, gzfsContent.getUid());
        }

        private void onWeixinClick(Tab4_GZFS gzfsContent, View view) {
            new DialogHelper(Tab4_FangKe_Activity.this).checkVipAndShowWeixin(Tab4_FangKe_Activity.this, gzfsContent.getWx());
        }

        @Override
        public void bind(ItemViewHolder itemHolder, AdapterItem item, int position) {
            switch (item.gettype()) {
                // Visitor row: avatar opens the user's detail, name and gender icon come from the
                // entry, and the second line ends with a coloured visit count.
                case 1:
                    Tab4_GZFS gzfsContent = (Tab4_GZFS) item.getdata();

                    itemHolder.findView(R.id.cl_guanzhu).setVisibility(View.VISIBLE);
                    ImageView guanzhu_header = (ImageView) itemHolder.findView(R.id.guanzhu_header);
                    ImageLoader2.getInstance().loadCircleImage(Tab4_FangKe_Activity.this, gzfsContent.getHead_img(), guanzhu_header);
                    guanzhu_header.setOnClickListener((view) -> onAvatarClick(gzfsContent, view));

                    TextView guanzhu_name = (TextView) itemHolder.findView(R.id.guanzhu_name);
                    guanzhu_name.setText(gzfsContent.getNack_name());

                    ImageView guanzhu_sex = (ImageView) itemHolder.findView(R.id.guanzhu_sex);
                    ViewUtils.setGenderIcon(guanzhu_sex, gzfsContent.getSex());

                    TextView guanzhu_juli = (TextView) itemHolder.findView(R.id.guanzhu_juli);
                    // The highlight starts where the age and time text end; if that text is 9
                    // characters, chars 9 to the end, the visit-count part, are coloured #EAB63E.
                    String leftText = gzfsContent.getAge() + "  " + gzfsContent.getCreate_time();
                    int highlightStart = leftText.length();
                    SpannableString spannableStr = new SpannableString(leftText + "  访问" + gzfsContent.getCount() + "次");
                    spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#EAB63E")), highlightStart, spannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    guanzhu_juli.setText(spannableStr);

                    ImageView iv_weixin = (ImageView) itemHolder.findView(R.id.iv_weixin);
                    String wx = gzfsContent.getWx();
                    // The button is hidden when the visitor has no wx value, though its click
                    // listener is still attached.
                    if (Base_PermissionActivity.isEmpty(wx)) {
                        iv_weixin.setVisibility(View.GONE);
                    } else {
                        iv_weixin.setVisibility(View.VISIBLE);
                    }
                    iv_weixin.setOnClickListener((view) -> onWeixinClick(gzfsContent, view));
                    break;
                // Footer row: 90dp bottom padding leaves room below the last visitor.
                case 9:
                    RelativeLayout ll_item = (RelativeLayout) itemHolder.findView(R.id.ll_item);
                    ll_item.setPadding(0, 0, 0, dpToPx(90));
                    break;
            }
        }
    };

    /**
     * Index 2 requests the next page; any other index restarts at page 1.
     */
    private void loadVisitors(int index) {
        // Saved so the page number can be rolled back when the answer carries no data.
        final int lastPage = page;
        if (index != 2) {
            page = 1;
        } else {
            page = page + 1;
        }

        // Sends the user code plus num and page as strings, as the visitorList API receives them.
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.add("num", "" + pageSize);
        params.add("page", "" + page);

        new ApiRequest(Tab4_FangKe_Activity.this, "visitorList", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Runs on every answer, success or not, so a finished request always frees the
                // loading flag and stops the spinner.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);

                // Data counts only when the request succeeded and the data string is non-empty; an
                // empty JSON array string still counts.
                boolean hasData = msg.what == 0 && !TextUtils.isEmpty(msg.getData().getString("data"));
                // A first-page answer with data replaces the list. A failed refresh keeps the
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
                // Only what == 0 is handled; other results change nothing beyond the flag, spinner
                // and page rollback above.
                switch (msg.what) {
                    case 0:
                        String data = bundle.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            ArrayList<Tab4_GZFS> visitors = gson.fromJson(data, new TypeToken<List<Tab4_GZFS>>() {
                            }.getType());

                            // Removing the footer first lets new visitors go after the existing
                            // rows and keeps the footer last.
                            if (items.contains(footBean)) {
                                items.remove(footBean);
                            }
                            footBean.setText("");

                            if (visitors != null && visitors.size() > 0) {
                                items.addAll(visitors);
                                // A full page of 15 suggests more may follow, so the footer shows
                                // the loading text; a shorter page leaves it blank.
                                if (visitors.size() == pageSize) {
                                    footBean.setText("加载中……");
                                }
                            }
                            // The empty view replaces the list only when no visitor rows remain
                            // after this page.
                            if (items.size() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                            items.add(footBean);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Sets the action bar title to the visitors label from the base activity's titleView.
        titleView.setText("访客");

        ViewUtils.setEmptyView(Tab4_FangKe_Activity.this, null, "访客");

        // The callback gets index 1 for a pull-to-refresh and a larger index for load-more, which
        // loadVisitors treats as next page when it is 2.
        ViewUtils.setupGridRefresh(this, swipeRefreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(int index) {
                // While a request is pending, further triggers are dropped rather than queued.
                if (!loading) {
                    loading = true;
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Load-more runs only when items already holds at least a full
                                    // page; with 7 visitors plus the footer items has 8, so the
                                    // spinner is stopped and no request is sent.
                                    if (index == 1 || (index > 1 && items.size() >= pageSize)) {
                                        loadVisitors(index);
                                    } else {
                                        loading = false;
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            }, 100);
                }
            }
        });

        // The adapter must exist before loadVisitors, whose callback calls adapter.notifyDataSetChanged().
        adapter = new ItemAdapter(this, items, adapterCallback);
        recyclerView.setAdapter(adapter);

        // Initial load of page 1; it fills the list or shows the empty view once the answer
        // arrives.
        loadVisitors(1);
    }


}
