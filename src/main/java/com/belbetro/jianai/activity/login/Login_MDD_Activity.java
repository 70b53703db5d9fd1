/*
 * Lets the user pick destination cities, either while registering ("注册") or when adding more
 * ("添加"), as chosen by the "mdd" extra. Continent tabs are built from the "continent" resource
 * field. Checking a tab stores its key in rangeName and calls loadCities, which fetches cities
 * from "findAddress" and rebuilds cityList. For every range except "热门", it inserts a header item
 * for each new group name and fills a letter index that the sticky header keeps in sync. Selection
 * state lives in the CitySelector singleton, which onCreate seeds and onDestroy clears. Confirm
 * submits through addPendingTravels and, on "1", closes every activity registered under "login".
 */
package com.belbetro.jianai.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab1.Home_AddMdd_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Search_Activity;
import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.MessageEvent;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.view.LineBreakLayout;
import com.belbetro.jianai.view.MutilRadioGroup;
import com.belbetro.jianai.widget.StickyHeadContainer;
import com.belbetro.jianai.widget.CityAdapter;
import com.belbetro.jianai.widget.StickyDecoration;
import com.belbetro.jianai.widget.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_add_mudidi)
public class Login_MDD_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.multiply_title)
    private MutilRadioGroup cityTypeGroup;
    @ViewInject(R.id.jinru)
    private TextView jinruText;
    @ViewInject(R.id.yixuan)
    private TextView selectedCountText;
    @ViewInject(R.id.ll_jinru)
    private View jinruLayout;

    /**
     * When true, a successful confirm also opens the home screen before the login activities are
     * finished.
     */
    boolean isRegister;
    /**
     * Value of the "mdd" extra; it is also passed to the search screen and, prefixed with "登录", to
     * the adapter.
     */
    String mddSource;
    /**
     * Group name of the previous city while loadCities builds the list; it is reset before each
     * rebuild so that the first group always gets a header.
     */
    String lastLetter = "";
    /**
     * Continent option key sent as "range"; the value "热门" produces a flat list with no headers,
     * letter index or sticky header.
     */
    String rangeName = "热门";
    /**
     * Sent as the "cnname" request parameter; this class never assigns it beyond its empty start
     * value.
     */
    String cnnameFilter = "";

    /**
     * Shared with cityAdapter, which receives this list in onCreate, so loadCities changes it in
     * place and notifies the adapter instead of replacing it. It holds headers, cities and one
     * trailing footer.
     */
    List<Tab3_Mdd_Child> cityList = new ArrayList<>();
    private CityAdapter cityAdapter;

    /**
     * The city payload is ignored; the grid is redrawn and the count label re-read from
     * CitySelector.
     */
    @Subscriber(tag = "TAG_TAB3_PUBLIC_CITY")
    private void onCityPublicEvent(Tab3_Mdd_Child child) {
        cityAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Event(R.id.rl_yes)
    private void onSearchClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("weizhi", mddSource);
        startActivityWithBundle(DaKa_Search_Activity.class, bundle);
    }

    @ViewInject(R.id.ll_title)
    private View titleLayout;

    /**
     * Adds one radio row per continent option, with its view id set to its index, so a checkedId
     * works both as a child index and as an option index. On a check, every tab is reset to grey,
     * the checked tab gets the selected background, and its neighbours get rounded shapes. For
     * example, with five tabs, checking id 2 gives tab 1 the bottom shape, tab 3 the top shape,
     * and leaves tabs 0 and 4 grey.
     */
    private void initCityTypes() {
        ResField resField = ResourceManager.findFieldByName("continent");
        cityTypeGroup.removeAllViews();
        cityTypeGroup.setVisibility(View.VISIBLE);
        cityTypeGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {

                for (int i = 0; i < cityTypeGroup.getChildCount(); i++) {
                    LinearLayout tabView = (LinearLayout) Login_MDD_Activity.this.cityTypeGroup.getChildAt(i);
                    tabView.setBackgroundResource(R.color.ebebeb);
                }
                // Guards the cast in case the child at that index is not a LinearLayout.
                if (group.getChildAt(checkedId) instanceof LinearLayout) {
                    LinearLayout checkedTab = (LinearLayout) group.getChildAt(checkedId);
                    checkedTab.setBackgroundResource(R.mipmap.city_chose_bg_pre);
                }

                // Neighbours of the checked tab get rounded corners
                if(checkedId - 1 >= 0) {
                    LinearLayout tabView = (LinearLayout) Login_MDD_Activity.this.cityTypeGroup.getChildAt(checkedId - 1);
                    tabView.setBackgroundResource(R.drawable.shape_tab3_mdd_bottom);
                }

                if(checkedId + 1 < cityTypeGroup.getChildCount()) {
                    LinearLayout tabView = (LinearLayout) Login_MDD_Activity.this.cityTypeGroup.getChildAt(checkedId + 1);
                    tabView.setBackgroundResource(R.drawable.shape_tab3_mdd_top);
                }

                rangeName = resField.getOption().get(checkedId).getK();
                loadCities();
            }
        });

        ArrayList<Tab3_Option> option = resField.getOption();
        for (int i = 0; i < option.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab3_mdd_items_left, null);
            RadioButton radioButton = view.findViewById(R.id.tv_text);
            radioButton.setText(option.get(i).getK());

            // Ids 0..n-1 are what let the listener index both the group's children and resField's
            // options with checkedId.
            radioButton.setId(i);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)));

            if (i == 0) {
                radioButton.setChecked(true);
            }

            // The starting backgrounds match the listener's output for tab 0 being checked:
            // selected for tab 0, top-rounded for tab 1, grey for the rest.
            if(i == 1) {
                view.setBackgroundResource(R.drawable.shape_tab3_mdd_top);
            }else if(i == 0) {
                view.setBackgroundResource(R.mipmap.city_chose_bg_pre);
            }else {
                view.setBackgroundResource(R.color.ebebeb);
            }

            cityTypeGroup.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        setTranslucentStatus(true);
        adjustStatusBarPadding(titleLayout);
        titleText.setText("Hello,你想去哪？");

        // Registering under "login" lets onConfirmClick close this screen together with the other
        // activities in that group.
        Base_PermissionActivity.addActivity("login", this);

        Intent intent = getIntent();
        mddSource = intent.getStringExtra("mdd");

        // The "mdd" extra must be present, because switching on a null String throws
        // NullPointerException. Any value other than the two cases leaves the views as laid out
        // and isRegister false.
        switch (mddSource) {
            case "注册":
                isRegister = true;
                jinruText.setText("进入捡爱");
                jinruLayout.setVisibility(View.VISIBLE);
                selectedCountText.setVisibility(View.VISIBLE);
                break;
            case "添加":
                isRegister = false;
                jinruLayout.setVisibility(View.VISIBLE);
                selectedCountText.setVisibility(View.VISIBLE);
                jinruText.setVisibility(View.GONE);
                break;
        }

        CitySelector.getInstance().setMaxCount(100);

        ArrayList<String> selectedCities = CitySelector.getInstance().getSelectedCities();
        updateSelectedCount();

        // Seeds CitySelector's checked list from the cities already selected when the screen
        // opens.
        ArrayList<String> checked = new ArrayList<>();
        checked.addAll(selectedCities);
        CitySelector.getInstance().setCheckedCities(checked);
        checked.addAll(selectedCities);

        rightText.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The decoration treats items of type PICTURE_TITLE as the headers that pin into
        // stickyContainer.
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
        // Keep the letter index in sync with the sticky header
        stickyContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                List<Tab3_Mdd_Child> list = cityAdapter.getData();
                // The bounds check skips positions beyond the current list. Only the index button
                // whose text equals the pinned header's name is checked, and all others are
                // cleared.
                if (list.size() > position) {
                    String headerName = list.get(position).getCnname();
                    pictureTimeText.setText(headerName);

                    for (int i = 0; i < letterLayout.getChildCount(); i++) {
                        View view = letterLayout.getChildAt(i);
                        RadioButton rb = view.findViewById(R.id.sasasa);
                        if (rb.getText().toString().equals(headerName)) {
                            rb.setChecked(true);
                        } else {
                            rb.setChecked(false);
                        }
                    }
                }
            }
        });

        // The adapter must exist before initCityTypes, because a tab check runs loadCities, which
        // notifies cityAdapter.
        cityAdapter = new CityAdapter(this, cityList, "登录" + mddSource);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.bindToRecyclerView(recyclerView);
        initCityTypes();
    }

    /**
     * Announces the change with an empty payload and clears both the checked and selected lists in
     * CitySelector, so the next instance starts from whatever is selected then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().post("", "TAG_CHANGE_XIANGQU");

        CitySelector.getInstance().clearChecked();
        CitySelector.getInstance().clearSelected();
    }

    @ViewInject(R.id.shc_pictrues)
    private StickyHeadContainer stickyContainer;

    @ViewInject(R.id.ll_header)
    private LineBreakLayout letterLayout;

    @ViewInject(R.id.tv_picture_time)
    private TextView pictureTimeText;

    @Event(R.id.ll_confirm)
    private void onConfirmClick(View view) {
        // At least one selected city is required; the server result "1" counts as success, and any
        // other flag leaves the screen open.
        if (CitySelector.getInstance().getSelectedCount() == 0) {
            CommonUtils.showToast(this, "请选择目的地");
            return;
        }
        ApiRequests.addPendingTravels(this, new StringCallback() {
            @Override
            public void onString(String flag) {
                if (flag.equals("1")) {
                    if (isRegister) {
                        openActivity(Home_MainActivity.class);
                    }
                    Base_PermissionActivity.finishActivities("login");
                }
            }
        });
    }

    @Event(R.id.rl_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    /**
     * Requests cities for the current rangeName. On success, it clears the shared list and
     * rebuilds it; on failure, the previous list stays as it was.
     */
    private void loadCities() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("cnname", cnnameFilter);
        params.put("range", rangeName);

        new ApiRequest(this, "findAddress", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    lastLetter = "";
                    cityList.clear();
                    cityAdapter.notifyDataSetChanged();

                    String data = msg.getData().getString("data");
                    ArrayList<Tab3_Mdd_Child> cities = new Gson().fromJson(data, new TypeToken<List<Tab3_Mdd_Child>>() {
                    }.getType());

                    // Group names are compared in order, so cities with cnnames X, X, Y become
                    // [header X, X, X, header Y, Y, footer], and the index becomes ["字母检索", X, Y].
                    if (!rangeName.equals("热门")) {
                        letterLayout.setVisibility(View.VISIBLE);
                        stickyContainer.setVisibility(View.VISIBLE);

                        ArrayList<String> letters = new ArrayList<>();
                        letters.add("字母检索");
                        // Insert a header item whenever the group name changes
                        for (Tab3_Mdd_Child mdd_child : cities) {
                            String letter = mdd_child.getCnname();
                            if (!lastLetter.equals(letter)) {
                                Tab3_Mdd_Child header = new Tab3_Mdd_Child(Tab3_Mdd_Child.PICTURE_TITLE);
                                header.setCnname(mdd_child.getCnname());
                                cityList.add(header);

                                letters.add(letter);
                            }
                            lastLetter = letter;
                            cityList.add(mdd_child);
                        }
                        letterLayout.setLables_zimujiesuo(letters);
                    } else {
                        for (Tab3_Mdd_Child mdd_child : cities) {
                            cityList.add(mdd_child);
                        }
                        letterLayout.setVisibility(View.GONE);
                        stickyContainer.setVisibility(View.GONE);

                    }
                    // A footer is appended in every case, so an empty response still leaves one
                    // item in the list.
                    Tab3_Mdd_Child footer = new Tab3_Mdd_Child(Tab3_Mdd_Child.PICTURE_FOOTER);
                    cityList.add(footer);
                    cityAdapter.notifyDataSetChanged();
                    // The scroll to the top is posted 10 ms later, after the notify call, rather
                    // than run right away.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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
     * The colour span starts after the two characters of "已选" and covers the digits of the count;
     * for 12, the text is "已选12个目的地" and the span covers characters 2 to 4.
     */
    private void updateSelectedCount() {
        int count = CitySelector.getInstance().getSelectedCount();
        SpannableString spanString = new SpannableString("已选" + count + "个目的地");
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), 2, 2 + (count + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedCountText.setText(spanString);
    }

    @Event(R.id.ll_addMdd)
    private void onAddMddClick(View view) {
        openActivity(Home_AddMdd_Activity.class);
    }

    /**
     * The event's tag carries a city name, and the matching item is scrolled to the top of the
     * grid.
     */
    @Subscriber(tag = "TAG_CITYCONTROL")
    public void onCityControlEvent(MessageEvent event) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int position = findCityPosition(event.getTag());
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * Linear search for the first item whose cnname equals city; it returns -1 for an empty or
     * null name or when nothing matches. Headers copy their group's cnname and sit before the
     * group's cities, so a group name matches its header first.
     */
    public int findCityPosition(String city) {

        if (TextUtils.isEmpty(city))

            return -1;
        for (int i = 0; i < cityList.size(); i++) {
            Tab3_Mdd_Child mdd_child = cityList.get(i);
            if (mdd_child.getCnname().equals(city))
                return i;
        }
        return -1;
    }
}
