/*
 * Shows the detail screen for one check-in post: the author bar, a header row with images, text,
 * time, place and counts, a paged comment list with nested replies, a strip of quick-reply tags,
 * and a comment input bar with an emoji/voice panel. onCreate reads the post from the intent,
 * builds the list adapter and calls loadPage(1). loadPage calls the "ReachDetails" endpoint and
 * fills items with the header bean, then the comments, then footItem; itemCallback draws each row
 * by its type. A send, from the input bar or a tag tap, goes through ApiRequests.addComment, and
 * the result is either inserted after the header or replaces the target comment's replies. The
 * keyboard watcher, the emoji button, the overlay and the handler share the flags isjianp and
 * isBiaoQing to decide when the overlay, the panel and the tag strip are shown.
 */
package com.belbetro.jianai.activity.home.tab3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab2.Fragment_Chat_Voice;
import com.belbetro.jianai.activity.home.tab2.Tab2_ReportActivity;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.adapter.ImagePagerAdapter;
import com.belbetro.jianai.adapter.RemarkAdapter;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.Tab3_Content;
import com.belbetro.jianai.adapter.base.Tab3_Detials_Content;
import com.belbetro.jianai.adapter.base.Tab3_Detials_Content_Remark;
import com.belbetro.jianai.adapter.base.Tab3_Detials_Header;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.emojicon.EmojiconGridFragment;
import com.belbetro.jianai.emojicon.EmojiconTextView;
import com.belbetro.jianai.emojicon.EmojiconsFragment;
import com.belbetro.jianai.emojicon.emoji.Emojicon;
import com.belbetro.jianai.entity.ImageInfo;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.PairCallback;
import com.belbetro.jianai.utils.ScreenMetrics;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.UrlParams;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.DynamicHeightViewPage;
import com.belbetro.jianai.view.MyListView;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 打卡详情
 */
@ContentView(R.layout.activity_tab3_detials)
public class DaKa_Detials_Activity extends Base_ActionBarActivity implements EmojiconGridFragment.EmojiconGridListener, EmojiconsFragment.EmojiconsListener {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.btn_biaoqing)
    private ImageView emoji_bt;

    @ViewInject(R.id.btn_send)
    private ImageView send_bt;

    @ViewInject(R.id.chatBoardEdit)
    private EditText mEditTextContent;

    @ViewInject(R.id.iv_header)
    private ImageView iv_header;

    @ViewInject(R.id.tv_name)
    private EmojiconTextView tv_name;

    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;

    @ViewInject(R.id.tv_detials)
    private TextView tv_detials;

    /**
     * Follow button. It is hidden when the header reports an existing follow, when the viewer is
     * the author, or when a "TAG_ADDGUANZHU" event with "1" arrives.
     */
    @ViewInject(R.id.ll_guanzhu)
    private LinearLayout ll_guanzhu;

    /**
     * Holds one inflated view per quick-reply tag. Handler message 0 hides it while typing and
     * message 1 shows it again.
     */
    @ViewInject(R.id.home_horizontal)
    private LinearLayout home_horizontal;

    /**
     * Two-page panel: the emoji grid and Fragment_Chat_Voice. Swiping is disabled, and its height
     * is set to the last measured keyboard height so it can take the keyboard's place.
     */
    @ViewInject(R.id.emojicons_layout)
    private NoScrollViewPager emoj_pager;

    /**
     * Overlay shown while the keyboard is up; tapping it closes the keyboard and the panel.
     */
    @ViewInject(R.id.view_top)
    private View view_top;

    @ViewInject(R.id.cl_title)
    private View cl_title;

    /**
     * Post passed in the intent under "content". It supplies the initial rid, the author uid for
     * follow, report and profile, and the age; its star is overwritten from the header response.
     */
    Tab3_Content content;
    /**
     * Adapter over items, created in initRefresh. The FragmentListAdapter local in onCreate is a
     * separate object with the same name.
     */
    ItemAdapter adapter;
    Tab3_Detials_Header headerBean;

    /**
     * Reply target. Null means the next send is a top-level comment on the post. Otherwise its pid
     * is sent as pid, and replyUid (the replied-to author) as byuid.
     */
    Tab3_Detials_Content replyBean;
    /**
     * Uid of the person being replied to: the comment's author, or a nested remark's author when a
     * remark was tapped.
     */
    String replyUid;
    /**
     * Post id sent with every page request and comment. It starts from the intent and is replaced
     * by the rid in each header response.
     */
    String rid;

    /**
     * Page last requested. A refresh resets it to 1, a load-more adds one, and loadPage puts the
     * old value back when a load fails or a load-more returns no data.
     */
    int page = 1;
    /**
     * True while the soft keyboard is shown, as reported by KeyboardHeightWatcher.
     */
    boolean isjianp = false;
    /**
     * Whether the logged-in user wrote the post. It picks delete or report in onMoreClick and
     * hides the follow button.
     */
    boolean isWriter = false;


    /**
     * Message 0 hides the tag strip when the edit box is touched. Message 1 restores the idle bar:
     * tag strip visible, emoji and send buttons gone, default hint.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    home_horizontal.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    home_horizontal.setVisibility(View.VISIBLE);
                    emoji_bt.setVisibility(View.GONE);
                    send_bt.setVisibility(View.GONE);
                    mEditTextContent.setHint("说点什么吧");
                    break;
            }
        }
    };

    /**
     * Read count of the last loaded header, stored here only.
     */
    int readCount = 0;

    /**
     * Row order is the header at index 0, then comments, then footItem last. New top-level
     * comments are inserted at index 1 so they appear first under the header.
     */
    private ArrayList<AdapterItem> items = new ArrayList<>();


    /**
     * Binds rows by type: 0 is the post header, 1 is a comment with its replies, and 9 is the row
     * that shows either the empty state or bottom padding.
     */
    ItemBinder itemCallback = new ItemBinder() {

        /**
         * 回复评论
         */
        private void setReplyTarget(Tab3_Detials_Content bean, View view) {
            // 回复评论
            replyBean = bean;
            replyUid = bean.getUid();
            mEditTextContent.setHint("回复" + bean.getNack_name() + "：");
            Type.DisplayUtils.showKeyboard(mEditTextContent);
        }

        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int pos) {
            switch (item.gettype()) {
                case 0: {
                    // Kept in a field because onSend and sendTagComment bump its comment count. The
                    // header row must have been bound before a comment is sent.
                    headerBean = (Tab3_Detials_Header) item.getdata();
                    // 图片
                    DynamicHeightViewPage viewPager = (DynamicHeightViewPage) holder.findView(R.id.demo_vp_dynamic);
                    // 1/20
                    TextView detial_num = (TextView) holder.findView(R.id.tab3_detial_num);
                    // 地址
                    LinearLayout tab3_ll_city = (LinearLayout) holder.findView(R.id.tab3_ll_city);
                    // 地点
                    TextView tab3_city = (TextView) holder.findView(R.id.tab3_city);
                    // 内容
                    TextView tab3_content = (TextView) holder.findView(R.id.tab3_content);
                    // 时间
                    TextView tab3_time = (TextView) holder.findView(R.id.tab3_time);
                    // 评论
                    TextView tab3_pinglun = (TextView) holder.findView(R.id.tab3_pinglun);
                    // 访客数
                    TextView tv_fangke = (TextView) holder.findView(R.id.tv_fangke);

                    // 图片
                    String[] imgs = headerBean.getImg();
                    // imageList is a shared field, so it is emptied on each header bind to stop
                    // images from piling up across rebinds.
                    imageList.clear();
                    for (int j = 0; j < imgs.length; j++) {
                        String url = imgs[j];

                        // Only URLs with a query string are shown; their width and height
                        // parameters give the aspect ratio. URLs without "?" are skipped and not
                        // counted in the "1/n" label.
                        if (url.contains("?")) {

                            Map<String, String> urlParams = UrlParams.parseParams(url);

                            int width = Integer.valueOf(urlParams.get("width"));
                            int height = Integer.valueOf(urlParams.get("height"));

                            // Scales each image to screen width. For example, width 1080 and
                            // height 1440 on a 720 px screen give 1440 * 720 / 1080 = 960 px.
                            imageList.add(new ImageInfo(url, screenWidth, height * screenWidth / width));
                        }
                    }

                    PagerAdapter pagerAdapter = new ImagePagerAdapter(DaKa_Detials_Activity.this, imageList, screenWidth);
                    viewPager.setAdapter(pagerAdapter);
                    // Display heights come from computeImageHeights, which caps them at 4:3 of the
                    // screen width. The ImageInfo heights passed to the pager adapter keep the
                    // uncapped value.
                    viewPager.setDisplayHeights(computeImageHeights(imageList));
                    pagerAdapter.notifyDataSetChanged();

                    // Positions are 0-based, so the label shows position + 1. Moving to the third
                    // of five images shows "3/5".
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            detial_num.setText((position + 1) + "/" + imageList.size());
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // 1/20
                    detial_num.setText("1/" + imageList.size());
                    // 浏览数
                    tv_fangke.setText("" + headerBean.getRead_count());

                    // Copied into a field because the type 9 row reads it. Its empty state follows
                    // the count of the most recently bound header.
                    commentCount = headerBean.getComment_count();

                    // With no comments, the "评论·n" label is hidden instead of showing zero.
                    if (commentCount == 0) {
                        tab3_pinglun.setVisibility(View.GONE);
                    } else {
                        tab3_pinglun.setVisibility(View.VISIBLE);
                        tab3_pinglun.setText("评论·" + commentCount);
                    }
                    // 内容
                    String title = headerBean.getTitle();
                    if (Base_PermissionActivity.isEmpty(title)) {
                        tab3_content.setVisibility(View.GONE);
                    } else {
                        tab3_content.setText(title);
                        tab3_content.setVisibility(View.VISIBLE);
                    }
                    // 打卡时间
                    tab3_time.setText(headerBean.getCreate_time());

                    String address = headerBean.getAddress();
                    if (address == null || address.equals("")) {
                        tab3_ll_city.setVisibility(View.GONE);
                    } else {
                        tab3_ll_city.setVisibility(View.VISIBLE);
                        tab3_city.setText(address);
                    }

                    break;
                }
                case 1: {
                    // Comment row: avatar, name, text and time, an author badge, and a nested list
                    // of replies that can be collapsed.
                    Tab3_Detials_Content bean = (Tab3_Detials_Content) item.getdata();
                    // 头像
                    ImageView tab3_img = (ImageView) holder.findView(R.id.tab3_img);
                    // 昵称
                    TextView tv_name = (TextView) holder.findView(R.id.tab3_name);
                    // 内容
                    TextView tab3_content = (TextView) holder.findView(R.id.tab3_content);
                    // 时间
                    TextView tab3_time = (TextView) holder.findView(R.id.tab3_time);
                    // 展开
                    TextView tab3_zankaishouqi = (TextView) holder.findView(R.id.tab3_zankaishouqi);
                    // 评论条目
                    View cl_item = holder.findView(R.id.cl_item);
                    // 作者标识
                    View tab3_zuozhe = holder.findView(R.id.tab3_zuozhe);

                    // Tapping the avatar opens that commenter's profile, not the post author's.
                    tab3_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.openUserDetail(DaKa_Detials_Activity.this, v, bean.getUid());
                        }
                    });

                    // 回复列表
                    ListView tab3_listview = (MyListView) holder.findView(R.id.tab3_listview);

                    ImageLoader2.getInstance().loadCircleImage(DaKa_Detials_Activity.this, bean.getHead_img(), tab3_img);

                    tv_name.setText(bean.getNack_name());

                    tab3_content.setText(bean.getText());

                    tab3_time.setText(bean.getCreate_time());

                    ArrayList<Tab3_Detials_Content_Remark> remark = bean.getRemark();
                    // The badge appears when the comment's uid equals its is_writer value, which
                    // marks comments written by the post author.
                    if (bean.getIs_writer().equals(bean.getUid())) {
                        tab3_zuozhe.setVisibility(View.VISIBLE);
                    } else {
                        tab3_zuozhe.setVisibility(View.GONE);
                    }
                    // With no replies, both the reply list and the expand button are hidden.
                    if (remark == null || remark.size() == 0) {
                        tab3_listview.setVisibility(View.GONE);
                        tab3_zankaishouqi.setVisibility(View.GONE);
                    } else {
                        tab3_listview.setVisibility(View.VISIBLE);

                        // 回复
                        boolean zankai = bean.isZankai();
                        // Expansion is offered only when there is more than one reply and the
                        // comment is not yet expanded. Three replies show "展开2条回复", meaning the
                        // remaining two beyond the first.
                        if (remark.size() > 1) {
                            if (zankai) {
                                tab3_zankaishouqi.setVisibility(View.GONE);
                            } else {
                                tab3_zankaishouqi.setVisibility(View.VISIBLE);
                                tab3_zankaishouqi.setText("展开" + (remark.size() - 1) + "条回复");
                            }
                        } else {
                            tab3_zankaishouqi.setVisibility(View.GONE);
                        }

                        // Replying to a nested remark targets the parent comment, addressed to
                        // the remark's author.
                        RemarkAdapter remarkAdapter = new RemarkAdapter(DaKa_Detials_Activity.this, remark, new ValueCallback<Tab3_Detials_Content_Remark>() {
                            @Override
                            public void onValue(Tab3_Detials_Content_Remark remarkBean) {
                                replyBean = bean;
                                replyUid = remarkBean.getUid();
                                mEditTextContent.setHint("回复" + remarkBean.getNack_name() + "：");
                                Type.DisplayUtils.showKeyboard(mEditTextContent);
                            }
                        });

                        // The adapter's show-all state comes from the bean, so a comment expanded
                        // earlier stays expanded after notifyDataSetChanged rebuilds the row.
                        remarkAdapter.setShowAll(zankai);
                        tab3_listview.setAdapter(remarkAdapter);

                        // 展开
                        tab3_zankaishouqi.setOnClickListener(v -> {
                            // The adapter and the bean are both updated, so the expansion survives
                            // later rebinds, while the button is hidden right away.
                            remarkAdapter.setShowAll(true);
                            bean.setZankai(true);
                            tab3_zankaishouqi.setVisibility(View.GONE);
                        });
                    }

                    //点击 回复
                    cl_item.setOnClickListener(v -> setReplyTarget(bean, v));
                    break;
                }
                // The empty-state image and text appear only when the last bound header reported
                // zero comments. Otherwise the placeholder is hidden and 90 dp of bottom padding
                // keeps the last rows clear of the input bar.
                case 9:
                    if (commentCount == 0) {
                        ((RelativeLayout) holder.findView(R.id.ll_item)).setVisibility(View.VISIBLE);
                        ((LinearLayout) holder.findView(R.id.ll_noresource)).setVisibility(View.VISIBLE);
                        ImageView iv_no = (ImageView) holder.findView(R.id.iv_no);

                        // The placeholder image is sized to a 120 dp square in code, replacing
                        // whatever the layout set.
                        int size = dpToPx(120.0F);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        iv_no.setLayoutParams(params);
                        iv_no.setImageResource(R.mipmap.comment_blank);

                        TextView tv_no = (TextView) holder.findView(R.id.tv_no);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv_no.setLayoutParams(params2);
                        tv_no.setText("还没人评论哟，快来抢沙发！");
                    } else {
                        ((LinearLayout) holder.findView(R.id.ll_noresource)).setVisibility(View.GONE);
                        ((RelativeLayout) holder.findView(R.id.ll_item)).setPadding(0, 0, 0, dpToPx(90.0F));
                    }
                    break;
            }
        }
    };

    int commentCount = 0;
    FootBean footItem = new FootBean();

    private List<ImageInfo> imageList = new ArrayList<>();


    /**
     * Event-bus handler, live after registerEventBus(true) in onCreate. "1" means the user is now
     * followed and hides the button; any other value shows it again.
     */
    @Subscriber(tag = "TAG_ADDGUANZHU")
    private void onFollowStatusChanged(String msg) {
        switch (msg) {
            case "1": // 关注
                ll_guanzhu.setVisibility(View.GONE);
                break;
            default:
                ll_guanzhu.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 表情
     */
    @Event(R.id.btn_biaoqing)
    private void onBiaoqingClick(View v) {
        // Keyboard hidden: open it, and keep the panel INVISIBLE so its space stays reserved.
        // Keyboard shown: set isBiaoQing before hiding the keyboard, so onKeyboardHidden does not
        // collapse the panel that is about to appear.
        if (!isjianp) {
            isBiaoQing = false;
            emoj_pager.setVisibility(View.INVISIBLE);
            Type.DisplayUtils.showKeyboard(mEditTextContent);
        } else {
            isBiaoQing = true;
            Type.DisplayUtils.hideKeyboard(mEditTextContent);
            emoj_pager.setVisibility(View.VISIBLE);
        }
    }


    /*
     * 发送
     */
    @Event(R.id.btn_send)
    private void onSend(View v) {
        // Whitespace-only input is rejected, but the text that is sent is not trimmed.
        if (mEditTextContent == null ||
                TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            CommonUtils.showToast(this, "内容不能为空");
        } else {
            // Empty pid and byuid mean a top-level comment. With a reply target, pid is the
            // comment's pid and byuid is the replied-to author.
            String pid = "";
            String byuid = "";
            if (replyBean != null) {
                pid = replyBean.getPid();
                byuid = replyUid;
            }

            // The second callback value tells whether the server stored this as a reply. The first
            // is the returned comment's JSON.
            ApiRequests.addComment(this, mEditTextContent.getText().toString(), rid, pid, byuid, "", new PairCallback<String, Boolean>() {
                @Override
                public void onPair(String json, Boolean isReply) {
                    // isBiaoQing is cleared before the keyboard hides so the watcher collapses the
                    // input. The overlay and panel are also hidden directly, because with the
                    // emoji panel open the keyboard is already hidden and onKeyboardHidden may not
                    // fire.
                    isBiaoQing = false;
                    // 关闭键盘
                    Type.DisplayUtils.hideKeyboard(mEditTextContent);
                    view_top.setVisibility(View.GONE);
                    emoj_pager.setVisibility(View.GONE);
                    // 显示其他
                    handler.sendEmptyMessageDelayed(1, 100);
                    // Clearing the box fires the text watcher, which moves the caret to position
                    // 0.
                    mEditTextContent.setText("");

                    Tab3_Detials_Content comment = new Gson().fromJson(json, new TypeToken<Tab3_Detials_Content>() {
                    }.getType());
                    // For a reply, the parent comment's remark list is replaced with the one
                    // returned and then expanded, so the new reply is visible. For a new comment,
                    // it is inserted directly after the header.
                    if (isReply) { // 回复评论
                        replyBean.setRemark(comment.getRemark());
                        replyBean.setZankai(true);
                    } else { // 添加评论
                        // 有一个默认的header 在第一个 和 一个底部的footitem 最后一个
                        items.add(1, comment);
                    }
                    // The count lives on headerBean. The rebind from notifyDataSetChanged
                    // refreshes "评论·n" and commentCount, which also swaps the type 9 row out of
                    // its empty state.
                    headerBean.setComment_count(headerBean.getComment_count() + 1);

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /*
     * 评论
     */
    @Event(R.id.chatBoardEdit)
    private void onNewCommentClick(View v) {
        // Tapping the input box starts a top-level comment: the reply target is cleared and rid is
        // reset to the intent post's id.
        rid = content.getRid();
        replyBean = null;

        // The panel is made INVISIBLE, not GONE, so its height stays reserved while the keyboard
        // opens.
        isBiaoQing = false;
        emoj_pager.setVisibility(View.INVISIBLE);
        Type.DisplayUtils.showKeyboard(mEditTextContent);
    }


    /**
     * Called by the emoji grid through the listener interfaces this activity implements; it
     * deletes one character or emoji before the caret.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditTextContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditTextContent, emojicon);
    }

    /**
     * True while the emoji panel should stay open after the keyboard hides. onKeyboardHidden
     * checks it before collapsing the panel and overlay.
     */
    boolean isBiaoQing = false;

    /**
     * Tapping the overlay closes the keyboard and the emoji panel together. isBiaoQing is cleared
     * first so the keyboard listener also collapses them.
     */
    @Event(R.id.view_top)
    private void onTopMaskClick(View v) {
        isBiaoQing = false;
        Type.DisplayUtils.hideKeyboard(mEditTextContent);
        view_top.setVisibility(View.GONE);
        emoj_pager.setVisibility(View.GONE);
        // 显示其他
        handler.sendEmptyMessageDelayed(1, 100);
    }


    /**
     * Order matters: initData sets content and rid before anything reads them, and initRefresh
     * creates the adapter before loadPage(1) can notify it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        adjustStatusBarPadding(cl_title);
        initData();
        initRefresh();

        registerEventBus(true);

        // 表情包
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The emoji fragment is given an empty callback, so emoji input reaches the edit box only
        // through onEmojiconClicked and onEmojiconBackspaceClicked.
        fragments.add(EmojiconsFragment.newInstance(false, new StringCallback() {
            @Override
            public void onString(String value) {
            }
        }));
        fragments.add(new Fragment_Chat_Voice());

        ViewUtils.setViewPagerScroller(emoj_pager);

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        emoj_pager.setAdapter(adapter);
        // 禁止滑动
        emoj_pager.setNoScroll(true);
        // A limit of 2 keeps both panel pages alive, so switching pages does not recreate a
        // fragment.
        emoj_pager.setOffscreenPageLimit(2);

        // keyboardHeight is 0 until a height has been measured. When it is known, the panel is
        // pre-sized so switching between keyboard and panel does not jump.
        if (keyboardHeight != 0) {
            emoj_pager.getLayoutParams().height = keyboardHeight;
        }
        initKeyboardListener();

        // Only changes the IME action shown; no editor-action listener is set here, so sending
        // goes through the send button.
        mEditTextContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditTextContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Moves the caret to the end of the text, spaces included. setSelection does not
                // change the text, so this does not retrigger the watcher.
                String str = mEditTextContent.getText().toString();
                mEditTextContent.requestFocus();
                mEditTextContent.setSelection(str.length());
            }
        });

        // Any touch hides the tag strip at once. Returning false lets the EditText still take
        // focus and run its click handler.
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.sendEmptyMessageDelayed(0, 0);
                return false;
            }
        });

        // First load with type 1, which resets page to 1 and fills the header.
        loadPage(1);
    }

    /**
     * Hidden: clears isjianp and, unless the emoji panel is wanted, collapses the overlay and
     * panel and restores the idle bar after 100 ms. Shown: raises the overlay, sizes the panel to
     * the keyboard height but keeps it INVISIBLE, and shows the emoji and send buttons.
     */
    private void initKeyboardListener() {
        KeyboardHeightWatcher.register(this, new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardHidden(int height) {
                isjianp = false;
                // 键盘关闭下
                if (!isBiaoQing) {
                    view_top.setVisibility(View.GONE);
                    emoj_pager.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // 键盘弹出
                isjianp = true;
                view_top.setVisibility(View.VISIBLE);

                emoj_pager.getLayoutParams().height = height;
                emoj_pager.setVisibility(View.INVISIBLE);

                emoji_bt.setVisibility(View.VISIBLE);
                send_bt.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns null for an empty list. Otherwise each height is height * screenWidth / width,
     * capped at screenWidth * 4 / 3. On a 1080 px screen, a 1000x2000 image gives 2160, which is
     * capped to 1440.
     */
    private int[] computeImageHeights(List<ImageInfo> imageList) {
        if (ImagePagerAdapter.isEmpty(imageList)) {
            return null;
        }
        ScreenMetrics.ScreenScaler screenMetrics = ScreenMetrics.getScreenMetrics(this);
        int maxHeight = screenMetrics.screenWidth * 4 / 3;
        int[] heights = new int[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageInfo imageInfo = imageList.get(i);
            heights[i] = Math.min(imageInfo.getHeight() * screenMetrics.screenWidth / imageInfo.getWidth(), maxHeight);
        }
        return heights;
    }


    @Event(R.id.iv_back)
    private void onBackClick(View v) {
        closeActivity();
    }

    /**
     * 刷新初始化
     */
    private void initRefresh() {
        // 初始化刷新
        ViewUtils.setupGridRefresh(this, swipeRefreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(int index) {
                // loading drops refresh or load-more triggers while a request is in flight. The
                // request starts after a 100 ms delay.
                if (!loading) {
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Index 1 always reloads. A load-more runs only when items holds at
                            // least 10 rows, and that count includes the header and footer, so 8
                            // comments plus both pass. Otherwise the spinner is stopped and
                            // loading is cleared.
                            if (index == 1 || (index > 1 && items.size() >= 10)) {
                                loadPage(index);
                            } else {
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 100);
                }
            }
        });


        // The item adapter and itemCallback share the items list, so later changes to items only
        // need a notifyDataSetChanged.
        adapter = new ItemAdapter(this, items, itemCallback);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        content = (Tab3_Content) getIntent().getSerializableExtra("content");
        // The intent must carry a Tab3_Content under "content"; its rid is used until the first
        // header response replaces it.
        rid = content.getRid();

        // 是否是作者
        isWriter = content.getUid().equals(getUserInfo().getUid());
    }

    @Event(R.id.iv_header)
    private void onAvatarClick(View v) {
        CommonUtils.openUserDetail(this, v, content.getUid());
    }

    /**
     * The author gets a delete confirmation; anyone else goes to the report screen with the
     * author's uid and nickname.
     */
    @Event(R.id.iv_more)
    private void onMoreClick(View v) {
        // 判断自己是不是作者：作者可删除，否则举报
        if (isWriter) {
            // 作者删除
            DialogHelper helper = new DialogHelper(DaKa_Detials_Activity.this);

            helper.showNormalDialog(2, "温馨提示", "取消", "删除"
                    , "确定删除这条打卡内容吗？"
                    , new DialogHelper.DialogResultListener() {
                        @Override
                        public void onResult(int which) {
                            // Button index 2 is "删除". After deletion succeeds, "1" is posted on
                            // "TAG_TAB3_SHANCHUDAKA" so other screens can drop the post before
                            // this one closes.
                            if (which == 2) {
                                // 确定删除
                                ApiRequests.deleteReach(DaKa_Detials_Activity.this, content.getRid(), new StringCallback() {
                                    @Override
                                    public void onString(String value) {
                                        EventBus.getDefault().post("1", "TAG_TAB3_SHANCHUDAKA");

                                        closeActivity();
                                    }
                                });
                            }
                        }
                    });
        } else {

            Bundle b = new Bundle();
            b.putString("uid", content.getUid());
            b.putString("name", content.getNack_name());

            startActivityWithBundle(Tab2_ReportActivity.class, b);
        }
    }


    /**
     * The follow result comes back through the "TAG_ADDGUANZHU" event handled in
     * onFollowStatusChanged.
     */
    @Event(R.id.ll_guanzhu)
    private void onFollowClick(View v) {
        // 关注
        ApiRequests.followUser(this, v, content.getUid());
    }


    /**
     * Set by the refresh callback before a request, and cleared in onResult or when a load-more is
     * skipped.
     */
    boolean loading = false;

    /**
     * Type 2 loads the next page; every other value reloads from page 1. lastPage keeps the value
     * before the change so failures can undo it.
     */
    private void loadPage(int type) {
        final int lastPage = page;
        if (type != 2) {
            page = 1;
        } else {
            page++;
        }

        RequestParams p = new RequestParams();
        p.put("ucode", getUcode());
        p.add("page", "" + page);
        // A page size of 10 matches the size check in onResult that decides whether the footer
        // says more may follow.
        p.add("num", "10");
        p.add("rid", rid);

        // The response message's what value is 0 on success. Its bundle holds the header JSON
        // under "params" and the comment array JSON under "data".
        new ApiRequest(this, "ReachDetails", p, new ApiRequest.ResultCallback() {

            /**
             * 发送标签内容作为评论
             */
            private void sendTagComment(TextView tv, View view) {
                // Sends the tapped tag's text as a comment with empty pid and byuid. Its result is
                // handled the same way as in onSend, but the input bar is left untouched.
                ApiRequests.addComment(DaKa_Detials_Activity.this, tv.getText().toString(), rid, "", "", "", new PairCallback<String, Boolean>() {
                    @Override
                    public void onPair(String json, Boolean isReply) {
                        Tab3_Detials_Content comment = new Gson().fromJson(json, new TypeToken<Tab3_Detials_Content>() {
                        }.getType());
                        if (isReply) { // 回复评论
                            replyBean.setRemark(comment.getRemark());

                            replyBean.setZankai(true);
                        } else { // 添加评论
                            // 有一个默认的header 在第一个 和 一个底部的footitem 最后一个
                            items.add(1, comment);
                        }
                        headerBean.setComment_count(headerBean.getComment_count() + 1);

                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResult(Message msg) {
                // The spinner and the loading guard are reset on every outcome, success or
                // failure.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);

                // Page 1 clears the list, so the header branch below, which needs an empty list,
                // runs only on a refresh. A failed refresh keeps the post and its comments.
                if (page == 1 && msg.what == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                Bundle b = msg.getData();

                switch (msg.what) {
                    case 0:
                        // The list is empty only after a successful page-1 clear, so the header is
                        // rebuilt only on a refresh.
                        if (items.size() == 0) { // 刷新 header
                            String params = b.getString("params");
                            if (!TextUtils.isEmpty(params)) {
                                Tab3_Detials_Header bean = new Gson().fromJson(params, new TypeToken<Tab3_Detials_Header>() {
                                }.getType());
                                // Star is copied into content before setAgeStarText reads it,
                                // together with the intent's age.
                                content.setStar(bean.getStar());
                                rid = bean.getRid();

                                ImageLoader2.getInstance().loadCircleImage(DaKa_Detials_Activity.this, bean.getHead_img(), iv_header);
                                tv_name.setText(bean.getNack_name());

                                ViewUtils.setGenderIcon(iv_sex, bean.getSex());
                                // Authorship is recomputed from the response, so onMoreClick
                                // follows the server's uid instead of the intent's.
                                isWriter = bean.getUid().equals(getUserInfo().getUid());

                                ViewUtils.setAgeStarText(tv_detials, content.getAge(), content.getStar());

                                String follow_status = bean.getFollow_status();
                                // Null, empty or "0" count as not following; any other value hides
                                // the button.
                                if (follow_status == null || follow_status.equals("") || follow_status.equals("0")) {
                                    ll_guanzhu.setVisibility(View.VISIBLE);
                                } else {
                                    ll_guanzhu.setVisibility(View.GONE);
                                }

                                if (isWriter) {
                                    ll_guanzhu.setVisibility(View.GONE);
                                }
                                readCount = bean.getRead_count();
                                // 头部
                                if (!items.contains(bean)) {
                                    items.add(bean);
                                }

                                String hi_text = bean.getHi_text();

                                // Tags are comma-separated. The strip is emptied first, so a
                                // refresh replaces the old tags instead of adding to them.
                                String[] tags = hi_text.split(",");
                                home_horizontal.removeAllViews();

                                for (int i = 0; i < tags.length; i++) {
                                    // 添加一个热门标签
                                    View tagView = LayoutInflater.from(DaKa_Detials_Activity.this).inflate(R.layout.item_lable_detials, null);
                                    TextView tv_value = (TextView) tagView.findViewById(R.id.tv_value);
                                    tv_value.setText(tags[i]);

                                    tagView.setOnClickListener(v -> {
                                        sendTagComment(tv_value, v);
                                    });
                                    home_horizontal.addView(tagView);
                                }
                            }
                        }

                        //加载
                        String commentsJson = b.getString("data");
                        if (!TextUtils.isEmpty(commentsJson)) {
                            ArrayList<Tab3_Detials_Content> comments = new Gson().fromJson(commentsJson, new TypeToken<List<Tab3_Detials_Content>>() {
                            }.getType());

                            // The footer is taken out and re-added after the new comments, so it
                            // stays the last row across pages.
                            if (items.contains(footItem)) {
                                items.remove(footItem);
                            }
                            footItem.setText("");
                            if (comments != null && comments.size() > 0) {
                                items.addAll(comments);

                                // A full page of 10 suggests more may exist and shows "加载中……". A
                                // shorter page leaves the footer text empty.
                                if (comments.size() == 10) {
                                    // 满十条，可能还有更多
                                    footItem.setText("加载中……");
                                }
                            }
                            items.add(footItem);
                            adapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            // A load-more without data gives its page back too.
                            page = lastPage;
                        }
                        break;
                    default:
                        // A failed load-more gives its page back, so the next one asks for it again,
                        // and a failed refresh keeps the page its kept comments reached.
                        page = lastPage;
                        break;
                }
            }
        });
    }

}
