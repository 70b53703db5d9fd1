/*
 * Searches users by ID and lists them as cards in a RecyclerView. Pressing enter in the query
 * field loads page 1 of "homeList", and the scroll callback asks for later pages. Each response is
 * parsed with Gson into Tab1_Content items and appended to items, which itemBinder renders. One
 * shared footer bean is kept as the last row. The loading flag, page counter and items list are
 * shared by the scroll callback and the request callback, and the flag stops overlapping loads.
 */
package com.belbetro.jianai.activity.home.tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.ClearEditText;
import com.belbetro.jianai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索人群列表
 */
@ContentView(R.layout.activity_tab1_search)
public class Home_Search_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.tab1_ll_title)
    private View titleLayout;

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.et_query)
    private ClearEditText queryEdit;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Starts as true, so scroll callbacks do nothing until the first search's response sets it to
     * false.
     */
    boolean loading = true;
    int page = 1;
    /**
     * A single footer instance is removed and re-added on each response, which keeps it at the end
     * of the list.
     */
    FootBean footBean = new FootBean();
    private ItemAdapter listAdapter;

    @Event(R.id.ll_close)
    private void onCloseClick(View view) {
        closeActivity();
    }

    /**
     * Skips null or empty values so joinDetails never produces an empty segment.
     */
    private void addIfNotEmpty(ArrayList<String> list, String str) {
        if (str != null && !str.equals("")) {
            list.add(str);
        }
    }

    /**
     * Joins the values with "·". For example, ["25", "Leo", "3km"] becomes "25·Leo·3km", and an
     * empty list gives "".
     */
    private String joinDetails(ArrayList<String> details) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < details.size(); i++) {
            if (i == 0) {
                buffer.append(details.get(0));
            } else {
                buffer.append("·" + details.get(i));
            }
        }
        return buffer.toString();
    }


    private ArrayList<AdapterItem> items = new ArrayList<>();

    /**
     * Type 1 items are user cards built from Tab1_Content. Type 9 is the footer row, which gets
     * 20dp of bottom padding. Any other type is left unbound.
     */
    ItemBinder itemBinder = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int position) {
            switch (item.gettype()) {

                case 1:
                    final Tab1_Content content = (Tab1_Content) item.getdata();

                    View clItem = holder.findView(R.id.cl_item);
                    ImageView headerImage = (ImageView) holder.findView(R.id.tab1_header);
                    ImageLoader2.getInstance().loadCircleImage(Home_Search_Activity.this, content.getHead_img(), headerImage);
                    clItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.openUserDetail(Home_Search_Activity.this, view, content.getUid());
                        }
                    });

                    ViewUtils.bindOnlineStatus(holder, content.getOnline());

                    //名称
                    TextView tab1_name = (TextView) holder.findView(R.id.tab1_name);
                    tab1_name.setText(content.getNack_name());

                    //性别
                    ImageView sexImage = (ImageView) holder.findView(R.id.tab1_sex);
                    ViewUtils.setGenderIcon(sexImage, content.getSex());

                    //年龄，星座，距离
                    TextView tab1_detials = (TextView) holder.findView(R.id.tab1_detials);
                    ArrayList<String> details = new ArrayList<>();
                    addIfNotEmpty(details, content.getAge());
                    addIfNotEmpty(details, content.getStar());
                    addIfNotEmpty(details, content.getDistance());
                    tab1_detials.setText(joinDetails(details));

                    //想去次数
                    TextView xiangquCount = (TextView) holder.findView(R.id.tv_xiangqu);
                    // The count is padded with a space on each side.
                    xiangquCount.setText(" " + content.getAim_count() + " ");


                    LinearLayout llXihuan = (LinearLayout) holder.findView(R.id.ll_xihuan);
                    TextView tvXihuan = (TextView) holder.findView(R.id.tv_xihuan);
                    ViewUtils.showTextIfNotEmpty(content.getLike(), llXihuan, tvXihuan);

                    LinearLayout llAllxiangqu = (LinearLayout) holder.findView(R.id.ll_allxiangqu);
                    TextView tvAllxiangqu = (TextView) holder.findView(R.id.tv_allxiangqu);
                    ViewUtils.showTextIfNotEmpty(content.getTitle(), llAllxiangqu, tvAllxiangqu);

                    //目的地列表
                    MyGridView tuoGrid = (MyGridView) holder.findView(R.id.tab1_tuoian);
                    // A new adapter is built on every bind, fed the card's destination list and
                    // the screen width.
                    CityCardAdapter adapter = new CityCardAdapter(Home_Search_Activity.this, content.getAim(), screenWidth);
                    tuoGrid.setAdapter(adapter);
                    break;

                case 9:
                    RelativeLayout footerLayout = (RelativeLayout) holder.findView(R.id.ll_item);
                    footerLayout.setPadding(0, 0, 0, dpToPx(20.0F));
                    break;
            }
        }
    };

    /**
     * The query text is sent as uid. Index 2 (the scroll callback) asks for the next page and
     * appends it; any other index starts again at page 1, whose response replaces the list.
     */
    private void loadList(int pageIndex) {
        // For example, page 3 with index 2 becomes 4, while index 1 always resets to 1.
        page = pageIndex == 2 ? page + 1 : 1;
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.add("page", page + "");
        params.add("num", "10");
        params.add("uid", queryEdit.getText().toString());

        new ApiRequest(this, "homeList", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared on every response, success or failure, so the scroll callback can
                // trigger again.
                loading = false;
                // Page 1 clears the old rows before the reply is checked, so a new search removes
                // earlier results even when it fails.
                if (page == 1) {
                    items.clear();
                    listAdapter.notifyDataSetChanged();
                }

                Bundle bundle = msg.getData();
                if (msg.what == 0) {
                    String json = bundle.getString("data");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        ArrayList<Tab1_Content> finalList = gson.fromJson(json, new TypeToken<List<Tab1_Content>>() {
                        }.getType());

                        // The footer is taken out before new rows are appended so it can be
                        // re-added last.
                        if (items.contains(footBean)) {
                            items.remove(footBean);
                        }

                        // The footer text stays blank unless a full page of 10 came back, which
                        // signals there may be more. For example, 7 results leave it blank.
                        footBean.setText("");
                        if (finalList != null && finalList.size() > 0) {
                            items.addAll(finalList);

                            if (finalList.size() == 10) {
                                footBean.setText("加载中……");
                            }
                        }

                        // The footer has already been removed here, so this counts real results
                        // only. With none, the empty view shows and no footer is added.
                        if (items.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            items.add(footBean);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (pageIndex == 2) {
                        // A next page without data is asked for again too.
                        page--;
                    }
                } else if (pageIndex == 2) {
                    // A failed next page is asked for again on the next load-more.
                    page--;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is set up and the screen made immersive, and the title bar is then padded
        // to clear the status bar.
        statusBar.init();

        setImmersive(true);
        adjustStatusBarPadding(titleLayout);

        ViewUtils.setEmptyView(this, null, "搜索ID");
        ViewUtils.setupGridList(this, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(final int pageIndex) {
                // loading works as a busy flag: false means idle. Setting it to true blocks
                // repeat triggers until loadList's callback or the else branch resets it.
                if (!loading) {

                    loading = true;
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            // Index 1 always loads. Higher indexes load only when items, which
                            // includes the footer row, holds at least 10 entries; otherwise the
                            // flag is released without a request.
                            if (pageIndex == 1 || (pageIndex > 1 && items.size() >= 10)) {
                                loadList(pageIndex);
                            } else {
                                loading = false;
                            }
                        }
                    };
                    // The load runs 100 ms after the trigger.
                    handler.postDelayed(runnable, 100);
                }
            }
        });

        // The keyboard opens on start so the user can type an ID straight away.
        Type.DisplayUtils.showKeyboard(queryEdit);
        listAdapter = new ItemAdapter<>(Home_Search_Activity.this, items, itemBinder);
        recyclerView.setAdapter(listAdapter);

        queryEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs one search per enter press rather than one for the
                // down event and one for the up event. Returning false leaves the key to the
                // field's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    Type.DisplayUtils.hideKeyboard(queryEdit);
                    loadList(1);
                }
                return false;
            }
        });

    }


}
