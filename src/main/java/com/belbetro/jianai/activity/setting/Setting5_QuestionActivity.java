/*
 * Help and feedback screen: onCreate hides the action bar, makes the status bar translucent and
 * sizes a header background to the screen width, then asks the "matters" API for question groups
 * for the current user. Each Question in the reply becomes a RadioButton tab in tabRadioGroup and
 * a Fragment_Stting_Question page in fragments at the same index. Tapping tab i moves the
 * NoScrollViewPager to page i, and selecting a page checks the tab at that position, so tabs and
 * pages stay in step both ways. The kefu view opens a WeChat customer-service chat when the
 * installed WeChat supports it.
 */
package com.belbetro.jianai.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.Question;
import com.belbetro.jianai.fragment.Fragment_Stting_Question;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.PageChangeListener;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.MutilRadioGroup;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 帮助与反馈
 */

@ContentView(R.layout.activity_setting_help)
public class Setting5_QuestionActivity extends Base_ActionBarActivity {

    /**
     * Filled in reply order inside the "matters" callback. onPageSelected casts tabRadioGroup's
     * child at the page position to RadioButton, so the group's children and this list have to
     * line up by index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbar;
    @ViewInject(R.id.container)
    private NoScrollViewPager viewPager;
    @ViewInject(R.id.tab1_radiogroup)
    private MutilRadioGroup tabRadioGroup;
    @ViewInject(R.id.tab4_bg)
    private View tab4Background;
    @ViewInject(R.id.tab4_bg_kuang)
    private View tab4BackgroundFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setTranslucentStatus(true);
        adjustStatusBarPadding(toolbar);
        //背景
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(screenWidth, screenWidth * 112 / 150);
        // The height keeps a 150:112 width-to-height ratio with integer division. On a 1080 px
        // screen that is 1080 * 112 = 120960, and 120960 / 150 = 806 px tall.
        tab4Background.setLayoutParams(params);

        ViewUtils.setViewPagerScroller(viewPager);

        // Tabs and pages are built only when the network reply arrives, so the pager has no
        // adapter until then.
        loadQuestions();
    }

    /**
     * 初始化问题分组数据
     */
    private void loadQuestions() {
        // Four tabs share the width left after 62dp. If dpToPx(62) is 186 px, a 1080 px screen
        // gives (1080 - 186) / 4 = 223 px per tab, plus 5dp margins on each side.
        final int radioWidth = (screenWidth - dpToPx(62.0F)) / 4;
        final int radioHeight = dpToPx(30.0F);
        // The same LayoutParams object is set on every tab, so all tabs share one width, one
        // height and the 5dp side margins.
        final LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(radioWidth, radioHeight);
        radioParams.setMargins(dpToPx(5.0F), 0, dpToPx(5.0F), 0);

        RequestParams params = new RequestParams();
        // Questions are requested for the user code returned by the inherited getUcode.
        params.add("ucode", getUcode());
        new ApiRequest(this, "matters", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // A non-zero what leaves the screen with no tabs and no pages, and no error is
                // shown.
                if(msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String json = bundle.getString("data");
                    LogUtils.logInfo("opinion", "data="+json);
                    if(!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        // Gson reads the reply as a JSON array of Question objects. Text that is
                        // not valid JSON makes fromJson throw JsonSyntaxException inside this
                        // callback.
                        ArrayList<?> questions = (ArrayList<?>) gson.fromJson(json, new TypeToken<List<Question>>() {}.getType());
                        //组合
                        if(questions!= null && questions.size()>0) {
                            for (int i = 0; i < questions.size(); i++) {
                                // The inflate call passes a null parent, so the root's layout_
                                // attributes from R.layout.radiobutton are not applied.
                                // radioParams sets the size instead.
                                RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
                                radioButton.setText(((Question)questions.get(i)).getTitle());
                                radioButton.setTextSize(14);

                                radioButton.setLayoutParams(radioParams);
                                radioButton.setChecked(false);
                                //添加到当前对象
                                tabRadioGroup.addView(radioButton);
                                // The lambda needs an effectively final copy of the loop index.
                                // With it, tab i always selects page i.
                                int finalI = i;
                                radioButton.setOnClickListener(view -> {
                                    selectPage(finalI, view);
                                });
                                // Only the first tab starts checked, matching page 0.
                                if(i == 0) {
                                    radioButton.setChecked(true);
                                    viewPager.setCurrentItem(0);
                                }

                                // The page is built from the same Question as the tab text, which
                                // keeps tab i and page i on the same group.
                                fragments.add(new Fragment_Stting_Question((Question) questions.get(i)));
                            }
                        }

                        //加载页面
                        FragmentListAdapter pagerAdapter = new FragmentListAdapter(Setting5_QuestionActivity.this.getSupportFragmentManager(), fragments);
                        // The offscreen limit equals the page count, so every page is kept alive
                        // once created; with 4 groups the limit is 4. ViewPager raises a limit
                        // below 1 to 1, which covers an empty reply.
                        viewPager.setOffscreenPageLimit(fragments.size());
                        // The listener is registered before setAdapter, so page selections after
                        // the adapter is set also update the tab check marks.
                        viewPager.addOnPageChangeListener(new PageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                LogUtils.logInfo("onCheckedChanged", "position=" + position);
                                // This cast assumes the child at the page position is one of the
                                // RadioButtons added above.
                                RadioButton radioButton = (RadioButton) tabRadioGroup.getChildAt(position);
                                radioButton.setChecked(true);
                                LogUtils.logInfo("onCheckedChanged", "radioButton=" + radioButton.getText().toString());
                            }
                        });
                        // An empty or null group list still reaches here, and the pager then gets
                        // an adapter with no pages.
                        viewPager.setAdapter(pagerAdapter);
                    }
                }
            }

            // selectPage belongs to the anonymous callback and is reached only through each tab's
            // click lambda.
            private void selectPage(int i, View view) {
                viewPager.setCurrentItem(i);
            }
        });
    }

    @Event(R.id.line_back)
    private void onBackButtonClick(View view) {
        // closeActivity is inherited from Base_ActionBarActivity.
        closeActivity();
    }

    // 打开微信客服
    @Event(R.id.kefu)
    private void openCustomerService(View view) {
        if (!com.belbetro.jianai.utils.DialogHelper.isWeChatInstalled(this)) {
            CommonUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
            return;
        }
        // If WeChat reports an API level below the one needed for customer-service chat, nothing
        // is sent and no toast is shown.
        if (Application.wxApi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客服URL
            Application.wxApi.sendReq(req);
        }
    }


}
