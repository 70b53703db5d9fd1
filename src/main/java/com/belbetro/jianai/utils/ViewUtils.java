/*
 * Static helpers shared by many screens. They bind model values onto views: list footers, online
 * status, unread badges, gender icons, voice lengths, age and star text, and empty-state pages.
 * They configure SwipeRefreshLayout and RecyclerView pairs that report refresh as 1 and load-more
 * as 2 through an IntCallback. They size images from width and height query parameters in the
 * image URL, and they measure bar heights. They also log out or route to the login screen, which
 * involves SharedPreferences, a new-task Intent and a delayed EventBus message.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.login.Login_main_Activity;
import com.belbetro.jianai.adapter.FullyStaggeredGridLayoutManager;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ViewUtils<T> {

    /**
     * 用逗号拼接字符串集合
     */
    public static String joinWithComma(ArrayList<String> strings) {
        String old = "";
        if (null != strings && strings.size() > 0){
            for (int i = 0; i < strings.size(); i++) {
                // Every element gets a comma in front of it, so ["a","b"] yields ",a,b". A null or
                // empty list yields "".
                old = old + "," + strings.get(i);
            }
        }
        return old;
    }

    /**
     * 检查一个字符串中是否存在非法的XML字符
     */
    public static boolean hasInvalidXmlChars(String string) {
        // Checks each UTF-16 char in turn and returns true at the first one isValidXmlChar
        // rejects. An empty string returns false, and a null string throws.
        int count = string.length();
        for (int i = 0; i < count; i++)
            if (!isValidXmlChar(string.charAt(i))) return true;
        return false;
    }
    private static boolean isValidXmlChar(char ch) {
        // Accepts tab, LF and CR, plus the ranges 0x20–0xD7FF and 0xE000–0xFFFD.
        return (ch == 0x9 || ch == 0xA || ch == 0xD) || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    /**
     * 绑定列表底部加载状态
     */
    public static void bindFootView(ItemViewHolder holder, AdapterItem item) {
        // The item's data must be a FootBean, or the cast throws. Its text is both the status key
        // and the label shown.
        FootBean bean = (FootBean) item.getdata();
        String status = bean.getText();
        TextView tvFooter = (TextView) holder.getView(R.id.tv_footer);
        View progressBar = holder.getView(R.id.progressBar);
        View llItem = holder.getView(R.id.ll_item);
        // The spinner is reset first so that a recycled holder doesn't keep one from an earlier
        // bind. Only the loading case turns it back on.
        progressBar.setVisibility(View.GONE);
        // Status values: "加载中……" shows the row with a spinner, "" removes the row, "已经到最底端了" shows
        // the row without a spinner, and "隐藏" keeps the row's space but hides it. Any other text
        // leaves the row's visibility as it was.
        switch (status) {
            case "加载中……":
                llItem.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "":
                llItem.setVisibility(View.GONE);
                break;
            case "已经到最底端了":
                llItem.setVisibility(View.VISIBLE);
                break;
            case "隐藏":
                llItem.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // The label is set for every status, including the hidden ones.
        tvFooter.setText(bean.getText());
    }

    /**
     * 获取标题栏高度
     */
    public static int getTitleBarHeight(Activity mActivity) {
        ViewUtils.getTitleBarHeightWithStatusBar(mActivity);
        // The returned value is the fixed Type.DisplayUtils.dipToPx(56), whatever the activity's
        // theme.
        return Type.DisplayUtils.dipToPx(56);
    }
    /**
     * 获取标题栏高度 其中包括状态栏高度
     */
    public static int getTitleBarHeightWithStatusBar(Activity mActivity) {
        //导航条高度
        TypedArray actionbarSizeTypedArray = mActivity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Resolves the theme's actionBarSize to pixels, or 0 if the theme doesn't define it.
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        //状态栏高度
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimen status_bar_height. Example: an action bar of h = 168.0 and a
        // status bar of 72 px return 240.
        int statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
        //标题栏实际高度
        return (int) (h + statusBarHeight);
    }

    /**
     * 退出登录
     * */
    public static void logout(Context mContext,boolean isclear) {
        //清空本地登录密码
        SharedPreferences user_share = mContext.getSharedPreferences("user_share_jianai", Context.MODE_PRIVATE);
        // Only when isclear is true are the stored user detail, the password key and the
        // jianai_ucode also cleared. The union id and the audio-login flag are reset in every
        // case.
        if (isclear){
            PreferenceUtils.removeKey(user_share,"user_detail");
            PreferenceUtils.removeKey(user_share,"current_pwd");
            LogUtils.logInfo("welcome","晴空密码");
            SpUtils.put(mContext,"jianai_ucode","");
        }
        SpUtils.put(mContext,"base_unionid","");
        SpUtils.put(mContext,"jianai_audiologin","0");

        // Runs after removeKey, so even a clearing logout leaves current_pwd present, holding an
        // encrypted empty value.
        PreferenceUtils.putEncryptedString(user_share, "current_pwd", "");

        //跳转登录页面，新任务启动且不显示在最近任务中
        Intent intent = new Intent(mContext, Login_main_Activity.class);
        // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
        // from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS| Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        if(mContext instanceof Activity){
            ((Activity)mContext).finish();
        }
        // Handler() binds to the calling thread's Looper, so logout must run on a thread that has
        // one. After 50 ms it posts "close" to EventBus subscribers registered under the tag
        // "TAG_EXIT".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("close","TAG_EXIT");
            }
        },50);
    }

    /**
     * 公用：refreshLayout list设置
     */
    public static void setupRefreshList(SwipeRefreshLayout refreshLayout, RecyclerView listView, ImageView iv_fabu, IntCallback callback) {
        // 设置 SwipeRefresh 的颜色主题
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置 SwipeRefresh 下拉刷新的监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the callback does the reloading, with 1 meaning
                // reload from the start.
                refreshLayout.setRefreshing(false);
                callback.onIndex(1);
            }
        });
        // A two-column vertical staggered grid. GAP_HANDLING_NONE stops the manager from moving
        // items to fill gaps.
        StaggeredGridLayoutManager manager = new FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // The casts that follow assume the RecyclerView still has its default DefaultItemAnimator.
        // A null or different animator makes them throw.
        listView.setLayoutManager(manager);
        //禁用默认动画
        ((SimpleItemAnimator)listView.getItemAnimator()).setSupportsChangeAnimations(false);
        //禁用默认动画
        ((DefaultItemAnimator)listView.getItemAnimator()).setSupportsChangeAnimations(false);
        //动画时长设为0
        listView.getItemAnimator().setChangeDuration(0);
        //设置滑动监听
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否滑动到底部，自动加载更多
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires each time scrolling comes to rest and the list can't scroll any
                    // further down. A list too short to scroll fires on every such idle
                    // transition.
                    callback.onIndex(2);
                }
                // The iv_fabu view is hidden while the user drags and shown again at idle;
                // SETTLING leaves it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    iv_fabu.setVisibility(View.VISIBLE);
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iv_fabu.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
    });
    }

    /***
     * 内容加载进view
     * */
    public static void showTextIfNotEmpty(String text, LinearLayout linearLayout, TextView textView) {
        // A null or empty text hides the container and leaves the earlier text in textView.
        if (text != null && !text.equals("")) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /***
     * 设置viewpager滑动速度
     * */
    public static void setViewPagerScroller(ViewPager vp_head) {
        // Swaps the ViewPager's private mScroller for a ViewPagerScroller. If reflection fails,
        // the exception is swallowed and the default scroller stays.
        try {
            // 反射获取 ViewPager 的私有滚动器字段
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true); // 允许可更改
            mScroller.set(vp_head, new ViewPagerScroller(vp_head.getContext())); // 替换为自定义滚动器
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /***
     * 加载年龄和星座
     * */
    public static void setAgeStarText(TextView tv_detials, String age, String star) {
        Boolean isAgeEmpty = age == null || age.equals("");
        Boolean isStarEmpty = star == null || star.equals("");
        // Examples: age "25" with an empty star shows "25". Both present shows age, two spaces,
        // then star. Both empty shows the star value itself, whether null or "".
        if (isAgeEmpty || isStarEmpty) {
            if (isAgeEmpty) {
                tv_detials.setText(star);
            } else {
                tv_detials.setText(age);
            }
        } else {
            tv_detials.setText(age + "  " + star);
        }
    }

    /**
     * 按比例设置图片容器尺寸
     */
    public static void setImageLayoutByRatio(String imgUrl, ImageView imageView, int width, int layout) {
        // With no query string, the image falls back to 4:3 (height:width).
        int height = 4;
        int newWidth = 3;
        if (imgUrl.contains("?")) {
            // A URL with "?" must carry numeric width and height parameters. A missing or
            // non-numeric value throws NumberFormatException, and a width of 0 throws
            // ArithmeticException.
            Map<String, String> urlParams = UrlParams.parseParams(imgUrl);
            String mHeight = urlParams.get("height");
            String mWidth = urlParams.get("width");
            int srcWidth = Integer.valueOf(mWidth);
            int srcHeight = Integer.valueOf(mHeight);
            int newHeight = width * srcHeight / srcWidth;
            // The ratio is capped at 4:3 tall. Example with width 300: a 600×1200 source gives
            // newHeight 600, which is over 400, so the height becomes 400. An 800×600 source keeps
            // its own ratio: 600*300/800 = 225.
            if (newHeight > width * 4 / 3) {
                height = 4;
                newWidth = 3;
            } else {
                height = srcHeight;
                newWidth = srcWidth;
            }
        }
        // The LayoutParams class must match the parent's layout type. A layout value other than
        // 1–3 leaves the existing params untouched.
        switch (layout) {
            case 1://线性布局 LinearLayout
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height * width / newWidth));
                break;
            case 2://帧布局 FrameLayout
                imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height * width / newWidth));
                break;
            case 3://约束布局 ConstraintLayout
                imageView.setLayoutParams(new ConstraintLayout.LayoutParams(width, height * width / newWidth));
                break;
        }
    }

    /***
     * 设置缺省布局文字
     * */
    public static void setEmptyView(Activity mActivity, View emptyView, String tag) {
        TextView tv_no;
        ImageView iv_no;
        // With a null emptyView, tv_no and iv_no are looked up in the activity's content instead.
        if (emptyView == null) {
            tv_no = mActivity.findViewById(R.id.tv_no);
            iv_no = mActivity.findViewById(R.id.iv_no);
        } else {
            tv_no = emptyView.findViewById(R.id.tv_no);
            iv_no = emptyView.findViewById(R.id.iv_no);
        }

        String message = "";
        int no_drawable = R.mipmap.icon_image_check;
        // The tag must match a case exactly, and a null tag throws. An unknown tag shows an empty
        // message with the icon_image_check image.
        switch (tag) {
            case "搜索目的地":
                message = "没有找到相关目的地哦";
                no_drawable = R.mipmap.search_blank;
                break;
            case "搜索ID":
                message = "没有找到相关的人哦";
                no_drawable = R.mipmap.search_blank;
                break;
            case "留言列表":
                message = "还没有感兴趣的人哦";
                no_drawable = R.mipmap.message_blank;
                break;
            case "打卡通知":
                message = "暂无通知，多发布打卡可以收获评论～";
                no_drawable = R.mipmap.message_blank;
                break;
            case "消息列表":
                message = "还未收到消息";
                no_drawable = R.mipmap.message_blank;
                break;
            case "黑名单":
                message = "善良的你还没有拉黑过别人哦";
                no_drawable = R.mipmap.list_dark_blank;
                break;
            case "推荐列表":
                message = "暂无内容，换个条件看看";
                no_drawable = R.mipmap.watch_blank;
                break;
            case "打卡推荐":
                message = "暂无内容，换个目的地看看";
                no_drawable = R.mipmap.watch_blank;
                break;
            case "关注列表":
            case "打卡关注":
                message = "这里还没有你关心的人哦";
                no_drawable = R.mipmap.watch_blank;
                break;
            case "关注":
                message = "还没有任何关注哦";
                no_drawable = R.mipmap.fans_blank;
                break;
            case "粉丝":
                message = "还没有任何粉丝哦";
                no_drawable = R.mipmap.fans_blank;
                break;
            case "访客":
                message = "还没有任何访客哦";
                no_drawable = R.mipmap.fans_blank;
                break;
        }
        tv_no.setText(message);
        iv_no.setImageResource(no_drawable);
    }

    /***
     * 设置未读红点
     * */
    public static void setUnreadBadge(int unreadCount, TextView tv_num) {
        // Counts above 99 show "99+". Zero or negative counts hide the badge and reset its text to
        // "0".
        if (unreadCount > 0) {
            tv_num.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                tv_num.setText("99+");
            } else {
                tv_num.setText(unreadCount + "");
            }
        } else {
            tv_num.setText("0");
            tv_num.setVisibility(View.GONE);
        }
    }

    /***
     * 设置未读红点
     * */
    public static void setBadgeVisibility(int unreadCount, TextView tv_num) {
        // Only visibility changes; the badge's text is left as it is.
        if (unreadCount > 0) {
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
    }

    /**
     * 设置在线状态
     */
    public static void bindOnlineStatus(ItemViewHolder holder, String s) {
        View ll_status = holder.getView(R.id.ll_online);
        View iv_status = holder.getView(R.id.iv_online);
        TextView tv_status = (TextView) holder.getView(R.id.tv_online);

        // A null or empty status hides the whole row. "在线", "刚刚" and "今天" each get their own dot
        // background. Any other non-empty text is still shown, but without a dot.
        if (s != null && !s.equals("")) {
            ll_status.setVisibility(View.VISIBLE);
            iv_status.setVisibility(View.VISIBLE);
            tv_status.setText(s);
            switch (s) {
                case "在线":
                    iv_status.setBackgroundResource(R.drawable.shape_circle_online_zaixian);
                    break;
                case "刚刚":
                    iv_status.setBackgroundResource(R.drawable.shape_circle_online_ganggang);
                    break;
                case "今天":
                    iv_status.setBackgroundResource(R.drawable.shape_circle_online_jintian);
                    break;
                default:
                    iv_status.setVisibility(View.GONE);
                    break;
            }
        } else {
            ll_status.setVisibility(View.GONE);
        }
    }

    /***
     * 设置男女单性别头像
     * */
    public static void setGenderIcon(ImageView iv_sex, String sex) {
        // Null or empty defaults to the male icon. Any text containing "男" is male, and anything
        // else is female.
        if (sex == null || sex.equals("")) {
            iv_sex.setImageResource(R.mipmap.home_icon_male);
        } else {
            if (sex.contains("男")) {
                iv_sex.setImageResource(R.mipmap.home_icon_male);
            } else {
                iv_sex.setImageResource(R.mipmap.home_icon_female);
            }
        }
    }

    /***
     * 获取语音长度
     * */
    public static void setVoiceDuration(TextView tv_length, ChatMessage item) {
        // The message content is a URL whose "time" query parameter holds the length in seconds.
        // Content without "?" shows empty text.
        String url = item.getContent();
        String time = "";
        if (url.contains("?")) {
            Map<String, String> urlParams = UrlParams.parseParams(url);
            for (String key : urlParams.keySet()) {
                String value = urlParams.get(key);
                if (key.equals("time")) {
                    time = value;
                }
            }
            try {
                int iTime = Integer.valueOf(time);
                // Example: 125 shows 2'5'', 120 shows 2', and 45 shows the raw string followed by
                // ''. A missing or non-numeric time is caught and shows empty text.
                if (iTime >= 60) {
                    if (iTime % 60 == 0) {
                        tv_length.setText(iTime / 60 + "'");
                    } else {
                        tv_length.setText(iTime / 60 + "'" + iTime % 60 + "''");
                    }
                } else {
                    tv_length.setText(time + "''");
                }
            } catch (Exception e) {
                tv_length.setText("");
            }
        } else {
            tv_length.setText("");
        }
    }

    /***
     * 设置支付方式
     * */
    public static void setPayMethods(Activity mActivity, View include_pay) {
        // The pay icons are drawn as 18 dp squares.
        int height = Type.DisplayUtils.dipToPx(18);
        RadioButton rb_wechat = include_pay.findViewById(R.id.rb_wechatpay);
        RadioButton rb_alipay = include_pay.findViewById(R.id.rb_alipay);
        UserInfo userdata = ApiRequests.getCachedUserInfo(mActivity);
        String wx_pay = userdata.getWx_pay();
        String ali_pay = userdata.getAli_pay();
        String default_pay = userdata.getDefault_pay();
        // "1" pre-checks Alipay and "2" pre-checks WeChat. Any other value, or null, leaves the
        // check state as it was.
        if (default_pay != null) {
            switch (default_pay) {
                case "1"://支付宝支付
                    rb_alipay.setChecked(true);
                    break;
                case "2"://微信支付
                    rb_wechat.setChecked(true);
                    break;
            }
        }

        // A method's button is shown only when its flag is exactly "1"; null or any other value
        // hides it.
        Boolean isWechat = wx_pay != null && wx_pay.equals("1");
        Boolean isAlipay = ali_pay != null && ali_pay.equals("1");
        Drawable drawable_wechat = mActivity.getResources().getDrawable(R.mipmap.vip_icon_wepay_full);
        // setCompoundDrawables uses each drawable's current bounds, unlike the
        // ...WithIntrinsicBounds variant, so the bounds must be set first.
        drawable_wechat.setBounds(0, 0, height, height);
        Drawable eve_wechat = mActivity.getResources().getDrawable(R.drawable.btn_default_xiangce2);
        eve_wechat.setBounds(0, 0, height, height);
        rb_wechat.setCompoundDrawables(drawable_wechat, null, eve_wechat, null);

        Drawable drawable_alipay = mActivity.getResources().getDrawable(R.mipmap.vip_icon_alipay_full);
        drawable_alipay.setBounds(0, 0, height, height);
        Drawable eve_alipay = mActivity.getResources().getDrawable(R.drawable.btn_default_xiangce2);
        eve_alipay.setBounds(0, 0, height, height);
        rb_alipay.setCompoundDrawables(drawable_alipay, null, eve_alipay, null);

        if (isWechat) {
            rb_wechat.setVisibility(View.VISIBLE);
        } else {
            rb_wechat.setVisibility(View.GONE);
        }
        if (isAlipay) {
            rb_alipay.setVisibility(View.VISIBLE);
        } else {
            rb_alipay.setVisibility(View.GONE);
        }
    }

    /***
     * 公用：GridLayout list设置
     */
    public static void setupGridList(Activity mActivity, RecyclerView rv_common, int spanCount, IntCallback callback) {
        //设置固定大小
        rv_common.setHasFixedSize(true);
        //创建网格布局
        rv_common.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        //禁用默认动画
        ((SimpleItemAnimator) rv_common.getItemAnimator()).setSupportsChangeAnimations(false);
        //滑动加载
        rv_common.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // onScrolled runs on every scroll frame and also after layout with dx = dy = 0. The
            // callback may therefore get onIndex(2) many times at the bottom, or right away for a
            // short list, and must tolerate repeats.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滑动到底部，自动加载更多
                if (!recyclerView.canScrollVertically(1)) {
                    callback.onIndex(2);
                }
            }
        });
    }

    /**
     * 统一 grid list设置
     */
    public static void setupGridRefresh(Activity mActivity, SwipeRefreshLayout refreshLayout, RecyclerView rv_common, int spanCount, IntCallback callback) {
        // 设置 SwipeRefresh 的颜色主题
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置 SwipeRefresh 下拉刷新的监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once and leaves the reload to the callback.
                refreshLayout.setRefreshing(false);
                //下拉刷新，加载第一页数据
                callback.onIndex(1);
            }
        });
        //设置固定大小
        rv_common.setHasFixedSize(true);
        //创建网格布局
        rv_common.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        //禁用默认动画
        ((SimpleItemAnimator) rv_common.getItemAnimator()).setSupportsChangeAnimations(false);
        //滑动加载
        rv_common.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滑动到底部，自动加载更多
                if (!recyclerView.canScrollVertically(1)) {
                    // Same bottom check as setupGridList, so repeated load-more signals are
                    // possible here too.
                    callback.onIndex(2);
                }
            }
        });
    }

    /**
     * 跳转login
     * */
    public static void gotoLoginAndFinish(Activity mActivity) {
        // Starts login with no flags and finishes only this activity.
        Intent intent = new Intent(mActivity, Login_main_Activity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * 跳转login
     * */
    public static void gotoLoginWithFade(final Activity mActivity) {
        Intent intent = new Intent(mActivity, Login_main_Activity.class);
        mActivity.startActivity(intent);
        // Must come right after startActivity for the fade to apply to this transition.
        mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // The finish runs 500 ms later on the calling thread's Looper, so this must be called from
        // a thread that has one.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                //停顿500毫秒后finish需要关闭的Activity
                mActivity.finish();
            }
        }, 500);
    }
}
