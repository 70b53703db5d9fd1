/*
 * Hosts the home screen's first tab as a two-page ViewPager, with the follow list at index 0 and
 * the recommend list at index 1, switched by two tabs or by swiping. selectTab keeps several
 * things in step: the pager, the bold tab text, the extra icon beside the recommend tab, and the
 * filter icon. It reads each page's saved filter from SpUtils to choose that icon. EventBus posts
 * on the city and filter tags update the recommend tab label and the filter icon. The filter and
 * search buttons open their own screens.
 */
package com.belbetro.jianai.activity.home.tab1;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab3.DaKa_MDD_Activity;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.Home_Suaixuan;
import com.belbetro.jianai.utils.PageChangeListener;
import com.belbetro.jianai.utils.SpUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_tab1)
public class Fragment_Home_Tab1 extends BaseFragment {

    @ViewInject(R.id.tab1_gz)
    private RadioButton gzTab;

    @ViewInject(R.id.tab1_tj)
    private RadioButton tjTab;

    @ViewInject(R.id.tab1_tubiao)
    private ImageView tubiaoIcon;

    @ViewInject(R.id.iv_saixuan)
    private ImageView saixuanIcon;

    @ViewInject(R.id.tab1_ll_title)
    private LinearLayout titleLayout;

    @ViewInject(R.id.container)
    private ViewPager viewPager;

    Fragment_Tab1_GZ gzFragment;
    Fragment_Tab1_TJ tjFragment;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    /**
     * Resets the label here, then posts an empty city, so onCityChanged and any other subscriber
     * to this tag also fall back to the recommend state.
     */
    @Event(R.id.tab1_city)
    private void onCityClick(View v) {
        //恢复为推荐
        tjTab.setText("推荐");
        tubiaoIcon.setImageResource(R.mipmap.home_icon_more);
        EventBus.getDefault().post("", "TAG_TAB_CITY_CHANGE");

    }

    /**
     * An empty string means no city, and the label and icon return to 推荐 with the more icon; any
     * other value becomes the label, shown with the clear icon.
     */
    @Subscriber(tag = "TAG_TAB_CITY_CHANGE")
    private void onCityChanged(String city) {

        //设置成城市名称
        if (!city.equals("")) {
            tjTab.setText(city);
            tubiaoIcon.setImageResource(R.mipmap.home_icon_clean);
        } else {
            tjTab.setText("推荐");
            tubiaoIcon.setImageResource(R.mipmap.home_icon_more);
        }

    }

    /**
     * Shares this tag with the follow page's list, so one filter post both reloads that list and
     * refreshes the icon here.
     */
    @Subscriber(tag = "TAG_TAB_SEX_TAB1_GZ")
    private void onGzFilterChanged(Home_Suaixuan attr) {
        updateFilterIcon(attr);
    }

    /**
     * The recommend page's filter tag drives the same single icon as the follow page's tag.
     */
    @Subscriber(tag = "TAG_TAB_SEX_TAB1_TJ")
    private void onTjFilterChanged(Home_Suaixuan attr) {
        updateFilterIcon(attr);
    }

    /**
     * 根据筛选条件更新筛选图标
     */
    private void updateFilterIcon(Home_Suaixuan attr) {
        String sex = attr.getSex();
        String egt = attr.getEgt();
        String elt = attr.getElt();
        String defaultMinAge = "18";
        String defaultMaxAge = "70";

        // Ages arrive as strings here, so they are compared with "18" and "70" as text; sex ""
        // with egt "18" and elt "70" keeps the plain icon, while egt "20" shows the marked one.
        boolean isDefaultAge = egt.equals(defaultMinAge) && elt.equals(defaultMaxAge);
        if (sex.equals("") && isDefaultAge) {
            //未选择 默认图标
            saixuanIcon.setImageResource(R.mipmap.home_icon_screen);
        } else {
            //已选择 加红点
            saixuanIcon.setImageResource(R.mipmap.home_icon_screen_pre);
        }

    }


    @Event(R.id.home_iv_sx)
    private void onFilterClick(View v) {
        //筛选

        int index = viewPager.getCurrentItem();

        Bundle bundle = new Bundle();
        // The filter screen gets the page index, 0 for follow and 1 for recommend, so it knows
        // which page's filter to edit.
        bundle.putInt("current_type", index);
        startActivityWithBundle(Home_ShaiXuan_Activity.class, bundle);

        activity.overridePendingTransition(R.anim.photo_dialog_in_anim, R.anim.photo_dialog_out_anim);

    }

    @Event(R.id.home_iv_xz)
    private void onSearchClick(View v) {

        //搜索
        startActivityWithAnim(Home_Search_Activity.class);

    }


    public void selectTab(int i) {

        // These starting values remain only if i is neither 0 nor 1; then egt and elt stay 0,
        // which fails the 18–70 check below and shows the marked filter icon.
        String sex = "";
        int egt = 0;
        int elt = 0;

        switch (i) {
            case 0:
                //关注
                gzTab.setChecked(true);
                gzTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tjTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                viewPager.setCurrentItem(0);
                // The defaults 18 and 70 match the unfiltered age range checked below, so a page
                // with no stored filter keeps the plain icon.
                sex = (String) SpUtils.get(activity, "TAB1_GZ", "");
                egt = (int) SpUtils.get(activity, "TAB1_GZ_egt", 18);
                elt = (int) SpUtils.get(activity, "TAB1_GZ_elt", 70);
                // The icon beside the recommend tab is shown only while the recommend page is
                // selected.
                tubiaoIcon.setVisibility(View.GONE);
                break;
            case 1:
                //推荐
                tjTab.setChecked(true);

                tjTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                gzTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                sex = (String) SpUtils.get(activity, "TAB1_TJ", "");
                egt = (int) SpUtils.get(activity, "TAB1_TJ_egt", 18);
                elt = (int) SpUtils.get(activity, "TAB1_TJ_elt", 70);

                viewPager.setCurrentItem(1);
                tubiaoIcon.setVisibility(View.VISIBLE);
                break;
        }

        boolean isDefaultAge = (egt == 18 && elt == 70) ? true : false;
        if (sex.equals("") && isDefaultAge) {
            //未选择 默认图标
            saixuanIcon.setImageResource(R.mipmap.home_icon_screen);
        } else {
            //已选择 加红点
            saixuanIcon.setImageResource(R.mipmap.home_icon_screen_pre);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //差距适应状态栏
        adjustStatusBarPadding(titleLayout);

        // Each new view's pager gets its adapter, listeners and tab state here. The pages are built
        // only once per fragment instance, so a view recreated on the same instance does not add
        // them twice. The follow page must stay first and recommend second.
        if (viewPager.getAdapter() == null) {
            if (gzFragment == null) {
                gzFragment = new Fragment_Tab1_GZ();
                fragments.add(gzFragment);

            }

            if (tjFragment == null) {
                tjFragment = new Fragment_Tab1_TJ();
                fragments.add(tjFragment);
            }

            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
            // A limit equal to the page count keeps both pages alive while the other one is on
            // screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Swiping runs the same tab update as tapping, so labels and icons follow the
                    // pager.
                    selectTab(position);
                }
            });
            viewPager.setAdapter(adapter);

            gzTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                }
            });

            tjTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the recommend tab while on follow switches pages; tapping it while
                    // already on recommend opens DaKa_MDD_Activity with weizhi set to 首页 instead.
                    int index = viewPager.getCurrentItem();
                    if (index == 0) {
                        selectTab(1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("weizhi", "首页");
                        startActivityWithBundle(DaKa_MDD_Activity.class, bundle);
                    }

                }
            });

            // The recommend page is the one shown first, and its saved filter sets the initial
            // filter icon.
            selectTab(1);

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存状态
    }
}
