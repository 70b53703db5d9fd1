/*
 * Shows the signed-in user's profile page: a collapsing header with avatar, blurred background,
 * name, ID and fans, follow and visitor counts, plus two radio tabs that drive a two-page
 * ViewPager. onViewCreated fills the header from the cached user, builds the pages once, wires
 * pager and tab clicks, and selects the first tab. onUserVisible then asks the server for the
 * current user, and loadUserInfo spreads the answer over the header, the tab labels and the pages.
 * Event-bus subscribers reload or patch parts of that state, and the header click handlers open
 * the related list and edit screens.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.setting.Mine_SettingActivity;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.PageChangeListener;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.AppBarStateChangeListener;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_tab4)
public class Fragment_Home_Tab4 extends BaseFragment {

    
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.app_bar)
    private AppBarLayout appBar;
    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbar;

    @ViewInject(R.id.tab4_bg)
    private ImageView bgImage;

    @ViewInject(R.id.tab4_bg2)
    private ImageView bgImage2;

    @ViewInject(R.id.tab4_header)
    private ImageView headerImage;
    @ViewInject(R.id.tab4_name)
    private TextView nameText;
    @ViewInject(R.id.tab4_content)
    private TextView contentText;


    @ViewInject(R.id.tab4_fensi)
    private TextView fansCountText;
    @ViewInject(R.id.tab4_guanzhu)
    private TextView followCountText;
    @ViewInject(R.id.tab4_huozan)
    private TextView visitorCountText;


    @ViewInject(R.id.tv_fensi)
    private TextView fansTabText;
    @ViewInject(R.id.tv_fangke)
    private TextView visitorTabText;

    @ViewInject(R.id.tab1_gz)
    private RadioButton travelTab;
    @ViewInject(R.id.tab1_tj)
    private RadioButton checkinTab;


    @ViewInject(R.id.container)
    private ViewPager viewPager;


    @ViewInject(R.id.dasdasda)
    private View maskView;

    /**
     * Kept so loadUserInfo can push fresh user data into the pages; created once in onViewCreated
     * and kept when the view is re-created.
     */
    Fragment_Tab4_Main_XQ xqFragment;
    Fragment_Tab4_Main_DK dkFragment;


    /**
     * Backing list for fragmentAdapter; onViewCreated uses its size both to tell whether the pages
     * are already built and as the pager's offscreen limit.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentListAdapter fragmentAdapter;

    

    @Event(R.id.edit_ziliao)
    private void onEditClick(View view) {
        openEditPage();
    }
    /**
     * Does nothing for a null user, which covers an empty cache in onViewCreated. Otherwise the
     * same head_img path feeds the round avatar and, prefixed with the media base URL read from
     * the jianai.mediaUrl system property, a blur of radius 160 used as the header background.
     */
    private void showUserInfo(UserInfo user) {
        if (user != null) {
            ImageLoader2.getInstance().loadCircleImage(activity, user.getHead_img(), headerImage);

            Glide.with(activity).load(System.getProperty("jianai.mediaUrl", "https://media.example/") + user.getHead_img())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(160)))
                    .into(bgImage);

            nameText.setText(user.getNack_name());
            contentText.setText("ID:" + user.getUid());

            // Counts are ints turned into text by string concatenation; onChatBadgeUpdate later
            // overwrites the fans and visitor totals with pushed values.
            fansCountText.setText("" + user.getFans_count());
            followCountText.setText("" + user.getFollow_count());
            visitorCountText.setText("" + user.getVisitor_count());
        }
    }


    @Event(R.id.iv_shezhi)
    private void onSettingClick(View view) {
        startActivityWithAnim(Mine_SettingActivity.class);
    }


    /**
     * isFirst is true when called from onUserVisible and false from the event subscribers, so the
     * WeChat-binding check runs only with a visible refresh, not after a data change elsewhere.
     */
    private void loadUserInfo(final boolean isFirst) {
        ApiRequests.loadCurrentUser(activity, new ValueCallback<UserInfo>() {
            @Override
            public void onValue(UserInfo user) {
                if (isFirst) {
                    checkWxBind(user);
                }
                showUserInfo(user);

                // 显示想去、打卡数量
                ArrayList travels = user.getTravel();
                // Labels read like 想去·3: two characters, a separator, then the list size;
                // updateTabStyle colours exactly the first two characters.
                travelTab.setText("想去·"+travels.size());
                ArrayList checkIns = user.getReach();
                checkinTab.setText("打卡·"+checkIns.size());
                // Runs after both setText calls because setting new text drops the earlier colour
                // spans.
                updateTabStyle();
                // The pages are built only once this tab's pager has laid out (the tab was
                // shown). A response arriving earlier updates only the header.
                if (xqFragment != null && xqFragment.isAdded()) {
                    xqFragment.bindUserInfo(user, false);
                }
                if (dkFragment != null && dkFragment.isAdded()) {
                    dkFragment.setReachData(user, true);
                }
            }
        });
    }


    @Event(R.id.ll_huiyuan)
    private void onMemberClick(View view) {
        startActivityWithAnim(Tab4_HuiYuan_Activity.class);
    }

    /**
     * Colours the selected tab's first two characters dark (#333333) and greys the whole other
     * label (#999999). Each label is rebuilt from its plain string, so spans from an earlier call
     * are dropped rather than stacked. Example on page 0 with 想去·3 and 打卡·5: 想去 turns dark while
     * ·3 keeps the button's own colour, and all of 打卡·5 goes grey. Any index other than 0 or 1
     * leaves both labels as they are.
     */
    private void updateTabStyle() {
        int index = viewPager.getCurrentItem();
        if (index == 0) {
            SpannableString spannableString = new SpannableString(travelTab.getText().toString());
            //设置颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            travelTab.setText(spannableString);

            SpannableString spannableString2 = new SpannableString(checkinTab.getText().toString());
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            checkinTab.setText(spannableString2);
        } else if (index == 1) {
            SpannableString spannableString = new SpannableString(travelTab.getText().toString());
            //设置颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            travelTab.setText(spannableString);

            SpannableString spannableString2 = new SpannableString(checkinTab.getText().toString());
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            checkinTab.setText(spannableString2);
        }

    }

    /**
     * The label and the number both open the fans list and clear the fans unread badge; the follow
     * handlers below open the same screen with 关注 and clear no badge.
     */
    @Event(R.id.tab4_fensi_label)
    private void onFansClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "粉丝");
        startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
        ViewUtils.setUnreadBadge(0,fansTabText);
    }

    @Event(R.id.tab4_fensi)
    private void onFansCountClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "粉丝");
        startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
        ViewUtils.setUnreadBadge(0,fansTabText);
    }

    @Event(R.id.tab4_guanzhu_label)
    private void onFollowClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "关注");
        startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
    }

    @Event(R.id.tab4_guanzhu)
    private void onFollowCountClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "关注");
        startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
    }

    /**
     * Visitor label and number both open the visitor screen with type 1 and clear the visitor
     * unread badge.
     */
    @Event(R.id.tab4_huozan_label)
    private void onVisitorClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        startActivityWithBundle(Tab4_FangKe_Activity.class, bundle);
        ViewUtils.setUnreadBadge(0,visitorTabText);
    }

    @Event(R.id.tab4_huozan)
    private void onVisitorCountClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        startActivityWithBundle(Tab4_FangKe_Activity.class, bundle);
        ViewUtils.setUnreadBadge(0,visitorTabText);
    }


    /**
     * Fetches the full profile for uid instead of reusing the header data and passes it serialized
     * under bianji; the edit screen opens only once that answer arrives.
     */
    private void openEditPage() {
        ApiRequests.loadUserProfile(activity, uid, new ValueCallback<UserInfo>() {
            @Override
            public void onValue(UserInfo user) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bianji", user);
                startActivityWithBundle(Detials_Edit_Activity.class, bundle);
            }
        });
    }

    /**
     * Shows the add-WeChat dialog when isEmpty judges the user's wx value empty.
     */
    private void checkWxBind(UserInfo user) {
        if (isEmpty(user.getWx())) {
            new DialogHelper(activity).showAddWeixinDialog(activity);
        }
    }

    /**
     * This and onDakaDeleted reload the whole user from the server with isFirst false, so no
     * WeChat prompt appears.
     */
    @Subscriber(tag = "TAG_CHANGE_XIANGQU")
    private void onXiangQuChanged(String event) {
        loadUserInfo(false);
    }

    /**
     * Unlike the reload handlers, takes the count straight from the local CitySelector selection
     * and leaves the check-in label and the pages untouched.
     */
    @Subscriber(tag = "TAG_DELETE_XINGQU")
    private void onXingQuDeleted(String event) {
        ArrayList selected = CitySelector.getInstance().getSelectedCities();
        travelTab.setText("想去·" + selected.size());
    }


    @Subscriber(tag = "TAG_EDIT_SHUAXIN_NICHENG")
    private void onNicknameChanged(String nickname) {
        nameText.setText(nickname);
    }


    @Subscriber(tag = "TAG_TAB3_SHANCHUDAKA")
    private void onDakaDeleted(String event) {
        loadUserInfo(false);
    }


    /**
     * The pushed message carries two kinds of numbers: unread counts go to the tab badges, and
     * totals replace the header counters set by showUserInfo.
     */
    @Subscriber(tag = "TAG_XIAOXIHONGDIAN")
    private void onChatBadgeUpdate(ChatMessage chatMessage) {
        int fans = chatMessage.getFans_count();
        int visitor = chatMessage.getVisitor_count();
        ViewUtils.setUnreadBadge(fans,fansTabText);
        ViewUtils.setUnreadBadge(visitor,visitorTabText);

        int fansTotal = chatMessage.getFans_total();
        int visitorTotal = chatMessage.getVisitor_total();
        fansCountText.setText(fansTotal+"");
        visitorCountText.setText(visitorTotal+"");
    }


    /**
     * Sets the check state and bold type on the chosen radio button, then moves the pager.
     * setCurrentItem to a new page fires onPageSelected, which calls selectTab again with the same
     * index, so the second pass repeats the same settings. Indexes other than 0 and 1 only rerun
     * updateTabStyle.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                travelTab.setChecked(true);
                travelTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                checkinTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                checkinTab.setChecked(true);
                checkinTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                travelTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewPager.setCurrentItem(1);
                break;

        }
        updateTabStyle();
    }


    /**
     * Reloads on every visible-to-user callback, each time with isFirst true.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        loadUserInfo(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The resource scrim is replaced at once by a fully transparent one, so collapsing paints
        // no scrim colour over the header.
        collapsingToolbar.setContentScrimResource(R.mipmap.ic_launcher);
        collapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#00000000")));

        // Sizes are known only after the first layout pass, so the work waits for a global layout
        // and removes the listener first so that it runs a single time.
        collapsingToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collapsingToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //将状态栏增加的高度添加到toolBar的布局上
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
                // Falls back to 60 px when the system dimension is missing or zero.
                if (height < 1) {
                    height = 60;
                }

                //添加状态栏的高度
                toolbar.getLayoutParams().height = toolbar.getHeight() + height;
                // The toolbar grows by the status-bar height and pads its content down by the same
                // amount, so it spans the status bar while its items sit below it.
                toolbar.setPadding(0, height, 0, 0);

                // 设置大图的高度
                bgImage.getLayoutParams().height = collapsingToolbar.getHeight();
                bgImage2.getLayoutParams().height = collapsingToolbar.getHeight();
            }
        });


        // The mask is hidden only in the fully collapsed state; the expanded and in-between states
        // both show it.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    maskView.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    maskView.setVisibility(View.INVISIBLE);
                } else {
                    //中间状态
                    maskView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Cached data fills the header at once; the server answer requested from onUserVisible
        // replaces it later.
        UserInfo cachedUser = ApiRequests.getCachedUserInfo(activity);
        showUserInfo(cachedUser);

        // Page fragments and their adapter are made only once per fragment instance. The kept
        // list stops duplicate pages when onViewCreated runs again; a re-created view gets the
        // same adapter, which hands back the pages it made, and its own listeners.
        if (fragments.size() == 0) {

            if (xqFragment == null) {
                xqFragment = new Fragment_Tab4_Main_XQ();
                fragments.add(xqFragment);
            }

            if (dkFragment == null) {
                dkFragment = new Fragment_Tab4_Main_DK();
                fragments.add(dkFragment);
            }

            fragmentAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        }
        // A limit equal to the page count (2) keeps both pages alive, so neither is destroyed
        // while the other is shown and loadUserInfo can reach both.
        viewPager.setOffscreenPageLimit(fragments.size());
        // A swipe updates the tab state through selectTab in the same way a tab click does.
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        viewPager.setAdapter(fragmentAdapter);

        travelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        checkinTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Selects the first page and styles the labels before any server data arrives.
        selectTab(0);


    }
}
