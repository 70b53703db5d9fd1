package com.belbetro.jianai.activity.home.tab3;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Hosts two child tabs in a ViewPager: index 0 is Fragment_Tab3_GZ and index 1 is
 * Fragment_Tab3_TJ. selectTab and the children's load events depend on this order.
 */
@ContentView(R.layout.fragment_home_tab3)
public class Fragment_Home_Tab3 extends BaseFragment {

    @ViewInject(R.id.tab1_gz)
    private RadioButton gzTab;
    @ViewInject(R.id.tab1_tj)
    private RadioButton tjTab;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_tongzhinum)
    private TextView messageBadge;
    @ViewInject(R.id.tab1_tubiao)
    private ImageView tabIcon;
    //最新的消息
    ChatMessage latestMessage;
    @ViewInject(R.id.tab1_ll_title)
    private View titleLayout;

    //fragment列表
    private ArrayList<Fragment> fragments = new ArrayList<>();
    Fragment_Tab3_GZ gzFragment;
    Fragment_Tab3_TJ tjFragment;
    /**
     * Makes sure setupTabs runs only once, the first time this fragment becomes visible.
     */
    boolean firstLoad = true;//第一次加载标志

    //当消息变化
    @Subscriber(tag = "TAG_XIAOXIHONGDIAN")
    private void onChatMessage(ChatMessage item) {
        //最新一条红点
        latestMessage = item;
        ViewUtils.setUnreadBadge(item.getDaka_count(), messageBadge);
    }

    //消息
    @Event(R.id.rl_message)
    private void onMessageClick(View v) {
        // Zeroes the count and reposts on the same tag, so every subscriber clears its badge. This
        // is skipped if no message event has arrived yet.
        if (latestMessage != null) {
            latestMessage.setDaka_count(0);
            EventBus.getDefault().post(latestMessage, "TAG_XIAOXIHONGDIAN");
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        startActivityWithBundle(DaKa_Message_Activity.class, bundle);
    }

    private void setupTabs() {
        // Once filled, the list blocks later calls from rebuilding the tabs or the adapter.
        if (fragments.size() == 0) {
            if (gzFragment == null) {
                gzFragment = new Fragment_Tab3_GZ();
                fragments.add(gzFragment);
            }
            if (tjFragment == null) {
                tjFragment = new Fragment_Tab3_TJ();
                fragments.add(tjFragment);
            }
            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
            // Keeps both pages alive, so switching tabs never recreates a child and drops its
            // loaded list.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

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
                    // A tap on the second tab while it is already current opens DaKa_MDD_Activity
                    // instead of selecting it again.
                    if (viewPager.getCurrentItem() == 0) {
                        selectTab(1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("weizhi", "打卡");
                        startActivityWithBundle(DaKa_MDD_Activity.class, bundle);
                    }
                }
            });
            // Starts on the second tab. Its index-1 post triggers TJ's first load, and GZ loads
            // only on the first switch to index 0. Posted, so the pager has laid out and created
            // both pages (they subscribe in onCreateView) before the post reaches them.
            viewPager.post(() -> selectTab(1));
        }
    }

    @Subscriber(tag = "TAG_TAB3_CITY_CHANGE")
    private void onCityChanged(String city) {
        // An empty city means the filter was reset, so the default label and icon come back.
        if (!city.equals("")) {
            tjTab.setText(city);
            tabIcon.setImageResource(R.mipmap.home_icon_clean);
        } else {
            tjTab.setText("推荐");
            tabIcon.setImageResource(R.mipmap.home_icon_more);
        }
    }

    @Event(R.id.iv_city_reset)
    private void onCityResetClick(View v) {
        //回到首次加载状态
        tjTab.setText("推荐");
        tabIcon.setImageResource(R.mipmap.home_icon_more);
        // Posting "" makes TJ clear its city filter and reload page 1. This fragment's own handler
        // also receives it and repeats the label reset.
        EventBus.getDefault().post("", "TAG_TAB3_CITY_CHANGE");
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Deferred until first visible, so no child fragments or requests are created while this
        // tab is hidden.
        if (firstLoad) {
            firstLoad = false;
            setupTabs();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustStatusBarPadding(titleLayout);
    }

    public void selectTab(int index) {
        switch (index) {
            case 0:
                tabIcon.setVisibility(View.GONE);
                gzTab.setChecked(true);
                gzTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tjTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                tabIcon.setVisibility(View.VISIBLE);
                tjTab.setChecked(true);
                tjTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                gzTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(1);
                break;
        }
        // Posted on every selection, including repeats, and for indices other than 0 and 1, which
        // skip the UI switch.
        EventBus.getDefault().post(index, "TAG_TAB3_SHUJUJIAZAI");
    }

    /**
     * Does not call the superclass, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
