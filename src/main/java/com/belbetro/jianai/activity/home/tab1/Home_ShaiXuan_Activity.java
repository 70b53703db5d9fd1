/*
 * Lets the user pick a gender and an age range for one of two home-tab lists, chosen by the
 * "current_type" extra: 0 uses the TAB1_GZ keys and any other value uses the TAB1_TJ keys.
 * onCreate reads the saved values from SpUtils. The seek bar and radio listeners then keep minAge,
 * maxAge and selectedSex current. onConfirmClick writes them back and posts a Home_Suaixuan on the
 * matching EventBus tag before closing, and every close path uses the same exit animation.
 */
package com.belbetro.jianai.activity.home.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.entity.Home_Suaixuan;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.view.BidirectionalSeekBar;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_home_sex_select)
public class Home_ShaiXuan_Activity extends Base_PermissionActivity {
    /**
     * Read once in onCreate; 0 selects the GZ preference keys and event tag, and any other value
     * selects the TJ ones.
     */
    int currentType;
    @ViewInject(R.id.seekbar_age)
    private BidirectionalSeekBar ageSeekBar;

    @ViewInject(R.id.rb_nan)
    private RadioButton maleRadio;

    @ViewInject(R.id.rb_nv)
    private RadioButton femaleRadio;

    @ViewInject(R.id.rb_all)
    private RadioButton allRadio;

    @ViewInject(R.id.tv_agequjian)
    private TextView ageRangeText;
    /**
     * 当前年龄区间最小值
     */
    int minAge = 0;
    /**
     * 当前年龄区间最大值
     */
    int maxAge = 0;
    /**
     * 当前性别
     */
    String sexFilter = "";
    /**
     * 当前选中的性别，提交时使用
     */
    String[] selectedSex = {"3"};

    /**
     * Bound to the activity's root content view, so a click that reaches the root closes the
     * dialog with the same exit animation as confirm and back.
     */
    @Event(android.R.id.content)
    private void onCloseClick(View v) {
        finish(); overridePendingTransition(0, R.anim.photo_dialog_out_anim);

    }
    /**
     * 18 to 70 is the full range the seek bar is given in onGlobalLayout, so that pair is labelled
     * as the default; any other pair shows as (min~max), e.g. 25 and 40 give "(25~40)".
     */
    private void updateAgeText() {
        boolean isDefault = (minAge == 18 && maxAge == 70);
        if (isDefault) {
            ageRangeText.setText("(默认)");
        } else {
            ageRangeText.setText("(" + minAge + "~" + maxAge + ")");
        }
    }
    @Event(R.id.jianduixiang_yinsi_btn_wwehao)
    private void onResetClick(View v){
    }
    @Event(R.id.tv_xiuzheng)
    private void onConfirmClick(View v) {
        Home_Suaixuan filter = new Home_Suaixuan();
        // Holds "男", "女" or "" from the radio listeners; if no radio was checked, it is still the
        // initial "3", and that is what gets submitted.
        filter.setSex(selectedSex[0]);
        // The ages are sent as strings but saved below as integers, because onCreate reads them
        // back with an Integer cast.
        filter.setEgt(minAge + "");
        filter.setElt(maxAge + "");
        // These keys and this tag must match the ones onCreate reads for the same type, or the
        // next opening of this screen shows other values.
        if (currentType == 0) {
            SpUtils.put(this, "TAB1_GZ", selectedSex[0]);
            SpUtils.put(this, "TAB1_GZ_egt", minAge);
            SpUtils.put(this, "TAB1_GZ_elt", maxAge);
            EventBus.getDefault().post(filter, "TAG_TAB_SEX_TAB1_GZ");

        } else {
            SpUtils.put(this, "TAB1_TJ", selectedSex[0]);
            SpUtils.put(this, "TAB1_TJ_egt", minAge);
            SpUtils.put(this, "TAB1_TJ_elt", maxAge);
            EventBus.getDefault().post(filter, "TAG_TAB_SEX_TAB1_TJ");

        }



        finish();
        overridePendingTransition(0, R.anim.photo_dialog_out_anim);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);

        Intent intent=getIntent();
        // Defaults to 0 when the extra is absent.
        currentType=intent.getIntExtra("current_type",0);

        if(currentType==0){
            // Ages fall back to 18 and 70 when nothing is stored, which updateAgeText shows as the
            // default.
            sexFilter = ((String) SpUtils.get(this, "TAB1_GZ", ""));
            minAge = ((Integer) SpUtils.get(this, "TAB1_GZ_egt", 18));
            maxAge = ((Integer) SpUtils.get(this, "TAB1_GZ_elt", 70));
        }else{
            sexFilter = ((String) SpUtils.get(this, "TAB1_TJ", ""));
            minAge = ((Integer) SpUtils.get(this, "TAB1_TJ_egt", 18));
            maxAge = ((Integer) SpUtils.get(this, "TAB1_TJ_elt", 70));
        }


        ageSeekBar.setyaohuiyuan(this, false);


        // Runs before the listener is attached so the saved range shows at once.
        updateAgeText();
        ageSeekBar.setOnSeekBarChangeListener(new BidirectionalSeekBar.ProgressChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                minAge = left;
                maxAge = right;
                updateAgeText();
            }
        });


        // The bar's width is 0 before layout, so the handle offsets are computed in the first
        // global layout pass, after which the listener removes itself.
        ageSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只执行一次，执行完注销监听器，避免重复执行
                ageSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The offsets below are measured within the bar's width less 12dp.
                int innerWidth = ageSeekBar.getWidth() - dpToPx(12);
                int loW = 18;
                int hiW = 70;
                int range = hiW - loW;

                ageSeekBar.setLeft_Right_Num1(loW, hiW);

                // 按年龄比例计算两端偏移
                int rightMargin = (70 - maxAge) * innerWidth / range;
                // Each offset scales an age's distance from its end of the 18–70 range: with
                // innerWidth 520, minAge 30 and maxAge 60, leftMargin is 12*520/52 = 120 and
                // rightMargin is 10*520/52 = 100, with integer division truncating.
                int leftMargin = (minAge - 18) * innerWidth / range;

                ageSeekBar.setkuangao(leftMargin, rightMargin);
            }
        });

        // Each listener writes only when its button becomes checked, so an uncheck callback never
        // clears the value.
        maleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) selectedSex[0] = "男";
        });
        femaleRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) selectedSex[0] = "女";
        });
        allRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) selectedSex[0] = "";
        });

        // Runs after the listeners are attached, so checking the stored button also copies its
        // value into selectedSex; an unrecognised stored value checks nothing.
        switch (sexFilter) {
            case "男":
                maleRadio.setChecked(true);
                break;
            case "女":
                femaleRadio.setChecked(true);
                break;
            case "":
                allRadio.setChecked(true);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes with the same animation as the other exits and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键
            finish();
            overridePendingTransition(0, R.anim.photo_dialog_out_anim);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
