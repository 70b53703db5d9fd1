/*
 * Shows one user's full profile. onCreate sizes the toolbar for a translucent status bar and
 * builds a two-page ViewPager of the XQ and DK fragments with matching radio tabs. After the first
 * layout it requests the profile for the "uid" intent extra. Each loaded profile is stored in
 * userInfo, handed to both fragments, and drawn on the main thread by handler message 1, which
 * fills the avatar, name, labels, follow state and gallery. EventBus subscribers update the follow
 * icon, reload the profile, and upload an image picked after the camera-permission flow that
 * starts from a gallery click.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab2.Tab2_ReportActivity;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.adapter.base.Tab4_Image;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.emojicon.EmojiconTextView;
import com.belbetro.jianai.entity.Self_Lable;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.image.ImagePagerActivity;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.PageChangeListener;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ChatReportPopup;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.view.LineBreakLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户完整资料页；XQ（想去）与DK（打卡）以独立Fragment承载。
 */
@ContentView(R.layout.activity_tab4_detial)
public class Detials_All_Activity extends Base_PermissionActivity {

    /**
     * Blurred copy of the avatar behind the header; adjustHeaderSize resizes it together with
     * headerBackground.
     */
    @ViewInject(R.id.base_mohubeijing)
    private ImageView blurBackground;
    @ViewInject(R.id.tab4_bg2)
    private ImageView headerBackground;
    @ViewInject(R.id.iv_header)
    private ImageView headerImage;
    @ViewInject(R.id.tv_name)
    private EmojiconTextView nameView;
    @ViewInject(R.id.iv_sex)
    private ImageView sexIconTop;

    @ViewInject(R.id.base_header)
    private ImageView avatarView;
    @ViewInject(R.id.base_name)
    private EmojiconTextView baseNameView;
    @ViewInject(R.id.base_sex)
    private ImageView baseSexIcon;
    @ViewInject(R.id.base_online)
    private TextView onlineView;
    @ViewInject(R.id.base_city)
    private TextView cityView;
    @ViewInject(R.id.base_distance)
    private TextView distanceView;
    @ViewInject(R.id.base_fensi)
    private TextView fansCountView;
    @ViewInject(R.id.base_guanzhu)
    private TextView followCountView;
    @ViewInject(R.id.base_jieshao)
    private TextView introView;
    @ViewInject(R.id.base_biaoqian)
    private LineBreakLayout labelLayout;
    @ViewInject(R.id.zh_gallery)
    private LinearLayout galleryLayout;
    @ViewInject(R.id.asddas)
    private HorizontalScrollView galleryScroll;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.app_bar)
    private AppBarLayout appBar;
    @ViewInject(R.id.iv_guanzhu)
    private ImageView followIcon;
    @ViewInject(R.id.ll_bieren)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.tab1_gz)
    private RadioButton travelTab;
    @ViewInject(R.id.tab1_tj)
    private RadioButton checkinTab;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    @ViewInject(R.id.tab4_cl_title)
    private View titleLayout;
    @ViewInject(R.id.ll_title)
    private View titleBarLayout;
    @ViewInject(R.id.iv_jubao)
    private View reportIcon;
    /**
     * Filled once in onCreate; the list order sets the page index (0 is XQ, 1 is DK), which
     * selectTab and updateTabStyles depend on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    Fragment_Tab4_Main_XQ xqFragment;
    Fragment_Tab4_Main_DK dkFragment;
    /**
     * Taken from the "uid" intent extra; used for every profile request and for the own-profile
     * check.
     */
    String userId;
    /**
     * Null until the first profile response arrives; replaced on every reload, so click handlers
     * that may fire earlier check it first.
     */
    UserInfo userInfo;
    ChatReportPopup moreMenu;
    /**
     * Kept across uploads so that a second picked image reuses a dialog that is already showing
     * instead of stacking another.
     */
    Dialog loadingDialog;

    /**
     * Sends a follow request for the shown user; clicks before the profile has loaded are ignored.
     */
    @Event(R.id.iv_header)
    private void onHeadClick(View view) {
        if (userInfo != null) {
            ApiRequests.followUser(this, view,userInfo.getUid());
        }
    }

    @Event(R.id.iv_titlebar_sz)
    private void onMoreClick(View view) {
        // No null check is needed because moreMenu is assigned at the end of onCreate, before any
        // click can be delivered.
        moreMenu.showPopupOffsetRight(this, view);
    }
    /**
     * Replaces the layout params of both header images: the width is headerSize and the height is
     * the title layout's measured height capped at headerSize. For example, with headerSize 1080 a
     * measured 700 gives 1080x700, and a measured 1200 gives 1080x1080.
     */
    private void adjustHeaderSize(int status){
        int measuredHeight = titleLayout.getMeasuredHeight();
        if(measuredHeight>headerSize){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(headerSize, headerSize);
            blurBackground.setLayoutParams(layoutParams);
            headerBackground.setLayoutParams(layoutParams);
        }else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(headerSize, measuredHeight);
            blurBackground.setLayoutParams(layoutParams);
            headerBackground.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the list screen in "粉丝" mode for the shown uid; onFollowClick opens the same screen in
     * "关注" mode.
     */
    @Event(R.id.ll_fensi)
    private void onFansClick(View view) {
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "粉丝");
            bundle.putString("uid", userInfo.getUid());
            startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
        }
    }

    @Event(R.id.ll_lianxi)
    private void onMessageClick(View view) {
        // Needs both a loaded profile and its user_msg. markInterest runs first, and the
        // leave-a-message dialog opens only from its success callback.
        if (userInfo != null && userInfo.getUser_msg() != null) {
            ApiRequests.markInterest(this, userInfo.getUid(), new ValueCallback<String>() {
                @Override
                public void onValue(String value) {
                    DialogHelper dialogHelper = new DialogHelper(Detials_All_Activity.this);
                    dialogHelper.showLiuYanDialog(Detials_All_Activity.this, userInfo);
                }
            });
        }
    }

    @Event(R.id.ll_guanzhu)
    private void onFollowClick(View view) {
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "关注");
            bundle.putString("uid", userInfo.getUid());
            startActivityWithBundle(Tab4_GZFS_Activity.class, bundle);
        }
    }

    /**
     * Recolors the tabs to match the pager's current page. The active tab gets #333333 on its
     * first two characters, and the inactive tab is fully #999999. For "想去·3" the dark span covers
     * only "想去". Each call rebuilds from plain toString(), which drops older spans, so repeated
     * calls do not pile up. The text must have at least two characters. Pages other than 0 and 1
     * leave both tabs as they are.
     */
    private void updateTabStyles() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                SpannableString travelText = new SpannableString(travelTab.getText().toString());
                travelText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                travelTab.setText(travelText);
                SpannableString checkinText = new SpannableString(checkinTab.getText().toString());
                checkinText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, checkinText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkinTab.setText(checkinText);
                break;
            case 1:
                SpannableString travelText2 = new SpannableString(travelTab.getText().toString());
                travelText2.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, travelText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                travelTab.setText(travelText2);
                SpannableString checkinText2 = new SpannableString(checkinTab.getText().toString());
                checkinText2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkinTab.setText(checkinText2);
                break;
        }
    }

    /**
     * Only "1" shows the grey "followed" icon; any other value shows the main-color follow icon.
     * The handler's own check is different: it treats every value except null, "" and "0" as
     * followed.
     */
    @Subscriber(tag = "TAG_ADDGUANZHU")
    private void onFollowStateChanged(String status) {
        switch (status) {
            case "1":
                followIcon.setImageResource(R.mipmap.message_icon_gary_follow);
                followIcon.setBackgroundResource(R.drawable.shape_circle_ebebeb);
                break;
            default:
                followIcon.setImageResource(R.mipmap.message_icon_dark_follow);
                followIcon.setBackgroundResource(R.drawable.shape_circle_zhusediao);
                break;
        }
    }

    /**
     * value is a local image path. A loading dialog is shown unless one is already up. The image
     * is compressed into the cache and uploaded with the picker's current mode, which
     * onPickerResult set to "upimg". The returned URL is then registered through addImage as a new
     * image with an empty id and text.
     */
    @Subscriber(tag = "TAG_DANZHANGTUPIAN")
    private void onImageAdded(String value) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.showLoading(this, null, 2f, false);
        }
        ApiRequests.uploadImage(this, com.belbetro.jianai.utils.ImageUtils.compressImageToCache(value, this), com.lcw.library.imagepicker.manager.ConfigManager.getInstance().getMode(), new StringCallback() {
            @Override
            public void onString(String value) {
                Tab4_Image tab4Image = new Tab4_Image();
                tab4Image.setIid("");
                tab4Image.setText("");
                tab4Image.setImg(value);
                ApiRequests.addImage(Detials_All_Activity.this, tab4Image, new ValueCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        // On success the user now counts as having an image, so later gallery
                        // clicks open the viewer instead of the upload prompt.
                        DialogHelper.dismissSafely(loadingDialog);
                        userInfo.setMy_img_count("1");
                    }
                });
            }
        });
    }

    /**
     * Runs on the TAG_TAB3_SHANCHUDAKA event and repeats the initial load from onCreate, so the
     * header, tab counts and both fragments pick up fresh data.
     */
    @Subscriber(tag = "TAG_TAB3_SHANCHUDAKA")
    private void reloadUser(String value) {
        ApiRequests.loadUserProfile(this, userId, new ValueCallback<UserInfo>() {
            @Override
            public void onValue(UserInfo user) {
                userInfo = user;
                // Message 1 reads userInfo when it runs, so the field must be assigned before the
                // message is sent.
                handler.sendEmptyMessage(1);
                // On the viewer's own profile the bottom action bar and the report icon are
                // hidden; for anyone else both are shown again.
                if (ApiRequests.isCurrentUser(Detials_All_Activity.this, userId)) {
                    bottomLayout.setVisibility(View.GONE);
                    reportIcon.setVisibility(View.GONE);
                } else {
                    reportIcon.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                ArrayList<?> travels = user.getTravel();
                // The tab label carries the list size, e.g. three travel entries give "想去·3".
                // setText drops the coloring, so updateTabStyles is called again below.
                travelTab.setText("想去·" + travels.size());

                ArrayList<?> checkIns = user.getReach();
                checkinTab.setText("打卡·" + checkIns.size());

                updateTabStyles();

                // The XQ fragment gets true and the DK fragment gets false; both are created in
                // onCreate before this callback can arrive.
                if (xqFragment != null) {
                    xqFragment.bindUserInfo(user, true);
                }
                if (dkFragment != null) {
                    dkFragment.setReachData(user, false);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread, where
     * the view updates below must run. Message 1 is the only case handled; it redraws the whole
     * header from userInfo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    if (userInfo == null) {
                        break;
                    }
                    String avatarUrl = userInfo.getHead_img();
                    // Glide refuses to start loads for a destroyed activity, so image loads are
                    // skipped once finishing. The blurred background is built from the image base
                    // URL (system property jianai.imgUrl) plus head_img with radius 160. The two
                    // circle avatars get the raw head_img through ImageLoader2.
                    if (!Detials_All_Activity.this.isFinishing()) {
                        Glide.with(Detials_All_Activity.this).load(System.getProperty("jianai.imgUrl", "https://img.example/") + userInfo.getHead_img())
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(160)))
                                .into(blurBackground);
                        ImageLoader2.getInstance().loadCircleImage(Detials_All_Activity.this, avatarUrl, avatarView);
                        ImageLoader2.getInstance().loadCircleImage(Detials_All_Activity.this, avatarUrl, headerImage);
                    }

                    // Only head_examine equal to "1" counts as passed. If it is null or any other
                    // value, tapping the avatar shows a "审核中" toast instead of opening the viewer.
                    boolean isReviewPassed = false;
                    String reviewStatus = userInfo.getHead_examine();
                    if (reviewStatus != null) {
                        if (reviewStatus.equals("1")) {
                            isReviewPassed = true;
                        }
                    }
                    if (!isReviewPassed) {
                        avatarView.setOnClickListener(v -> onReviewClick(v));
                    } else {
                        ArrayList<String> images = new ArrayList<>();
                        String rawAvatar = userInfo.getHead_img();
                        // Removes every "600_" in the path, e.g. "u/600_a.jpg" becomes "u/a.jpg",
                        // before the path is handed to the viewer.
                        rawAvatar = rawAvatar.replace("600_", "");
                        images.add(rawAvatar);
                        avatarView.setOnClickListener(v -> onImageClick(images, v));
                    }

                    String nickname = userInfo.getNack_name();
                    String gender = userInfo.getSex();
                    baseNameView.setText(nickname);
                    ViewUtils.setGenderIcon(baseSexIcon, gender);
                    nameView.setText(nickname);
                    ViewUtils.setGenderIcon(sexIconTop, gender);

                    String address = userInfo.getAddress();
                    // City and distance are shown only when an address exists. The city text is
                    // province plus address, e.g. "浙江" + "杭州" gives "浙江杭州", and the distance gets
                    // a leading space.
                    if (address == null || address.equals("")) {
                        cityView.setVisibility(View.GONE);
                        distanceView.setVisibility(View.GONE);
                    } else {
                        cityView.setVisibility(View.VISIBLE);
                        distanceView.setVisibility(View.VISIBLE);
                        address = userInfo.getProvince() + userInfo.getAddress();
                        cityView.setText(address);
                        distanceView.setText(" " + userInfo.getDistance());
                    }

                    String lastOnline = userInfo.getOnline();
                    if (isEmpty(lastOnline)) {
                        onlineView.setVisibility(View.GONE);
                    } else {
                        onlineView.setVisibility(View.VISIBLE);
                        onlineView.setText(lastOnline);
                    }

                    // Concatenating with "" passes a String to setText, so a numeric count can
                    // never be read as a string resource id.
                    fansCountView.setText("" + userInfo.getFans_count());
                    followCountView.setText("" + userInfo.getFollow_count());

                    String intro = userInfo.getIntro();
                    if (isEmpty(intro)) {
                        introView.setVisibility(View.GONE);
                    } else {
                        introView.setVisibility(View.VISIBLE);
                        introView.setText(intro);
                    }

                    // Labels appear in a fixed order: id, birthday, height, weight, work, income.
                    // addLabel drops null or empty values, so a missing field leaves no gap. The
                    // birthday label is always added because its joined text contains "·" and is
                    // never empty.
                    ArrayList<Self_Lable> labels = new ArrayList<>();
                    addLabel(R.mipmap.ziliao_icon_id, userInfo.getUid(), labels);
                    addLabel(R.mipmap.ziliao_icon_birthday, userInfo.getAge() + "·" + userInfo.getStar(), labels);
                    addLabel(R.mipmap.ziliao_icon_high, userInfo.getHeight(), labels);
                    addLabel(R.mipmap.ziliao_icon_weight, userInfo.getWeight(), labels);
                    addLabel(R.mipmap.ziliao_icon_work, userInfo.getProf(), labels);
                    String income = userInfo.getIncome();
                    // The stored income is mapped through the "年入" option list. The prefix is
                    // added only to a non-empty result, so an empty result drops the label.
                    income = ResourceManager.findOptionValue("年入", income);
                    if (!isEmpty(income)) {
                        income = "年入" + income;
                    }
                    addLabel(R.mipmap.ziliao_icon_salary, income, labels);
                    labelLayout.setLables_self(labels);

                    String followStatus = userInfo.getFollow_status();
                    // A null, "" or "0" follow_status means not followed; any other value shows
                    // the followed style.
                    if (followStatus == null || followStatus.equals("") || followStatus.equals("0")) {
                        followIcon.setImageResource(R.mipmap.message_icon_dark_follow);
                        followIcon.setBackgroundResource(R.drawable.shape_circle_zhusediao);
                    } else {
                        followIcon.setImageResource(R.mipmap.message_icon_gary_follow);
                        followIcon.setBackgroundResource(R.drawable.shape_circle_ebebeb);
                    }


                    // The gallery strip is rebuilt from scratch on each render, so a reload does
                    // not duplicate thumbnails.
                    galleryLayout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(Detials_All_Activity.this);
                    ArrayList<Tab4_Image> galleryImages = userInfo.getImgs();
                    // Drops the first entry of the user's image list, changing that list in place;
                    // the remaining entries fill the strip.
                    galleryImages.remove(0);
                    // Full-size URLs are collected in the same order as the thumbnails, so the
                    // clicked index i opens the viewer at the same picture. Thumbnails load
                    // small_img with radius 10.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    if (galleryImages.size() > 0) {
                        galleryScroll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < galleryImages.size(); i++) {
                            View itemView = inflater.inflate(R.layout.item_lable_self_img, null);
                            ImageView imageView = itemView.findViewById(R.id.iv_img);
                            TextView textView = itemView.findViewById(R.id.tv_text);
                            View emptyView = itemView.findViewById(R.id.asdasdas);
                            Tab4_Image item = galleryImages.get(i);
                            imageUrls.add(System.getProperty("jianai.imgUrl", "https://img.example/") + item.getImg());
                            ImageLoader2.getInstance().loadRoundedImageWithRadius(Detials_All_Activity.this, item.getSmall_img(), imageView, 10);
                            String imageText = item.getText();
                            // The caption overlay is hidden when an image has no text.
                            if (isEmpty(imageText)) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                textView.setText(imageText);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Copied into a final local because the lambda cannot capture the
                            // changing loop variable.
                            final int index = i;
                            itemView.setOnClickListener(v -> onGalleryClick(imageUrls, index, v));
                            galleryLayout.addView(itemView);
                        }
                    } else {
                        galleryScroll.setVisibility(View.GONE);
                    }
                    // Waits for the next layout so the title layout's measured height reflects the
                    // new content before the header is resized. The listener removes itself after
                    // its first call, so each render resizes once.
                    titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustHeaderSize(1);
                            titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Used for an avatar that has not passed review; it only shows a toast.
        private void onReviewClick(View v) {
            CommonUtils.showToast(Detials_All_Activity.this, "审核中");
        }

        // Opens the viewer on the single avatar image at index 0.
        private void onImageClick(ArrayList<String> images, View v) {
            Intent intent = new Intent(Detials_All_Activity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", 0);
            startActivity(intent);
        }

        // Gated on the profile's my_img_count. If it is null, "" or "0", a dialog is shown whose
        // callback requests camera permissions with code 14, and onPickerResult then opens the
        // picker. Otherwise the viewer opens at the clicked index.
        private void onGalleryClick(ArrayList<String> images, int index, View v) {
            String myImageCount = Detials_All_Activity.this.userInfo.getMy_img_count();
            if (myImageCount == null || myImageCount.equals("") || myImageCount.equals("0")) {
                DialogHelper dialogHelper = new DialogHelper(Detials_All_Activity.this);
                dialogHelper.showBigImageDialog(Detials_All_Activity.this, new ValueCallback<ImageView>() {
                    @Override
                    public void onValue(ImageView value) {
                        checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 14);
                    }
                });
            } else {
                Intent intent = new Intent(Detials_All_Activity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", index);
                startActivity(intent);
            }
        }
    };

    /**
     * Adds a label only when the value is non-null and non-empty, which keeps blank rows out of
     * labelLayout.
     */
    private void addLabel(int resId, String value, ArrayList<Self_Lable> labels) {
        if (value == null || value.equals("")) {
            return;
        }
        labels.add(new Self_Lable(resId, value));
    }

    @Event(R.id.iv_titlebar_fh)
    private void onBackClick(View view) {
        closeActivity();
    }

    /**
     * Code 14 matches the request from onGalleryClick. The "upimg" mode set here is read back by
     * onImageAdded when the picked image is uploaded.
     */
    @Override
    public void onPickerResult(int requestCode) {
        super.onPickerResult(requestCode);
        switch (requestCode) {
            case 14:
                com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("upimg");
                openImagePicker(1);
                break;
        }
    }

    /**
     * Both tab clicks and pager swipes route here. A click moves the pager, which fires
     * onPageSelected and calls this again with the same index. setCurrentItem on the current page
     * does not fire onPageSelected again, so there is no loop. The selected tab is checked and
     * bolded, and the other is set to normal.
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
        updateTabStyles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the layout draw under it, so the toolbar and title bar
        // are made taller by its height and padded down by the same amount.
        setTranslucentStatus(true);

        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension; if it is not found the height stays
        // 0 and only the 56dp is used.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // For example, a 72px status bar at 3x density gives 72 + 168 = 240px.
        int toolbarHeight = statusBarHeight + dpToPx(56.0F);
        // The params are changed in place without setLayoutParams. This takes effect because the
        // first layout pass has not happened yet during onCreate.
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height = toolbarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams lp1 = titleBarLayout.getLayoutParams();
        lp1.height = toolbarHeight;
        titleBarLayout.setPadding(0, statusBarHeight, 0, 0);

        userId = getIntent().getStringExtra("uid");

        TypedArray styledAttributes = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The point at which the app bar counts as collapsed: status bar height plus the theme's
        // actionBarSize.
        float actionBarHeight = statusBarHeight + styledAttributes.getDimension(0, 0);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so the test means the visible height (appBarHeight + verticalOffset)
                // is at most actionBarHeight. For example, with a 900px bar and a 240px action bar the
                // threshold is -660, and the toolbar appears once 240px or less of the bar
                // remains.
                if ((actionBarHeight - appBarLayout.getHeight()) >= verticalOffset) {
                    LogUtils.logInfo("something", "草泥马哟显示不出来》");
                    toolbar.setVisibility(View.VISIBLE);

                } else {
                    LogUtils.logInfo("something", "未完全折叠》");
                    toolbar.setVisibility(View.GONE);

                }

            }
        });

        // The list is empty on a fresh activity, so this block builds the adapter, listeners and
        // initial tab exactly once.
        if (fragments.size() == 0) {
            if (xqFragment == null) {
                xqFragment = new Fragment_Tab4_Main_XQ();
                fragments.add(xqFragment);
            }
            if (dkFragment == null) {
                dkFragment = new Fragment_Tab4_Main_DK();
                fragments.add(dkFragment);
            }
            FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
            // The limit equals the page count, so neither fragment is destroyed offscreen and both
            // receive every profile update.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    selectTab(i);
                }
            });
            viewPager.setAdapter(pagerAdapter);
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
            // Starts on the XQ page with its tab bold and colored.
            selectTab(0);
        }

        // Asked for after the first layout, when the pager has built its pages, so the answer
        // always finds them.
        viewPager.post(() -> ApiRequests.loadUserProfile(this, userId, new ValueCallback<UserInfo>() {
            @Override
            public void onValue(UserInfo user) {
                userInfo = user;
                handler.sendEmptyMessage(1);
                if (ApiRequests.isCurrentUser(Detials_All_Activity.this, userId)) {
                    bottomLayout.setVisibility(View.GONE);
                    reportIcon.setVisibility(View.GONE);
                } else {
                    reportIcon.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                ArrayList<?> travels = user.getTravel();
                travelTab.setText("想去·" + travels.size());
                ArrayList<?> checkIns = user.getReach();
                checkinTab.setText("打卡·" + checkIns.size());
                updateTabStyles();
                if (xqFragment != null) {
                    xqFragment.bindUserInfo(user, true);
                }
                if (dkFragment != null) {
                    dkFragment.setReachData(user, false);
                }
            }
        }));
        // Menu value "1" opens the report screen with the uid and the displayed name. Value "2"
        // asks for confirmation, and dialog result 2 confirms the block. After a successful block
        // the uid is posted on TAG_XIAOXI_BUXIHUAN and the screen closes.
        moreMenu = new ChatReportPopup(this, new ValueCallback<String>() {
            @Override
            public void onValue(String value) {
                switch (value) {
                    case "1":
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", userInfo.getUid());
                        bundle.putString("name", nameView.getText().toString());
                        startActivityWithBundle(Tab2_ReportActivity.class, bundle);
                        break;
                    case "2":
                        DialogHelper dialogHelper = new DialogHelper(Detials_All_Activity.this);
                        dialogHelper.showNormalDialog(2, "加入黑名单", "取消", "确定",
                                "拉黑后，你将收不到对方的消息，并且看不见对方的打卡动态。可以在“设置”-“黑名单”中解除。", new DialogHelper.DialogResultListener() {
                                    @Override
                                    public void onResult(int value) {
                                        if (value == 2) {
                                            ApiRequests.blockUser(Detials_All_Activity.this, userInfo.getUid(), new StringCallback() {
                                                @Override
                                                public void onString(String value) {
                                                    EventBus.getDefault().post(userInfo.getUid(), "TAG_XIAOXI_BUXIHUAN");
                                                    closeActivity();
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
