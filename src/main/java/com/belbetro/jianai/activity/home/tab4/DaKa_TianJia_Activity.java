/*
 * Lets the user add a place they want to visit, or edit one passed in through the intent, with a
 * required description and up to six photos, then uploads the photos and posts the entry. The
 * chosen photos live in the shared SelectionManager singleton: the picker grid, camera and album
 * results, the thumbnail strip and the publish step all read it, and onDestroy clears it. A
 * collapsing app bar holds the picker. Touch gestures, the grid's scroll position, keyboard
 * callbacks and a polling handler decide when the bar expands or collapses, tracked through
 * appBarState and inputMode. Publishing uploads any photos first and then sends the entry, which
 * on success broadcasts a change and closes the screen.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab3.DaKa_MDD_Activity;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.adapter.base.Tab4_XiangQu;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.ImagePickerHelper;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.view.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加或编辑想去的地方
 */
@ContentView(R.layout.activity_tab4_zenmewan)
public class DaKa_TianJia_Activity extends Base_PermissionActivity {

    /**
     * Heights for the background view. expandedLayoutParams is screenHeight minus keyboardHeight
     * minus toolbarHeight, and collapsedLayoutParams is screenHeight minus toolbarHeight. Example:
     * 2000 px screen, 700 px keyboard and 168 px toolbar give 1132 and 1832. Both are rebuilt each
     * time the keyboard appears.
     */
    LinearLayout.LayoutParams expandedLayoutParams, collapsedLayoutParams;
    /**
     * Applied to the shared SelectionManager in onCreate and again in onResume, so the limit holds
     * whenever this screen is in front.
     */
    private int maxPhotoCount = 6;
    @ViewInject(R.id.cl_title)
    private View titleBar;                      // 状态栏和标题栏
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;                    // 顶部工具条
    @ViewInject(R.id.app_bar)
    private AppBarLayout appBar;                // 折叠式顶部区域
    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbar;   // 折叠式toolbar包装类

    // 背景区域，高度随键盘变化
    @ViewInject(R.id.tab3_bg)
    private View backgroundView;
    @ViewInject(R.id.iv_jiantou)
    private View arrowView;

    @ViewInject(R.id.ed_content)
    public EditText contentEdit;                 // 正文输入框
    /**
     * Made visible the first time a photo arrives from the camera event or an album result.
     * Nothing here hides it again.
     */
    @ViewInject(R.id.asddas)
    View tipView;                           // 添加图片后显示

    // 已选图片预览区域
    @ViewInject(R.id.zh_gallery)
    LinearLayout photoContainer;
    private List<String> imagePaths;
    @ViewInject(R.id.rl_main_bottom)
    private LinearLayout bottomBar;                   // 最底部的工具条
    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;              // 图片列表控件

    // 图片/键盘切换按钮
    @ViewInject(R.id.iv_tupian)
    ImageView pictureButton;

    // 确定按钮
    @ViewInject(R.id.tv_actionBar_commit)
    TextView commitButton;

    // 城市
    @ViewInject(R.id.tv_city)
    TextView cityText;
    @ViewInject(R.id.iv_jianjiao)
    ImageView arrowDown;

    @ViewInject(R.id.tv_name)
    TextView titleText;
    @ViewInject(R.id.tv_actionBar_commit)
    private TextView commitTextView;             // 完成按钮
    @ViewInject(R.id.tv_main_imageFolders)
    private TextView folderNameText;             // 相册文件夹名称

    ImagePickerHelper photoPicker;
    Dialog progressDialog;
    /**
     * Non-null only in edit mode. onLocationClick checks it, so the city cannot be changed while
     * editing.
     */
    Tab4_XiangQu xiangQu;
    /**
     * Sent as "aid" when publishing. It comes from the edited entry or from the city picker event.
     */
    String tripId;
    /**
     * Keeps the scroll listener from collapsing the bar until the user has touched the screen at
     * least once.
     */
    boolean awaitingFirstTouch = true;
    /**
     * Written by the keyboard watcher and polled by the handler, which waits for it to become
     * false.
     */
    boolean keyboardShown = false;
    /**
     * 56 dp in pixels. It is subtracted from the screen height for both background heights and
     * added to the status bar height for the toolbar and title bar.
     */
    int toolbarHeight;
    /**
     * Written only by the app bar state listener. onInputClick and dispatchTouchEvent read it.
     */
    int appBarState = 0;                // 状态，0完全折叠，1中间，2完全展开
    /**
     * Y position at ACTION_DOWN, compared against the ACTION_UP position to tell the swipe
     * direction.
     */
    float touchStartY = 0;
    /**
     * Set true on every ACTION_DOWN and cleared on ACTION_UP only when the bar is not fully
     * collapsed. While it is true, a collapse does not reset the grid's scroll.
     */
    boolean dragging = false;
    /**
     * Transitions: the collapse listener sets 1, a keyboard show sets 2, and a keyboard hide turns
     * 2 into 3.
     */
    int inputMode = 1;                  // 输入状态，1未弹出键盘，2键盘已弹出，3键盘已收起
    /**
     * 等待键盘收起后调整背景高度并折叠顶部区域
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 0 is a poll. While the keyboard is still up it reposts itself every 10 ms.
            // Once the keyboard is gone it applies expandedLayoutParams and collapses the bar.
            // removeMessages drops queued duplicates, since each tap in onInputClick starts
            // another poll.
            if (msg.what == 0) {
                if (keyboardShown == false) {
                    backgroundView.setLayoutParams(expandedLayoutParams);
                    appBar.setExpanded(false);
                    this.removeMessages(0);
                } else {
                    this.sendEmptyMessageDelayed(0, 10);
                }
            }
        }
    };

    /**
     * 相机返回处理
     */
    @Subscriber(tag = "TAG_TAB3_CAMERA_BACK")
    private void onTab3CameraBack(String fileName) {
        // The camera event delivers the new file path. It goes into the shared selection, and the
        // strip is rebuilt from that selection.
        if (tipView.getVisibility() == View.GONE){
            tipView.setVisibility(View.VISIBLE);
        }
        // 图片加入列表
        SelectionManager.getInstance().toggleSelection(fileName);
        refreshImageGallery();
    }

    /**
     * 城市返回处理
     */
    @Subscriber(tag = "TAG_TAB3_PUBLIC_CITY")
    private void onTab3CityPicked(Tab3_Mdd_Child content) {
        // The picked city's aid becomes the id sent on publish. Only the title is shown.
        tripId = content.getAid();
        // 更新界面
        cityText.setText(content.getTitle());
    }

    /**
     * 文件夹目录的选择
     */
    @Subscriber(tag = "TAG_TAB3_PUBLIC_IMAGE")
    private void onTab3FolderPicked(String imageFolder) {
        // 更新界面
        folderNameText.setText(imageFolder);
    }

    /**
     * 提交想去的地方
     */
    private void publishTravel(String text, String images) {
        // The "edit" flag is always sent as "1". Text and images are added only when non-empty, so
        // a post without photos carries no img field.
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("edit", "1");
        params.add("aid", tripId);
        if (text != null && !text.equals("")) {
            params.add("text", text);
        }
        if (images != null && !images.equals("")) {
            params.add("img", images);
        }

        // The loading dialog is dismissed on every result. Only what == 0 counts as success: it
        // shows a toast, posts TAG_CHANGE_XIANGQU so listeners can reload, and closes the screen.
        // Any other result leaves the user's input in place.
        new ApiRequest(this, "addTraver", params, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(final Message msg) {

                // 关闭加载窗口
                DialogHelper.dismissSafely(progressDialog);

                // 开始更新UI
                if (msg.what == 0) {
                    CommonUtils.showToastFromMessage(DaKa_TianJia_Activity.this, msg);
                    EventBus.getDefault().post("", "TAG_CHANGE_XIANGQU");
                    closeActivity();
                }
            }
        });
    }

    @Event(value = {R.id.bt_back})
    private void onBackClick(View v) {
        closeActivity();
    }

    /**
     * 根据传入数据初始化界面
     */
    private void initIntentData() {
        // The "xiangqu" extra switches to edit mode. The city, text and stored images are filled
        // from the passed entry, and the title and arrow change to match.
        if (getIntent().hasExtra("xiangqu")) {
            xiangQu = (Tab4_XiangQu) getIntent().getSerializableExtra("xiangqu");
            tripId = xiangQu.getAid();
            cityText.setText("" + xiangQu.getTitle());
            contentEdit.setText("" + xiangQu.getText());
            String images = xiangQu.getT_img();
            if (images != null && !images.equals("")) {
                // The singleton may still hold paths from another screen, so it is cleared before
                // the stored list is loaded. Example: "a.jpg,b.jpg" splits into two selected
                // paths.
                SelectionManager.getInstance().clearSelection();
                List<String> myList = Arrays.asList(images.split(","));
                SelectionManager.getInstance().addSelectedPaths(myList);
                this.refreshImageGallery();
            }
            titleText.setText("打算怎么玩");
            arrowView.setVisibility(View.GONE);
        } else {
            titleText.setText("添加想去的地方");
            arrowView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化控件
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        // 设置toolbar的高度和padding
        toolbarHeight = dpToPx(56.0F);
        // The status bar is made translucent in onCreate. Each bar is therefore made taller by the
        // status bar height and padded by the same amount, so its content sits below the status
        // bar.
        int statusBarHeight = Base_PermissionActivity.getStatusBarHeight(this);
        toolbar.getLayoutParams().height = this.toolbarHeight + statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        titleBar.getLayoutParams().height = this.toolbarHeight + statusBarHeight;
        titleBar.setPadding(0, statusBarHeight, 0, 0);

        // 键盘打开和关闭时的背景高度
        expandedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - keyboardHeight - toolbarHeight);
        collapsedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - toolbarHeight);
        // keyboardHeight is 0 until a keyboard height is known. In that case both heights are
        // equal and the background is left at its layout height.
        if (keyboardHeight != 0) {
            backgroundView.setLayoutParams(expandedLayoutParams);
        }
        // The watcher keeps the background heights, the picker visibility and inputMode in step
        // with the soft keyboard.
        KeyboardHeightWatcher.register(this, new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() { // 注册设置键盘、背景高度的观察者
            @Override
            public void onKeyboardHidden(int height) {
                // 背景高度设置为剩余的
                keyboardShown = false;
                // The background grows back to full height only when the keyboard was shown during
                // this input cycle (mode 2). A hide event in mode 1 or 3 changes nothing.
                if (inputMode == 2) {
                    inputMode = 3;
                    backgroundView.setLayoutParams(collapsedLayoutParams);
                }
                pictureButton.setImageResource(R.mipmap.message_bottom_icon_pic);
            }

            @Override
            public void onKeyboardShown(int height) {
                keyboardShown = true;
                keyboardHeight = height;
                // The heights are rebuilt with the measured keyboard height so later layout
                // changes use the real value.
                expandedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - keyboardHeight - toolbarHeight);
                collapsedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - toolbarHeight);
                // The picker grid is hidden while typing. onInputClick makes it visible again.
                recycler.setVisibility(View.INVISIBLE);
                inputMode = 2;
                pictureButton.setImageResource(R.mipmap.message_bottom_icon_pic);
            }
        });

        // 禁用顶部弹开区域的拖动功能
        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // Dragging the app bar by hand is disabled. Only setExpanded calls in this class move it.
        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });

        // 弹开区域状态切换监听
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // EXPANDED maps to 2, COLLAPSED to 1's opposite, 0, and anything in between to 1.
                // The toolbar and bottom bar show only when the bar is fully collapsed.
                if (state == State.EXPANDED) {
                    // 完全展开状态
                    appBarState = 2;
                    LogUtils.logInfo("onOffsetChanged", "展开状态");
                } else if (state == State.COLLAPSED) {
                    // 完全折叠状态
                    toolbar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    appBarState = 0;
                    inputMode = 1;
                    LogUtils.logInfo("onOffsetChanged", "折叠状态");
                    pictureButton.setImageResource(R.mipmap.message_bottom_icon_keyboard);
                    // When the collapse did not come from an active touch, the grid is stopped and
                    // sent back to its first row, so reopening starts at the top.
                    if (dragging == false) {
                        recycler.stopScroll();
                        recycler.stopNestedScroll();
                        recycler.scrollToPosition(0);
                    }
                } else {
                    // 中间状态，隐藏顶部和底部
                    LogUtils.logInfo("onOffsetChanged", "中间状态");
                    appBarState = 1;
                    toolbar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });

        // 监听滚动到顶部
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // awaitingFirstTouch starts true and is set to false on the first ACTION_DOWN. Before
                // any touch, reaching the top of the list does not collapse the bar.
                if (recyclerView.canScrollVertically(-1) == false && awaitingFirstTouch == false) {
                    // After the first touch, reaching the top of the grid collapses the bar.
                    // Scrolling up past the first row therefore closes the picker.
                    recyclerView.scrollToPosition(0);
                    recyclerView.stopScroll();
                    appBar.setExpanded(false);
                }
            }
        });

        // 调整折叠样式
        collapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#00000000")));
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // 设置图片选择器参数
        ConfigManager.getInstance().setShowCamera(true);
        // These settings live on a global singleton: camera tile on, images only, no videos, plus
        // this screen's mode string.
        ConfigManager.getInstance().setShowImage(true);
        ConfigManager.getInstance().setShowVideo(false);
        ConfigManager.getInstance().setMode("dakatianjia");

        // The helper drives the grid. Its callback fires with the current selection and updates
        // the strip and the confirm label. Example: three picks show "确定 3" and enable the button,
        // and none hides the strip and disables it.
        photoPicker = new ImagePickerHelper(this);
        photoPicker.initRecyclerView(recycler, new ValueCallback<ArrayList<String>>() {
            @Override
            public void onValue(ArrayList<String> paths) {
                // 更新底部按钮的显示
                if (paths != null && paths.size() > 0) {
                    photoContainer.setVisibility(View.VISIBLE);
                    refreshImageGallery();
                    commitButton.setEnabled(true);
                    commitButton.setText("确定 " + paths.size());
                } else {
                    photoContainer.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                    commitButton.setText("确定");
                }
            }
        });

    }

    /**
     * 展开顶部区域
     */
    @Event(value = {R.id.bt_tab4_zmw_expandAppBar})
    private void onExpandAppBar(View v) {

        // The only user action that opens the picker. Automatic dragging is disabled above.
        appBar.setExpanded(true);
    }

    @Event(value = {R.id.ed_content})
    private void onInputClick(View v) {
        // Acts only when the bar is fully expanded. In mode 1 it shows the keyboard. In modes 2
        // and 3 it hides the keyboard and starts the handler poll, which collapses the bar once
        // the keyboard is gone. The grid is made visible on every tap.
        if (appBarState == 2) {
            if (inputMode == 1) {
                Type.DisplayUtils.showKeyboard(contentEdit);
            } else if (inputMode == 2 || inputMode == 3) {
                Type.DisplayUtils.hideKeyboard(contentEdit);
                handler.sendEmptyMessageDelayed(0, 10);
            }

        }
        recycler.setVisibility(View.VISIBLE);
    }

    /**
     * 显示相册文件夹选择
     */
    @Event(value = {R.id.iv_tupian})
    private void onPictureClick(View v) {
        // Opens the album folder popup anchored to the tapped button, with arrowDown passed along.
        // The chosen folder name comes back through TAG_TAB3_PUBLIC_IMAGE.
        photoPicker.showFolderPopup(v, arrowDown);
    }

    /**
     * 点击地址
     */
    @Event(value = {R.id.tv_city})
    private void onLocationClick(View v) {
        // Add mode only. The chosen city returns through the TAG_TAB3_PUBLIC_CITY event, not
        // through an activity result.
        if (xiangQu == null) {
            Bundle bundle = new Bundle();
            bundle.putString("weizhi", "发布");
            startActivityWithBundle(DaKa_MDD_Activity.class, bundle);
        }
    }

    /**
     * 更新图片列表
     */
    private void refreshImageGallery() {
        // Rebuilds the whole strip from the current selection. Each item is a 100 dp square with
        // an 8 dp right gap and 10 dp rounded corners.
        int spacing = dpToPx(8.0F);
        int thumbSize = dpToPx(100.0F);
        // 先清空已有的预览控件
        photoContainer.removeAllViews();

        // 然后添加获取到的所有文件
        ArrayList<String> photos = SelectionManager.getInstance().getSelectedPaths();
        Log.i("xiangQu", "photo=" + photos.toString());
        for (int i = 0; i < photos.size(); i++) {
            View childView = LayoutInflater.from(this).inflate(R.layout.daka_gridview, null);
            ImageView ivDelete = (ImageView) childView.findViewById(R.id.gridview_delete);
            ImageView ivImage = (ImageView) childView.findViewById(R.id.gridview_image);
            FrameLayout.LayoutParams params_img = new FrameLayout.LayoutParams(thumbSize, thumbSize);
            // 每一个item设置右侧间距
            childView.setPadding(0, 0, spacing, 0);
            ivImage.setLayoutParams(params_img);
            // 获取当前的链接
            String url = photos.get(i);
            RequestOptions options = new RequestOptions().transform(new CenterCrop());
            // Paths starting with "/uploads/" are server-relative and get the base from the
            // "jianai.staticUrl" system property, or its built-in default. Any other path is
            // loaded as given.
            if (url.startsWith("/uploads/")) {
                url = System.getProperty("jianai.staticUrl", "https://static.app.example/") + url;
            }
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new BitmapImageViewTarget(ivImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable roundedBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(dpToPx(10.0F));
                            ivImage.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
            // The tag stores the item's index at build time. A tap removes that position from the
            // list returned by getSelectedPaths, refreshes the picker adapter when one exists, and
            // rebuilds the strip, which renumbers every tag.
            ivDelete.setTag(i);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) ivDelete.getTag();
                    photos.remove(index);
                    if (photoPicker != null && photoPicker.adapter != null) {
                        photoPicker.adapter.notifyDataSetChanged();
                    }
                    refreshImageGallery();
                }
            });
            // Each item is inserted at position 0, so the order is reversed. Paths [a, b, c]
            // display as c, b, a.
            photoContainer.addView(childView, 0);
        }
    }

    /**
     * 展开顶部区域
     */
    @Event(value = {R.id.bt_tab4_zmw_expandAppBar_again})
    private void onExpandAppBarAgain(View v) {

        appBar.setExpanded(true);
    }

    /**
     * 点击提交
     */
    @Event(value = {R.id.tv_actionBar_commit})
    private void onPublishClick(View v) {
        final String content = contentEdit.getText().toString();
        // A description is required. Without one, a toast is shown and nothing is uploaded.
        if (content == null || content.equals("")) {
            CommonUtils.showToast(this, "说说你打算怎么玩");
            return;
        }
        ArrayList<String> images = SelectionManager.getInstance().getSelectedPaths();

        // 显示加载窗口
        if (progressDialog == null || !progressDialog.isShowing()) {
            // A new loading dialog is created only when none is showing, so repeated taps do not
            // stack dialogs.
            progressDialog = DialogHelper.showLoading(this, null, 2.0F, false);
        }

        // Photos are uploaded in one batch under "dapapublic". The string returned by the upload
        // is passed to publishTravel as the img value.
        if (images != null && images.size() > 0) {
            // 上传图片
            ApiRequests.uploadImagesBatch(this, images, "dapapublic", new ValueCallback<String>() {
                @Override
                public void onValue(String imgStr) {
                    publishTravel(content, imgStr);
                }
            });
        } else {
            // 无图片直接提交
            publishTravel(content, "");
        }
    }

    /************************ 输入监听相关 ************************/

    /**
     * 根据手势展开或折叠顶部区域
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reads the swipe between press and release and then always passes the event on through
        // super, so child views still receive it. Example: down at 400 and up at 650 is a downward
        // swipe, which expands the bar if the grid is at its top. Up at 300 is upward, which
        // collapses only from the middle state. Equal positions do nothing.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                awaitingFirstTouch = false;
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                // A release while the bar is fully collapsed leaves dragging true, which keeps the
                // collapse listener from resetting the grid.
                if (appBarState != 0) {
                    dragging = false;
                }
                float endY = ev.getY();
                boolean isNoScroll = false;
                boolean isScrollDown = false;
                if (endY - touchStartY > 0) {
                    isScrollDown = true;
                }
                if (endY - touchStartY == 0) {
                    isNoScroll = true;
                }
                if (isNoScroll == false) {
                    if (isScrollDown == true) {
                        // 向下滑
                        if (endY - touchStartY > 0) {
                            if (recycler.canScrollVertically(-1) == false) {
                                appBar.setExpanded(true);
                            }
                        }
                    } else {
                        // 向上滑
                        if (appBarState == 1) {
                            if (touchStartY - endY > 0) {
                                appBar.setExpanded(false);
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /************************ 选择器的主事件 ************************/

    /**
     * 图片选择和拍照返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and any handled result expands the bar. Code 1 reloads the
        // media list and refreshes the grid after 200 ms. Code 2 shows the tip, refreshes the grid
        // after 100 ms and rebuilds the strip at once.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // 拍照返回
                photoPicker.loadMedia("拍照返回");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoPicker.refreshAdapter();
                    }
                }, 200);

            } else if (requestCode == 2) {
                if (tipView.getVisibility() == View.GONE){
                    tipView.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoPicker.refreshAdapter();
                    }
                }, 100);

                refreshImageGallery();
            }
            appBar.setExpanded(true);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is set before initViews pads the bars for it. The photo limit
        // is set before initIntentData loads the stored photos.
        this.setTranslucentStatus(true);
        SelectionManager.getInstance().setMaxCount(maxPhotoCount);
        imagePaths = ConfigManager.getInstance().getImagePaths();
        this.initIntentData();
        this.initViews();
        this.initImagePicker();
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both singletons are shared, so the selection and the chosen city are cleared here. The
        // next screen that uses them starts empty.
        SelectionManager.getInstance().clearSelection();
        CitySelector.getInstance().clearSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The limit is set again on resume because the SelectionManager setting is global.
        SelectionManager.getInstance().setMaxCount(maxPhotoCount);
    }
}
