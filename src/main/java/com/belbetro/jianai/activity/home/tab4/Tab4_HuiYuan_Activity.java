/*
 * Shows a grid of items from loadCommodityList called with argument 1, an intro text and a banner,
 * and turns the chosen item into a payment. loadVipData fills the grid and text on every call but
 * builds the banner only on the first call from onCreate. A login-refresh event reloads the list
 * without touching the banner. The submit button opens a confirm dialog for the adapter's selected
 * item and starts payment with the mode the dialog returns.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.jianai.adapter.VipAdapter;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.Vip_Data;
import com.belbetro.jianai.entity.Vip_Params;
import com.belbetro.jianai.gallery.BannerViewPager_LunBo;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.PairCallback;
import com.belbetro.jianai.utils.ValueCallback;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab4_huiyuan)
public class Tab4_HuiYuan_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.cl_title)
    private ConstraintLayout titleLayout;

    @ViewInject(R.id.iv_beijing)
    private ImageView backgroundImage;

    @ViewInject(R.id.tv_jiesjao)
    private TextView introText;

    @ViewInject(R.id.cb_lunar)
    private BannerViewPager_LunBo banner;

    @ViewInject(R.id.gridview)
    private GridView gridView;

    @ViewInject(R.id.tv_tip)
    private TextView tipText;

    /**
     * Built in onCreate before any request is made, so the request callback and the submit handler
     * can use it.
     */
    VipAdapter adapter;

    /**
     * Set in onCreate when the intent carries a type extra. Its only effect is the banner's first
     * item: 0 with the extra and 1 without.
     */
    boolean hasTypeExtra = false;

    /**
     * Passes false, so a reload after login refreshes the grid and intro text but does not set up
     * the banner a second time.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String refresh) {
        loadVipData(false);
    }

    @Event(R.id.titlebar_backbutton)
    private void onBackClick(View view) {
        closeActivity();
    }

    @Event(R.id.ll_submit)
    private void onSelectModeClick(View view) {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showPayConfirmDialog(this, adapter.getSelectedItem(), new ValueCallback<Integer>() {
            @Override
            public void onValue(Integer modeType) {
                // The item is read again when a mode comes back, so the cid is that of the item
                // selected at that moment.
                ApiRequests.startPayment(Tab4_HuiYuan_Activity.this, adapter.getSelectedItem().getCid(), modeType);
            }
        });
    }

    private void loadVipData(boolean isFirst) {
        ApiRequests.loadCommodityList(this, 1, new PairCallback<ArrayList<Vip_Data>, Vip_Params>() {
            @Override
            public void onPair(ArrayList<Vip_Data> vip_data, Vip_Params vip_params) {
                adapter.setItems(vip_data);
                introText.setText("" + vip_params.getText());
                if (isFirst) {
                    banner.setBanners(vip_params.getBanner()).setIndicatorStyle(10, 6).setCurrentItem(hasTypeExtra ? 0 : 1).attachView();
                }
            }
        });
    }

    @Event(R.id.tv_commonquestion)
    private void onQuestionClick(View view) {
        openActivity(Setting5_QuestionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        setImmersive(true);
        adapter = new VipAdapter(this, 3);
        gridView.setAdapter(adapter);

        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs once, after the first layout, when getHeight
                // returns the measured title height.
                titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // A missing or zero dimension falls back to 60 pixels.
                if (statusBarHeight < 1) {
                    statusBarHeight = 60;
                }
                // Example: a title measured at 120 with a status bar of 60 becomes 180 high, and
                // the top padding of 60 keeps its content below the status bar.
                titleLayout.getLayoutParams().height = statusBarHeight + titleLayout.getHeight();
                titleLayout.setPadding(0, statusBarHeight, 0, 0);

                ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
                imageParams.width = screenWidth;
                // Keeps a 150:51 ratio: a screen width of 1080 gives 55080 / 150 = 367 after
                // integer division.
                imageParams.height = imageParams.width * 51 / 150;
                imageParams.topMargin = dpToPx(10) + titleLayout.getLayoutParams().height;
                backgroundImage.setLayoutParams(imageParams);
            }
        });
        // Set before loadVipData so the request callback sees it when it builds the banner.
        if (getIntent().hasExtra("type")) {
            hasTypeExtra = true;
        }
        loadVipData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner.stopAutoScroll();
    }
}
