/*
 * Searches destinations and shows them in a two-column grid. Pressing Enter in the query box hides
 * the keyboard and sends findAddress with the typed text. A successful reply is parsed from JSON
 * into results, and one footer item is added after the matches. An empty reply shows the no-result
 * layout instead. The "weizhi" extra controls whether the add-destination entry is shown, and it
 * is appended to the mode string passed to CityAdapter.
 */
package com.belbetro.jianai.activity.home.tab3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab1.Home_AddMdd_Activity;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.ClearEditText;
import com.belbetro.jianai.widget.CityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 搜索页面
 */
@ContentView(R.layout.activity_tab1_search)
public class DaKa_Search_Activity extends Base_ActionBarActivity {
    /**
     * Read from the "weizhi" extra. The value "添加" shows the add entry, and the adapter receives
     * "搜索" plus this value, for example "搜索添加".
     */
    String searchTarget;
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    List<Tab3_Mdd_Child> results = new ArrayList<>();//搜索结果数据源

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.tv_xinzeng)
    private LinearLayout addLayout;
    @ViewInject(R.id.tab1_ll_title)
    private View titleLayout;
    @ViewInject(R.id.et_query)
    private ClearEditText queryEdit;
    @ViewInject(R.id.recyclerview)
    private RecyclerView resultRecycler;
    private CityAdapter resultAdapter;



    @Event(R.id.iv_actionBar_left)
    private void onBackClick(View view) {
        closeActivity();

    }

    //发送搜索请求
    private void searchAddress() {
        // The query is sent as it is typed, with no trimming or empty check.
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("text", queryEdit.getText().toString());
        new ApiRequest(this, "findAddress", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {//操作成功
                    //清除数据源
                    results.clear();
                    resultAdapter.notifyDataSetChanged();
                    //刷新
                    String data = msg.getData().getString("data");
                    List<Tab3_Mdd_Child> destinations = new Gson().fromJson(data, new TypeToken<List<Tab3_Mdd_Child>>() {
                    }.getType());
                    LogUtils.logInfo("comments", "comments=" + destinations.size());
                    if (destinations.size() > 0) {
                        results.addAll(destinations);//加载数据
                        // The footer is added only when there are matches, so a reply with n
                        // matches gives n + 1 grid items.
                        results.add(new Tab3_Mdd_Child(Tab3_Mdd_Child.PICTURE_FOOTER));//增加一个item
                        resultAdapter.notifyDataSetChanged();
                        // The scroll back to the first item runs 10 ms later, after the adapter
                        // has processed the new data.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultRecycler.scrollToPosition(0);

                            }
                        }, 10);

                        emptyLayout.setVisibility(View.GONE);
                        resultRecycler.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        resultRecycler.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Event(R.id.tv_xinzeng)
    private void onAddClick(View view) {
        // Opens the screen for adding a new destination. Its entry is visible only when the caller
        // passed "添加".
        openActivity(Home_AddMdd_Activity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();//隐藏actionBar
        setTranslucentStatus(true);//设置透明状态栏
        searchTarget = getIntent().getStringExtra("weizhi");
        if (searchTarget.equals("添加")) {
            addLayout.setVisibility(View.VISIBLE);
        }

        ViewUtils.setEmptyView(this, null, "搜索目的地");
        queryEdit.setHint("搜索你想去的城市/路线/景点");
        queryEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        adjustStatusBarPadding(titleLayout);
        // The grid gets 12 px of left padding and 16 px of right padding, with no vertical
        // padding.
        resultRecycler.setPadding(dpToPx(12), 0, dpToPx(16), 0);
        resultRecycler.setHasFixedSize(true);
        ((SimpleItemAnimator) resultRecycler.getItemAnimator()).setSupportsChangeAnimations(false);//关闭条目变更动画
        //定义适配器
        resultAdapter = new CityAdapter(this, results, "搜索" + searchTarget);
        // Each result takes one of two columns.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        resultRecycler.setLayoutManager(manager);
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.bindToRecyclerView(resultRecycler);
        // 初始获取焦点并显示键盘
        Type.DisplayUtils.showKeyboard(queryEdit);
        //输入框监听 回车搜索
        queryEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The search runs only on key-up, so one press sends one request. Returning false
                // leaves the key unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if ((event.getAction() == KeyEvent.ACTION_UP)) {
                        Type.DisplayUtils.hideKeyboard(queryEdit);//隐藏输入法
                        //网络请求
                        searchAddress();
                    }
                }

                return false;
            }
        });

    }


}
