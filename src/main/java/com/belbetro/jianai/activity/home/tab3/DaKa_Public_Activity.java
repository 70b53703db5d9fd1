/*
 * Runs the screen for publishing a check-in post made of text, up to maxImageCount photos and a
 * chosen city. onCreate sizes the toolbar and the background panel, registers the keyboard watcher
 * and the app-bar listeners, and then attaches the image picker grid. The photo selection lives in
 * the SelectionManager singleton. The picker callback, the camera event and the preview result all
 * rebuild the thumbnail row from it. Publishing uploads any selected photos first and then sends
 * the post. The flags appBarState, panelState, keyboardVisible and touchActive are shared by the
 * keyboard callbacks, the app-bar listener, the touch dispatch and uiHandler, and together they
 * decide when the header expands or collapses.
 */
package com.belbetro.jianai.activity.home.tab3;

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
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImagePickerHelper;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.view.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发表打卡页面
 */

@ContentView(R.layout.activity_tab3_public)
public class DaKa_Public_Activity extends Base_PermissionActivity {

    @ViewInject(R.id.cl_title)
    private View titleContainer;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.app_bar)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbar;
    @ViewInject(R.id.tab3_bg)
    private View backgroundView;



    @ViewInject(R.id.ed_content)
    public EditText contentEdit;//发布文本
    @ViewInject(R.id.asddas)
    View placeholderView;//占位View

    @ViewInject(R.id.zh_gallery)
    LinearLayout galleryLayout;
    @ViewInject(R.id.iv_tupian)
    ImageView pictureImage;
    @ViewInject(R.id.tv_actionBar_commit)
    TextView commitText;
    @ViewInject(R.id.tv_city)
    TextView cityText;
    @ViewInject(R.id.iv_jianjiao)
    ImageView jianjiaoIcon;



    /**
     * Filled from ConfigManager in onCreate.
     */
    private List<String> mPaths;//获取选取好的图片
    @ViewInject(R.id.rl_main_bottom)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.recyclerView)
    private RecyclerView photoRecycler;
    @ViewInject(R.id.tv_main_imageFolders)
    private TextView folderText;//当前文件夹名字
    /**
     * Applied to ConfigManager in setupImagePicker and applied again to SelectionManager on every
     * onResume.
     */
    private int maxImageCount = 6;//图片最大选择量

    /**
     * Background height for the expanded state, which leaves room for the keyboard. It is rebuilt
     * whenever the keyboard reports a new height.
     */
    LinearLayout.LayoutParams expandedParams;
    /**
     * Background height without the keyboard, which is screen height minus toolbar height. It is
     * applied once the keyboard has been shown and then hidden.
     */
    LinearLayout.LayoutParams collapsedParams;
    /**
     * Toolbar height in pixels, not counting the status bar. It is subtracted from the screen
     * height in both background layouts.
     */
    int toolbarHeight;
    ImagePickerHelper pickerHelper;// 图片选择辅助类
    Dialog loadingDialog;
    String cityId;//城市ID

    /**
     * Stays true until the first ACTION_DOWN. This keeps the scroll listener from collapsing the
     * header before the user has touched the screen.
     */
    boolean awaitingFirstTouch = true;
    /**
     * Written only by the keyboard watcher callbacks. The uiHandler poll waits until it turns
     * false.
     */
    boolean keyboardVisible = false;

    int appBarState = 0; // 0 = 折叠, 1 = 中间，2 = 展开
    float touchStartY = 0;                               // 手指触摸起始位置
    /**
     * Set on every ACTION_DOWN, but cleared on ACTION_UP only outside the collapsed state. While
     * it is true, collapsing does not reset the photo grid scroll.
     */
    boolean touchActive = false;
    int panelState = 1;// 1 = 正常，2 = 键盘弹出，3 = 键盘弹出后又收起
    /**
     * Message 0 waits for the keyboard to go away. While keyboardVisible is true, it re-posts
     * itself every 10 ms. Once the keyboard is gone, it applies expandedParams, collapses the
     * header and drops any queued duplicates.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                if (!keyboardVisible) {
                    backgroundView.setLayoutParams(expandedParams);
                    appBarLayout.setExpanded(false);
                    removeMessages(0);
                } else {
                    sendEmptyMessageDelayed(0, 10);//10ms 毫秒轮询
                }


            }


        }
    };


    @Subscriber(tag = "TAG_TAB3_CAMERA_BACK")//拍照返回
    private void onCameraBack(String s) {
        if (placeholderView.getVisibility() == View.GONE) {
            placeholderView.setVisibility(View.VISIBLE);
        }
        LogUtils.logInfo("quanxian", "拍照返回");
        SelectionManager.getInstance().toggleSelection(s);
        refreshPhotoViews();//更新图片
    }

    @Subscriber(tag = "TAG_TAB3_PUBLIC_CITY")
    private void onCityPicked(Tab3_Mdd_Child city) {
        cityId = city.getAid();
        cityText.setText(city.getTitle());
    }

    @Subscriber(tag = "TAG_TAB3_PUBLIC_IMAGE")
    private void onFolderPicked(String folderName) {
        folderText.setText(folderName);
    }



    /**
     * Sends addReach with ucode, city id, text and the image string. The image string is "" when
     * no photos are selected. The loading dialog closes on every result. Only a result with what
     * == 0 broadcasts the refresh events and closes the screen; otherwise the user stays on the
     * form.
     */
    private void submitPost(String content, String imgStr) {

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("aid", cityId);//城市
        params.add("title", content);
        params.add("img", imgStr);
        new ApiRequest(this, "addReach", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                DialogHelper.dismissSafely(loadingDialog);//关闭加载框
                if (msg.what == 0) {//操作成功
                    CommonUtils.showToastFromMessage(DaKa_Public_Activity.this, msg);
                    EventBus.getDefault().post("", "TAG_CHANGE_XIANGQU");
                    EventBus.getDefault().post(2, "TAG_TAB3_SHUJUJIAZAI");// 刷新数据
                    closeActivity();
                }
            }
        });
    }

    @Event(value = {R.id.iv_actionBar_left})
    private void onBackClick(View v) {
        closeActivity();
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tag) {
    }

    /**
     * Sets up the header geometry and its behaviour. As an example, at density 3 the 56 dp toolbar
     * becomes 168 px, and a status bar of 60 px makes the toolbar 228 px tall with 60 px of top
     * padding.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupAppBar() {


        toolbarHeight = dpToPx(56);//dp 转 px
        int statusBarHeight = Base_PermissionActivity.getStatusBarHeight(this);//沉浸式状态栏的高度
        // The toolbar and the title container both grow by the status bar height. Their top
        // padding pushes their content below the translucent status bar set in onCreate.
        toolbar.getLayoutParams().height = toolbarHeight + statusBarHeight;//设置控件高度
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        titleContainer.getLayoutParams().height = toolbarHeight + statusBarHeight;
        titleContainer.setPadding(0, statusBarHeight, 0, 0);
        // Height is screen minus keyboard minus toolbar, e.g. 2340 - 900 - 168 = 1272 px. While
        // keyboardHeight is 0, this equals the collapsedParams height.
        expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - keyboardHeight - toolbarHeight);
        collapsedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - toolbarHeight);//不含键盘高度

        // keyboardHeight is inherited. If a height is already known, the background starts at the
        // keyboard-aware size.
        if (keyboardHeight != 0) {
            backgroundView.setLayoutParams(expandedParams);
        }

        // 注册键盘监听器
        KeyboardHeightWatcher.register(this, new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardHidden(int height) {
                keyboardVisible = false;

                // 键盘弹出后收起时，背景改为不含键盘的高度
                if (panelState == 2) {
                    panelState = 3;
                    backgroundView.setLayoutParams(collapsedParams);
                }
                pictureImage.setImageResource(R.mipmap.message_bottom_icon_pic);//改变图标
            }

            @Override
            public void onKeyboardShown(int height) {
                keyboardVisible = true;
                keyboardHeight = height;//键盘弹出后刷新高度
                // Both layouts are rebuilt here because the earlier objects were sized with the
                // old keyboard height.
                expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - keyboardHeight - toolbarHeight);
                collapsedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Base_PermissionActivity.screenHeight - toolbarHeight);
                photoRecycler.setVisibility(View.INVISIBLE);// 弹出键盘隐藏图片列表,设置成 GONE的话会出现 RecyclerView滚动到底部出现空白的情况
                panelState = 2; // 键盘弹出
                pictureImage.setImageResource(R.mipmap.message_bottom_icon_pic);//改变图标

            }

        });

        // 获取 behavior 引用
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

        // 设置拖拽回调
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false; // 禁止手动拖动 AppBarLayout
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Maps the listener's states onto appBarState: EXPANDED gives 2, COLLAPSED gives
                // 0, and anything in between gives 1. The middle state hides the toolbar and the
                // bottom bar until the header settles.
                if (state == State.EXPANDED) {
                    // 展开状态
                    appBarState = 2;
                    LogUtils.logInfo("onOffsetChanged", "展开状态");

                } else if (state == State.COLLAPSED) {
                    // 折叠状态
                    toolbar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    appBarState = 0;
                    // Collapsing resets panelState to normal, so the next tap on the text box
                    // opens the keyboard again.
                    panelState = 1;
                    LogUtils.logInfo("onOffsetChanged", "折叠状态");
                    pictureImage.setImageResource(R.mipmap.message_bottom_icon_keyboard);//改变图标
                    // ✅ 折叠后调用：恢复顶部 + 图库滚动
                    if (!touchActive) {
                        photoRecycler.stopScroll();                         // 中断任何可能还在计算的滚动
                        photoRecycler.stopNestedScroll();           // 彻底释放 NestedScroll 状态
                        photoRecycler.scrollToPosition(0);                    // 回到顶部
                    }
                } else {
                    // 中间状态
                    LogUtils.logInfo("onOffsetChanged", "中间状态");
                    appBarState = 1;
                    toolbar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }

            }
        });
        //监听 列表滑动状态
        photoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                             @Override
                             public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                 super.onScrolled(recyclerView, dx, dy);
                                 // 检测是否滑动到顶部
                                 if (!recyclerView.canScrollVertically(-1) && !awaitingFirstTouch) {
                                     recyclerView.scrollToPosition(0);
                                     recyclerView.stopScroll();
                                     appBarLayout.setExpanded(false);

                                 }

                             }
                         }
        );
        // A fully transparent scrim, so the collapsing layout draws no colour over its content.
        collapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#00000000")));

    }

    /**
     * Pushes the picker options into the ConfigManager singleton, then binds the picker grid to
     * photoRecycler. On each selection change, a non-empty list shows the thumbnail row and
     * enables the button with its count (three paths give "确定 3"). An empty or null list hides the
     * row and disables the button.
     */
    private void setupImagePicker() {
        // 配置图片选择器，第一项为最大选择图片数目
        ConfigManager.getInstance().setMaxCount(maxImageCount);
        ConfigManager.getInstance().setShowCamera(true);
        ConfigManager.getInstance().setShowImage(true);
        ConfigManager.getInstance().setShowVideo(false);
        ConfigManager.getInstance().setMode("publicdaka");

        // 初始化 ImagePickerHelper，使用 RecyclerView 加载图片
        pickerHelper = new ImagePickerHelper(this);
        pickerHelper.initRecyclerView(photoRecycler, new ValueCallback<ArrayList<String>> () {
            @Override
            public void onValue(ArrayList<String> paths) {//适配器监听更新
                LogUtils.logInfo("quanxian", "back返回");
                if (paths != null && paths.size() > 0) {
                    galleryLayout.setVisibility(View.VISIBLE);
                    refreshPhotoViews();//更新图片
                    commitText.setEnabled(true);
                    commitText.setText("确定" + " " + paths.size());
                } else {
                    galleryLayout.setVisibility(View.GONE);
                    commitText.setEnabled(false);
                    commitText.setText("确定");
                }
            }


        }); // 设置选择监听器
    }

    @Event(R.id.appbar_expand)
    private void onExpandClick(View view) {
        appBarLayout.setExpanded(true);//展开
    }

    @Event(R.id.ed_content)
    private void onInputClick(View view) {
        if (appBarState == 2) {
            switch (panelState) {
                case 1:// 正常状态，弹出键盘
                    Type.DisplayUtils.showKeyboard(contentEdit);
                    break;
                case 2:// 键盘弹出
                case 3:// 键盘弹出后又收起
                    Type.DisplayUtils.hideKeyboard(contentEdit);
                    uiHandler.sendEmptyMessageDelayed(0, 10);// 等键盘收起后折叠
                    break;
            }
        }
        photoRecycler.setVisibility(View.VISIBLE);//显示图片列表
    }



    @Event(R.id.iv_jianjiao)
    private void onFolderArrowClick(View view) {
        // Opens the picker's folder list anchored on the arrow. The chosen folder name comes back
        // through the TAG_TAB3_PUBLIC_IMAGE subscriber.
        pickerHelper.showFolderPopup(view,jianjiaoIcon);//切换文件夹
    }

    @Event(R.id.ll_public_mdd)
    private void onSelectCityClick(View view) {
        // The "weizhi" extra tells the city picker which screen opened it.
        Bundle bundle=new Bundle();
        bundle.putString("weizhi","发布");
        ArrayList<String> list = SelectionManager.getInstance().getSelectedPaths();
        // The current selection is kept until onResume hands it back to the selector.
        pendingImages.addAll(list);//暂存已选图片
        startActivityWithBundle(DaKa_MDD_Activity.class, bundle);
    }


    /**
     * Clears the thumbnail row at once and rebuilds it 10 ms later from the selection as it is
     * then. Each thumbnail is inserted at index 0, so the row shows the paths in reverse: [a, b,
     * c] displays as c, b, a. Each delete button carries its list index as a tag.
     */
    private void refreshPhotoViews() {
        final int spacing = dpToPx(8);
        final int photoSize = dpToPx(100);
        // 清空旧图

        galleryLayout.removeAllViews();
        galleryLayout.postDelayed(new Runnable() {
            public void run() {
                final ArrayList<String> list = SelectionManager.getInstance().getSelectedPaths();
                Log.i("quanxian", "photo=" + list.toString());
                for (int i = 0; i < list.size(); i++) {
                    View view = LayoutInflater.from(DaKa_Public_Activity.this).inflate(R.layout.daka_gridview, null);
                    final ImageView deleteView = view.findViewById(R.id.gridview_delete);
                    ImageView imageView = view.findViewById(R.id.gridview_image);
                    // Every thumbnail is a square photoSize wide (100 dp), and each item has 8 dp
                    // of right padding as spacing.
                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(photoSize, photoSize);
                    view.setPadding(0, 0, spacing, 0);
                    imageView.setLayoutParams(layout);
                    String url = list.get(i);
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
                    // 圆角
                    Glide.with(DaKa_Public_Activity.this).asBitmap().load(url).apply(requestOptions).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            int cornerRadius = DaKa_Public_Activity.this.dpToPx(10);
                            roundedDrawable.setCornerRadius(cornerRadius);
                            imageView.setImageDrawable(roundedDrawable);
                        }
                    });
                    deleteView.setTag(i);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int index = (Integer) deleteView.getTag();
                            // Removes from the list that getSelectedPaths() returned when these views were built,
                            // then rebuilds every thumbnail.
                            if (list.size() > index) {
                                list.remove(index);
                            }

                            // The picker grid is refreshed so its selection marks match the
                            // shortened list, and then the row is rebuilt.
                            if (pickerHelper != null && pickerHelper.adapter != null) {
                                pickerHelper.adapter.notifyDataSetChanged();
                            }

                            refreshPhotoViews();
                            LogUtils.logInfo("quanxian", "删除刷新");
                        }
                    });
                    DaKa_Public_Activity.this.galleryLayout.addView(view, 0);
                }
            }
        }, 10L);
    }

    @Event(R.id.appbar_expand_app)
    private void onExpandAppBarClick(View view) {
        appBarLayout.setExpanded(true);//展开
    }

    @Event(R.id.tv_actionBar_commit)
    private void onPublishClick(View view) {
        String content = contentEdit.getText().toString();
        final ArrayList<String> photoPaths = SelectionManager.getInstance().getSelectedPaths();
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.showLoading(this, null, 2.0F, false);
        }
        if (photoPaths != null && photoPaths.size() > 0) {
            // The photos upload first, and the post is sent only from the upload callback, using
            // the string it returns.
            ApiRequests.uploadImagesBatch(this, photoPaths, "dapapublic", new ValueCallback<String>() {
                @Override
                public void onValue(String imgStr) {
                    submitPost(content, imgStr);

                }
            });
        } else {
            submitPost(content, "");
        }


    }

    /**
     * Holds the selection while the city picker is open. onResume adds it back and empties it.
     */
    ArrayList<String> pendingImages = new ArrayList<>();
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchStartY = ev.getY();
                awaitingFirstTouch = false;
                touchActive = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // 非折叠状态下抬起手指，结束触摸
                if (appBarState != 0) {
                    touchActive = false;
                }
                float touchEndY = ev.getY();
                boolean isScrollDown = (touchEndY - touchStartY) > 0;
                boolean isNoScroll = (touchEndY - touchStartY) == 0;


                if (!isNoScroll) {// 点击事件不改变展开状态
                    // 向下滑动且列表已在顶部时展开
                    if (isScrollDown) {
                        if ((touchEndY - touchStartY) > 0 && !photoRecycler.canScrollVertically(-1)) {
                            appBarLayout.setExpanded(true);
                        }
                    } else {
                        // 检测是否从中间状态向上滑动，触发折叠
                        if (appBarState == 1 && (touchStartY - touchEndY) > 0) {
                            appBarLayout.setExpanded(false);
                        }
                    }

                }
                break;
            }
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 处理拍照和大图预览后的返回事件
     * @param requestCode 请求码，1 为拍照，2 为大图预览
     * @param resultCode 结果码，表示操作是否成功
     * @param data 返回的Intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 检查结果码是否成功
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//拍照后返回
                // After a camera shot the media list is reloaded, and the picker adapter refreshes
                // 200 ms later.
                pickerHelper.loadMedia("拍照返回");
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickerHelper.refreshAdapter();//刷新完毕之后更新显示
                    }
                }, 200);
            } else if (requestCode == 2) {//大图回调
                LogUtils.logInfo("quanxian", "大图返回");
                if (placeholderView.getVisibility() == View.GONE) {
                    placeholderView.setVisibility(View.VISIBLE);
                }

                // For the preview result the adapter refreshes after 100 ms, while the thumbnails
                // rebuild right away.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickerHelper.refreshAdapter();//刷新完毕之后更新显示
                    }
                }, 100);
                refreshPhotoViews();//更新图片
            }

            // 设置AppBarLayout展开
            appBarLayout.setExpanded(true);
        }

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // setupAppBar needs the injected views and runs before the picker setup. Both need the
        // content view that super.onCreate installs through @ContentView.
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);//设置透明状态栏
        mPaths = ConfigManager.getInstance().getImagePaths();//获取选取器照片
        setupAppBar();
        setupImagePicker();//初始化图片加载
    }

    @Override
    protected void onDestroy() {
        // Clears the shared photo selection and the city selector singleton, so the next screen
        // that uses them starts empty.
        super.onDestroy();
        SelectionManager.getInstance().clearSelection();//清除数据
        CitySelector.getInstance().clearSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The max count is applied again on every resume. Photos stashed before the city picker
        // opened are added back once, then the stash is cleared.
        SelectionManager.getInstance().setMaxCount(maxImageCount);//传入最大可选数量
        if (pendingImages.size() > 0) {
            SelectionManager.getInstance().addSelectedPaths(pendingImages);
            pendingImages.clear();
        }
    }



}
