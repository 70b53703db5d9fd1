/*
 * Shows a paged list of recommended user cards with a row of area tags above it, loaded through
 * the homeList API and refreshed by pull, by scrolling to the end, or by EventBus messages about
 * location, city choice and filter changes. Each trigger ends in loadHomeList with an index: 2
 * asks for the next page and every other index restarts at page 1. The response rebuilds the tag
 * row only in some cases, and it replaces or extends the shared items list, which ends with one
 * footer row. The fields page, loading, select, aid, sex, egt and elt are shared by the request,
 * the callbacks and the event handlers.
 */
package com.belbetro.jianai.activity.home.tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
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
import com.belbetro.jianai.adapter.base.Tab1_Header_Item;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.Home_Suaixuan;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.MutilRadioGroup;
import com.belbetro.jianai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are injected from fragment_base, so the fields below are only usable once the view exists,
 * from onViewCreated on.
 */
@ContentView(R.layout.fragment_base)
public class Fragment_Tab1_TJ extends BaseFragment {
    /**
     * This is the overlay shown while no location permission is known. It is hidden when a
     * location arrives or when the stored flag says permission was given.
     */
    @ViewInject(R.id.ll_mengban)
    private LinearLayout ll_mengban;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.home_horizontal)
    private View home_horizontal;

    @ViewInject(R.id.ll_item)
    private MutilRadioGroup ll_item;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Built in onViewCreated over the same items list that the callbacks change, so each change is
     * followed by notifyDataSetChanged.
     */
    private ItemAdapter adapter;
    /**
     * This is the page last requested. It is raised before the answer arrives and set back to
     * lastPage when that page brings nothing usable.
     */
    int page = 1;
    /**
     * Starts true, so refresh and load-more triggers are ignored until the first response sets it
     * false.
     */
    boolean loading = true;
    /**
     * Makes the first successful response build the tag row whatever index asked for it.
     */
    boolean firstResponse = true;

    /**
     * Title of the highlighted area tag. An empty value means no tag is chosen.
     */
    String select = "";
    /**
     * The tag view styled as selected. A click restyles it back before another tag is highlighted.
     */
    TextView selectTextView;
    /**
     * Asks for a location fix through the same TAG_TAB_DINGWEI message that onViewCreated posts.
     */
    @Event(R.id.ll_dingwei)
    private void onLocateClick(View v) {
        EventBus.getDefault().post(1, "TAG_TAB_DINGWEI");
    }

    /**
     * 加载首页列表
     */
    private void loadHomeList(int index) {
        // Kept so the callback can undo the page change. For example, page 3 and index 2 request
        // page 4, and a failure sets page back to 3.
        final int lastPage = page;
        // Index 2 is load-more. Indexes 0 (location), 1 (pull or tag cleared), 3 (city chosen) and
        // 4 (filter) all restart at page 1.
        if (index == 2) {
            page++;
        } else {
            page = 1;
        }

        // Sends 10 rows per page, plus the current area id and the sex and age filter strings,
        // each of them as currently stored in the fields.
        RequestParams params = new RequestParams();
        params.put("ucode", getDeviceId());
        params.add("page",page+"");//页码
        params.add("num","10");//每页获取的条数
        params.add("aid",aid);//地区id
        params.add("type","0");
        params.add("sex",sex);
        params.add("egt",egt);
        params.add("elt",elt);

        new ApiRequest(activity, "homeList", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message message) {
                // Cleared on every answer, success or not, so the next trigger from
                // onViewCreated's callback is accepted again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // On the first page the old list is cleared when the answer succeeds; a failed
                // refresh keeps it.
                if (page == 1 && message.what == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                Bundle bundle = message.getData();

                if (message.what == 0) {

                    // The tag row is rebuilt only on the first success, on a pull refresh and
                    // after a city choice. Load-more and filter changes keep the existing tags.
                    if (firstResponse||index==1||index==3) {
                        firstResponse=false;
                        String returnParam = bundle.getString("params");
                        LogUtils.logInfo("getString","params="+returnParam);
                        // Gson parses before the emptiness check below; null or empty text gives a
                        // null list, which the checks below skip.
                        ArrayList<Tab1_Header_Item> headerItems = new Gson().fromJson(returnParam, new TypeToken<List<Tab1_Header_Item>>() {
                        }.getType());
                        if (!TextUtils.isEmpty(returnParam)){
                            LayoutInflater inflater= LayoutInflater.from(activity);
                            if (headerItems != null&&headerItems.size() > 0) {
                                //顶部标签
                                ll_item.removeAllViews();
                                // The tags are removed and made again on each rebuild, so old
                                // click listeners go with their views.
                                ll_item.setVisibility(View.VISIBLE);
                                for (int i=0; i<headerItems.size();i++){
                                    View view=inflater.inflate(R.layout.item_lable_home,null);
                                    TextView lable_home=view.findViewById(R.id.lable_home);

                                    Tab1_Header_Item headerItem=headerItems.get(i);
                                    String title=headerItem.getTitle();
                                    // A tag whose title matches select is drawn as chosen and
                                    // becomes selectTextView. This is how a city chosen elsewhere
                                    // shows up once the row is rebuilt with index 3.
                                    if (select.equals(title)){
                                        lable_home.setBackgroundResource(R.drawable.shape_circle_text333);
                                        lable_home.setTextColor(getResources().getColor(R.color.zhusediao));
                                        select=title;
                                        selectTextView=lable_home;
                                    }else {
                                        lable_home.setBackgroundResource(R.drawable.shape_circle_home_table);
                                        lable_home.setTextColor(getResources().getColor(R.color.text333));
                                    }
                                    lable_home.setText(title);
                                    // The view id carries the area id, which is the same value the
                                    // click copies into aid.
                                    lable_home.setId(headerItem.getAid());

                                    lable_home.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Clicking the chosen tag turns it off. The empty city
                                            // message reaches CityChanged, which clears select and
                                            // aid and reloads with index 1.
                                            if (select.equals(title)){
                                                lable_home.setBackgroundResource(R.drawable.shape_circle_home_table);
                                                lable_home.setTextColor(getResources().getColor(R.color.text333));
                                                EventBus.getDefault().post("", "TAG_TAB_CITY_CHANGE");
                                            }else {
                                                // No tag view is highlighted yet (a city picked
                                                // elsewhere may match no tag), so there is no
                                                // previous view to restyle.
                                                if (selectTextView != null){
                                                    selectTextView.setBackgroundResource(R.drawable.shape_circle_home_table);
                                                    selectTextView.setTextColor(getResources().getColor(R.color.text333));
                                                }
                                                // The new choice is stored before loadHomeList(3),
                                                // so the request sends this tag's aid and the
                                                // rebuilt row highlights this title.
                                                select=title;
                                                aid=""+headerItem.getAid();
                                                loadHomeList(3);
                                                lable_home.setBackgroundResource(R.drawable.shape_circle_text333);
                                                lable_home.setTextColor(getResources().getColor(R.color.zhusediao));
                                                EventBus.getDefault().post(select, "TAG_TAB_CITY_CHANGE");
                                            }
                                            // Runs on both branches, so after a deselect the
                                            // plain-styled tag is still held here until another
                                            // tag is clicked.
                                            selectTextView=lable_home;
                                        }
                                    });


                                    ll_item.addView(view);
                                }

                            }
                        }

                    }


                    // Rows are read only on success. An empty data string leaves the list as
                    // cleared above for page 1, or as it was for a next page.
                    String returnData = bundle.getString("data");
                    if (!TextUtils.isEmpty(returnData)) {
                        ArrayList<Tab1_Content> item_content = new Gson().fromJson(returnData, new TypeToken<List<Tab1_Content>>() {
                        }.getType());
                        // The footer is taken off so the new rows go before it. It is added back
                        // at the end, so exactly one footer always trails the list.
                        if (items.contains(footItem)) {
                            items.remove(footItem);
                        }
                        footItem.setText("");

                        if (item_content != null && item_content.size() > 0) {

                            items.addAll(item_content);
                            // A full page of 10 rows means more may follow, so the footer shows
                            // the loading text. A shorter page leaves the footer blank.
                            if (item_content.size() == 10) {
                                footItem.setText("加载中……");
                            }
                        }

                        // This is checked before the footer is added. A first page with no rows
                        // therefore shows the no-resource view instead of a list holding only the
                        // footer.
                        if (items.size() == 0) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            ll_noresource.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            ll_noresource.setVisibility(View.GONE);
                        }
                        // The footer counts toward items.size(), which the load-more check in
                        // onViewCreated compares with 10.
                        items.add(footItem);
                        adapter.notifyDataSetChanged();
                    } else if (index == 2) {
                        // A next page without data is asked for again too.
                        page = lastPage;
                    }
                } else {
                    // A failed next page is asked for again on the next load-more, and a failed
                    // refresh keeps the page its kept rows reached.
                    page = lastPage;
                }

            }
        });
    }

    /**
     * 获取定位权限用户，定位成功，更新位置信息
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void getLocation(BDLocation bdLocation) {
        // The overlay goes away for any location event, including a null one.
        ll_mengban.setVisibility(View.GONE);
        if (bdLocation != null) {
            RequestParams params = new RequestParams();
            params.put("ucode", getDeviceId());
            params.add("lat", bdLocation.getLatitude() + "");
            params.add("lng", bdLocation.getLongitude() + "");
            params.add("city", bdLocation.getCity() + "");
            params.add("province", bdLocation.getProvince() + "");
            // The position, city and province are uploaded first, and the list loads in the
            // callback whether or not the upload succeeded. That way the server can use the new
            // position for distances and area.
            new ApiRequest(activity, "upLocation", params, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message message) {
                    loadHomeList(0);
                }
            });
        } else {
            loadHomeList(0);
        }
    }

    /**
     * 定位消息（字符串）到达时，有定位权限则隐藏遮罩
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void getLocationTag(String res) {
        // Shares the tag with getLocation but takes a String, so only messages carrying text reach
        // it. It hides the overlay only when the stored flag is "1".
        if (hasLocationPermission()) {
            ll_mengban.setVisibility(View.GONE);
        }
    }

    /**
     * 判断有没有位置的权限
     * （1----available 0--no available）
     */
    public boolean hasLocationPermission() {
        // Reads a stored flag with default "0". Only the text "1" counts as granted, so a missing
        // value gives false.
        Object locationPermission = SpUtils.get(activity, "jianai_quanxian_dingwei", "0");
        if (locationPermission.toString().equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    @Subscriber(tag = "TAG_SOCKET_BIND_SUCCESS")
    private void socketConnected(String res) {
        // This loads only when hasPermissions is false, the case in which onViewCreated does not
        // post TAG_TAB_DINGWEI.
        if (!ResourceManager.hasPermissions(activity, ResourceManager.locationPermissions)) {
            loadHomeList(0);
        }
    }

    @Subscriber(tag = "TAG_TAB1_SELETE_CITY")
    private void getCitySelect(Tab3_Mdd_Child city) {
        // The city's title and aid replace the current choice. Index 3 makes the reply rebuild the
        // tag row with the matching tag highlighted.
        select = city.getTitle();
        aid = city.getAid();
        EventBus.getDefault().post(select, "TAG_TAB_CITY_CHANGE");
        loadHomeList(3);
    }

    /**
     * 已选择城市TAG改变（TAG_TAB_CITY_CHANGE）
     */
    @Subscriber(tag = "TAG_TAB_CITY_CHANGE")
    private void CityChanged(String city) {
        // Only the empty string, which means "no city", acts here. Non-empty titles posted by this
        // class after a selection are ignored.
        if (city.equals("")) {
            select = "";
            aid = "";
            loadHomeList(1);
        }

    }

    /**
     * Request filters, sent as text. They stay empty until a city, filter event or stored filter
     * sets them.
     */
    String aid = "";
    String sex = "";
    String egt = "";
    String elt = "";

    /**
     * 筛选条件改变后重新加载
     */
    @Subscriber(tag = "TAG_TAB_SEX_TAB1_TJ")
    private void Tab1_TJsex(Home_Suaixuan suaixuan) {
        // The filter values replace the old ones, and index 4 reloads from page 1 without
        // rebuilding the tag row.
        sex=suaixuan.getSex();
        egt=suaixuan.getEgt();
        elt=suaixuan.getElt();
        loadHomeList(4);
    }

    /**
     * Holds the data rows followed by one footer item. It is shared with the adapter, and the
     * callbacks change it on the main thread path of ApiRequest's result.
     */
    private ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
    FootBean footItem = new FootBean();
    /**
     * Binds rows by the item's type. Type 1 casts its data to Tab1_Content, and type 9 only gets
     * padding. Other types are left as the adapter made them.
     */
    ItemBinder itemBinder = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder itemViewHolder, AdapterItem adapterItem, int i) {
            int type = adapterItem.gettype();
            switch (type) {

                // Tapping the card opens that user's details by uid. The rest of the binding fills
                // the avatar, online status, name, gender icon, detail line, count and optional
                // sections.
                case 1: {
                    final Tab1_Content content = (Tab1_Content) adapterItem.getdata();
                    View cl_item =  itemViewHolder.getView(R.id.cl_item);
                    ImageView header = (ImageView) itemViewHolder.getView(R.id.tab1_header);

                    ImageLoader2.getInstance().loadCircleImage(activity,content.getHead_img(),header);
                    cl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.openUserDetail(activity, v, content.getUid());
                        }
                    });

                    ViewUtils.bindOnlineStatus(itemViewHolder, content.getOnline());
                    ((TextView) itemViewHolder.getView(R.id.tab1_name)).setText(content.getNack_name());
                    ViewUtils.setGenderIcon((ImageView) itemViewHolder.getView(R.id.tab1_sex), content.getSex());
                    TextView text_details=(TextView)itemViewHolder.getView(R.id.tab1_detials);

                    // Age, star and distance are joined with empties skipped. For example, "25",
                    // "" and "3km" give "25  3km".
                    ArrayList<String> details = new ArrayList<>();
                    addIfNotEmpty(details, content.getAge());
                    addIfNotEmpty(details, content.getStar());
                    addIfNotEmpty(details, content.getDistance());
                    text_details.setText(joinDetails(details));


                    // The aim count is shown with a space on each side, so 4 reads " 4 ".
                    int size=content.getAim_count();
                    ((TextView)itemViewHolder.getView(R.id.tv_xiangqu)).setText(" "+size+" ");



                    LinearLayout ll_xihuan = (LinearLayout) itemViewHolder.getView(R.id.ll_xihuan);
                    TextView tv_xihuan = (TextView) itemViewHolder.getView(R.id.tv_xihuan);
                    ViewUtils.showTextIfNotEmpty(content.getLike(), ll_xihuan, tv_xihuan);

                    LinearLayout ll_allxiangqu = (LinearLayout) itemViewHolder.getView(R.id.ll_allxiangqu);
                    TextView tv_allxiangqu = (TextView) itemViewHolder.getView(R.id.tv_allxiangqu);
                    ViewUtils.showTextIfNotEmpty(content.getTitle(), ll_allxiangqu, tv_allxiangqu);



                    ((MyGridView) itemViewHolder.getView(R.id.tab1_tuoian)).setAdapter(new CityCardAdapter(activity, content.getAim(),screenWidth));

                    break;
                }

                // Adds 90 dp of bottom padding to the row's ll_item layout.
                case 9: {
                    ((RelativeLayout) itemViewHolder.getView(R.id.ll_item)).setPadding(0,0,0,dpToPx(90));
                    break;
                }
            }
        }
    };

    /**
     * Null and the empty string are both skipped, so blank details leave no extra separator.
     */
    private void addIfNotEmpty(ArrayList<String> details, String value) {
        if (value != null && !value.equals("")) details.add(value);
    }

    /**
     * The first entry is written as is and each later one follows two spaces. An empty list gives
     * "".
     */
    private String joinDetails(ArrayList<String> details) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < details.size(); i++) {
            if (i == 0) builder.append(details.get(0));
            else builder.append("  " + details.get(i));
        }
        return builder.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        home_horizontal.setVisibility(View.VISIBLE);

        ViewUtils.setEmptyView(activity, view, "推荐列表");
        // The callback receives 1 for a pull refresh and a higher index for load-more. That index
        // goes on to loadHomeList, where 2 raises the page.
        ViewUtils.setupGridRefresh(activity, swipeRefreshLayout, recyclerview, 1, new IntCallback() {
            @Override
            public void onIndex(final int index) {
                // While loading is true a load is pending, so repeated refresh or scroll triggers
                // are dropped.
                if (loading==false){
                    loading=true;
                    // The 100 ms delay runs on the main thread's Handler. loading is set first, so
                    // triggers during the delay are dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more only runs when the list already holds at least 10 rows,
                            // and that count includes the footer. Otherwise the spinner is stopped
                            // and loading is reset.
                            if (index == 1 || (index > 1 && items.size() >= 10)) {
                                loadHomeList(index);

                            } else {
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    },100);
                }

            }
        });
        // Must exist before any response arrives, because onResult calls adapter.notifyDataSetChanged().
        adapter = new ItemAdapter(activity, items, itemBinder);
        recyclerview.setAdapter(adapter);


        // When hasPermissions is true a location fix is requested, and its result drives the
        // first load through TAG_LOCATION_CHANGE.
        if (ResourceManager.hasPermissions(activity, ResourceManager.locationPermissions)) {
            EventBus.getDefault().post(1, "TAG_TAB_DINGWEI");
        } else if (hasLocationPermission()) {
            ll_mengban.setVisibility(View.GONE);
        } else {
            ll_mengban.setVisibility(View.VISIBLE);
        }

        // The stored filter is restored; the ages stay empty until the filter screen has stored them.
        sex =(String) SpUtils.get(activity,"TAB1_TJ","");
        // The ages are stored as ints, with -1 for "not set". Both are copied as text only when
        // egt is 0 or more; for example, 18 and 30 become "18" and "30".
        int savedEgt = (int) SpUtils.get(activity, "TAB1_TJ_egt", -1);
        int savedElt = (int) SpUtils.get(activity, "TAB1_TJ_elt", -1);
        if (savedEgt >= 0) { egt = savedEgt + ""; elt = savedElt + ""; }
    }
}
