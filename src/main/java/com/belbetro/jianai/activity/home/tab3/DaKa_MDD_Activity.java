/*
 * Shows a destination picker: a left column of range options from the "continent" field and a
 * two-column grid of destinations fetched from the "findAddress" API. Picking an option stores its
 * key in rangeType and reloads the grid. For any range other than "热门", results are grouped by
 * cnname with header rows, and an index layout and sticky header are shown. Event-bus subscribers
 * reload the grid when CitySelector reports full, or scroll it to a named group. The singleton
 * CitySelector is limited to one selection in onCreate and cleared in onDestroy.
 */
package com.belbetro.jianai.activity.home.tab3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab1.Home_AddMdd_Activity;
import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.MessageEvent;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.view.LineBreakLayout;
import com.belbetro.jianai.view.MutilRadioGroup;
import com.belbetro.jianai.widget.CityAdapter;
import com.belbetro.jianai.widget.OnSelectListener;
import com.belbetro.jianai.widget.StickyDecoration;
import com.belbetro.jianai.widget.StickyHeadContainer;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab3_add_mudidi)
public class DaKa_MDD_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.multiply_title)
    private MutilRadioGroup titleGroup;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_header)
    private LineBreakLayout headerLayout;
    @ViewInject(R.id.shc_pictrues)
    private StickyHeadContainer stickyContainer;
    private CityAdapter adapter;
    @ViewInject(R.id.tv_picture_time)
    private TextView pictureTimeView;
    /**
     * Read from the "weizhi" extra and passed on to the search screen and to CityAdapter.
     */
    String location;

    /**
     * The cnname of the previous result while grouping. It is reset to "" on each successful load,
     * so the first result gets a header unless its cnname is itself "".
     */
    String lastCityName = "";

    /**
     * Sent as "range". While it equals "热门" the results are shown flat, with no headers or index.
     */
    String rangeType = "热门";

    /**
     * Sent as "cnname". It is never reassigned here; the loop variable of the same name in
     * loadDestinations shadows it.
     */
    String cityName = "";

    /**
     * The same list is handed to CityAdapter, so changing it and calling notifyDataSetChanged
     * redraws the grid. It holds both data rows and PICTURE_TITLE header rows.
     */
    List<Tab3_Mdd_Child> destinations = new ArrayList<>();

    /**
     * The payload is ignored; a reload happens only when CitySelector reports full. The two
     * subscribers below behave the same way for their tags.
     */
    @Subscriber(tag = "TAG_TAB1_SELETE_CITY")
    private void onTab1CityChanged(Tab3_Mdd_Child content) {
        if (CitySelector.getInstance().isFull()) {
            reloadDestinations();
        }
    }

    @Subscriber(tag = "TAG_TAB3_PUBLIC_CITY")
    private void onTab3PublicCityChanged(Tab3_Mdd_Child content) {
        if (CitySelector.getInstance().isFull()) {
            reloadDestinations();
        }
    }

    @Subscriber(tag = "TAG_TAB3_SELETE_CITY")
    private void onTab3SelectCityChanged(Tab3_Mdd_Child content) {
        if (CitySelector.getInstance().isFull()) {
            reloadDestinations();
        }
    }

    @Event(R.id.et_name)
    private void onSearchClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("weizhi",location);
        startActivityWithBundle(DaKa_Search_Activity.class,bundle);
    }

    /**
     * Each RadioButton gets its option index as its id. That lets checkedId serve as both the
     * child index in titleGroup and the index into continentField.getOption().
     */
    private void initCategoryList() {
        final ResField continentField = ResourceManager.findFieldByName("continent");
        titleGroup.removeAllViews();
        titleGroup.setVisibility(View.VISIBLE);
        titleGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Every row is reset to the plain colour first so that neighbour shapes from the
                // previous selection do not linger. For example, checking 2 of 4 gives row 0
                // plain, row 1 the bottom shape, row 2 the highlight and row 3 the top shape.
                for (int i = 0; i < titleGroup.getChildCount(); i++) {
                    ((LinearLayout) titleGroup.getChildAt(i)).setBackgroundResource(R.color.ebebeb);
                }
                if (group.getChildAt(checkedId) instanceof LinearLayout) {
                    ((LinearLayout) group.getChildAt(checkedId)).setBackgroundResource(R.mipmap.city_chose_bg_pre);
                }
                if (checkedId - 1 >= 0) {
                    ((LinearLayout) titleGroup.getChildAt(checkedId - 1)).setBackgroundResource(R.drawable.shape_tab3_mdd_bottom);
                }
                if (checkedId + 1 < titleGroup.getChildCount()) {
                    ((LinearLayout) titleGroup.getChildAt(checkedId + 1)).setBackgroundResource(R.drawable.shape_tab3_mdd_top);
                }
                rangeType = continentField.getOption().get(checkedId).getK();
                loadDestinations();
            }
        });
        ArrayList<Tab3_Option> option = continentField.getOption();
        for (int i = 0; i < option.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab3_mdd_items_left, null);
            RadioButton button = (RadioButton) view.findViewById(R.id.tv_text);
            button.setText(option.get(i).getK());
            button.setId(i);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40.0F)));
            // The starting backgrounds match what the listener draws for index 0: highlight on row
            // 0 and the top shape on row 1.
            if (i == 0) {
                button.setChecked(true);
            }
            if (i == 1) {
                view.setBackgroundResource(R.drawable.shape_tab3_mdd_top);
            } else if (i == 0) {
                view.setBackgroundResource(R.mipmap.city_chose_bg_pre);
            } else {
                view.setBackgroundResource(R.color.ebebeb);
            }
            titleGroup.addView(view);
        }
    }

    private void onAddMddClick(View view) {
        openActivity(Home_AddMdd_Activity.class);
    }

    private void reloadDestinations() {
        loadDestinations();
    }

    /**
     * Posts ucode, cnname and range. The list is rebuilt only when msg.what is 0; any other result
     * leaves the grid as it was.
     */
    private void loadDestinations() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("cnname", cityName);
        params.put("range", rangeType);
        new ApiRequest(this, "findAddress", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    // The old rows are cleared and the adapter notified before parsing, so
                    // lastCityName starts fresh for grouping.
                    lastCityName = "";
                    destinations.clear();
                    adapter.notifyDataSetChanged();
                    String result = msg.getData().getString("data");

                    ArrayList<Tab3_Mdd_Child> results = new Gson().fromJson(result, new TypeToken<List<Tab3_Mdd_Child>>() {
                    }.getType());
                    // A header is added whenever a cnname differs from the one just before it.
                    // Names A, A, B, A therefore give header A, A, A, header B, B, header A, A,
                    // and labels "字母检索", A, B, A. The first label is always the fixed "字母检索".
                    if (!rangeType.equals("热门")) {
                        headerLayout.setVisibility(View.VISIBLE);
                        stickyContainer.setVisibility(View.VISIBLE);
                        ArrayList<String> lables_zimujiesuo = new ArrayList<>();
                        lables_zimujiesuo.add("字母检索");
                        for (Tab3_Mdd_Child childrenBean : results) {
                            String cityName = childrenBean.getCnname();
                            // a header entry is inserted whenever the name changes
                            if (!lastCityName.equals(cityName)) {
                                Tab3_Mdd_Child header = new Tab3_Mdd_Child(Tab3_Mdd_Child.PICTURE_TITLE);
                                header.setCnname(childrenBean.getCnname());
                                destinations.add(header);
                                lables_zimujiesuo.add(cityName);
                            }
                            lastCityName = cityName;
                            destinations.add(childrenBean);
                        }
                        // onDataChange later matches these labels by text against the sticky
                        // header name.
                        headerLayout.setLables_zimujiesuo(lables_zimujiesuo);
                    } else {
                        for (Tab3_Mdd_Child childrenBean : results) {
                            destinations.add(childrenBean);
                        }
                        headerLayout.setVisibility(View.GONE);
                        stickyContainer.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // The scroll to the top is posted with a 10 ms delay rather than called
                    // directly after notifyDataSetChanged.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Scrolls the grid so the first row whose cnname equals the event tag sits at the top. The
     * result of findPositionByName, including -1, is passed straight to
     * scrollToPositionWithOffset.
     */
    @Subscriber(tag = "TAG_CITYCONTROL")
    public void onCityControl(MessageEvent messageEvent) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(findPositionByName(messageEvent.getTag()), 0);
        }
    }
    /**
     * Linear scan that returns the first match. In a grouped list this is the header row, because
     * each header is added before its children. Returns -1 for an empty or null name, or when
     * nothing matches.
     */
    public int findPositionByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        } else {
            for (int i = 0; i < destinations.size(); i++) {
                if (destinations.get(i).getCnname().equals(name)) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * The decoration, sticky callback and adapter are all set up before initCategoryList. The load
     * callback calls adapter.notifyDataSetChanged, so the adapter must exist before any load can
     * complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("选择目的地");
        location = getIntent().getStringExtra("weizhi");
        addTextView.setVisibility(View.VISIBLE);
        addTextView.setOnClickListener(view -> onAddMddClick(view));
        // CitySelector is a shared singleton; this limit stays in place until clearSelected in
        // onDestroy.
        CitySelector.getInstance().setMaxCount(1);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The decoration watches rows of type PICTURE_TITLE and drives stickyContainer through the
        // listener: onSelect scrolls the pinned header by the offset, and onCancel resets it.
        StickyDecoration decoration = new StickyDecoration(stickyContainer, Tab3_Mdd_Child.PICTURE_TITLE);
        recyclerView.addItemDecoration(decoration);
        decoration.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onCancel() {
                stickyContainer.reset();
            }

            @Override
            public void onSelect(int offset) {
                stickyContainer.scrollChild(offset);
            }
        });
        // position is checked against the adapter's data size before use. The matching index
        // button is checked and every other one unchecked, so only one label is highlighted.
        stickyContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                List<Tab3_Mdd_Child> datas = adapter.getData();
                if (datas.size() > position) {
                    String headerName = datas.get(position).getCnname();
                    pictureTimeView.setText(headerName);
                    for (int i = 0; i < headerLayout.getChildCount(); i++) {
                        // Each index child is expected to contain a RadioButton with this id; a
                        // child without one would throw on getText.
                        RadioButton indexLabel = headerLayout.getChildAt(i).findViewById(R.id.sasasa);
                        if (indexLabel.getText().toString().equals(headerName)) {
                            indexLabel.setChecked(true);
                        } else {
                            indexLabel.setChecked(false);
                        }
                    }
                }
            }
        });

        adapter = new CityAdapter(this, destinations, location);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        initCategoryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next screen using CitySelector starts empty.
        CitySelector.getInstance().clearSelected();
    }

}
