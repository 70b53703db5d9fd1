/*
 * Lets the user create a destination from an uploaded picture, a title, an area and a type, then
 * send it to the server with the top-right confirm button. A picked image path arrives through the
 * event bus and is compressed and uploaded, and the returned URL is kept in imageUrl. The area and
 * type come either from the two radio groups or from the selection dialogs; both routes write
 * areaRange or placeType and keep the group's checked row in sync. Every change to the image,
 * title, area or type re-runs updateSubmitButton, which enables the button only when all four hold
 * non-empty values.
 */
package com.belbetro.jianai.activity.home.tab1;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lcw.library.imagepicker.manager.ConfigManager;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.view.MutilRadioGroup;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增目的地
 */
@ContentView(R.layout.activity_tab1_addmdd)
public class Home_AddMdd_Activity extends Base_ActionBarActivity {

    /**
     * Reused across uploads; a new loading dialog is created only when none is currently showing,
     * and the upload callback dismisses it.
     */
    Dialog loadingDialog;

    /**
     * Empty means nothing chosen yet, which keeps the submit button disabled. A radio-group
     * listener or a dialog callback fills these in.
     */
    public String areaRange = "";
    public String placeType = "";

    @ViewInject(R.id.iv_big_bg)
    private ImageView bigBgImage;

    @ViewInject(R.id.iv_big_change)
    private ImageView bigChangeImage;

    /**
     * Receives the picked image path through the event bus. It compresses the image into the cache
     * before uploading it, then stores the returned URL, shows it with 15 rounded corners, reveals
     * the change icon and re-checks the button state.
     */
    @Subscriber(tag = "TAG_DANZHANGTUPIAN")
    private void uploadPicture(String path) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.showLoading(this, null, 2f, false);
        }
        ApiRequests.uploadImage(this, com.belbetro.jianai.utils.ImageUtils.compressImageToCache(path, this), ConfigManager.getInstance().getMode(), new StringCallback() {
            @Override
            public void onString(String urls) {
                DialogHelper.dismissSafely(loadingDialog);
                imageUrl = urls;
                LogUtils.logInfo("lujing", "url=" + imageUrl);
                ImageLoader2.getInstance().loadRoundedImageWithRadius(Home_AddMdd_Activity.this, urls, bigBgImage, 15);
                bigChangeImage.setVisibility(View.VISIBLE);
                updateSubmitButton("图片");
            }
        });
    }

    @Event(R.id.iv_big_bg)
    private void onPickImageClick(View view) {
        // Request code 11 is the one onRequestResult waits for before it opens the picker.
        checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 11);
    }

    @ViewInject(R.id.horizontal_one)
    private HorizontalScrollView horizontalOneScroll;

    @ViewInject(R.id.horizontal_two)
    private HorizontalScrollView horizontalTwoScroll;

    @ViewInject(R.id.et_xiangqu)
    private EditText xiangquEdit;


    /**
     * Reached only through the confirm button, which updateSubmitButton enables once image, title,
     * area and type are all non-empty. The screen closes only when the reply's what is 0.
     */
    private void submitAim(View view) {

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.add("img", imageUrl);
        params.add("title", xiangquEdit.getText().toString());
        params.add("range", areaRange);
        params.add("type", placeType);

        new ApiRequest(this, "addAim", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                msg.getData();
                if (msg.what == 0) {
                    closeActivity();
                }
            }
        });
    }


    /**
     * Options for the destination type, looked up by the name "belong" in onCreate. Both the type
     * radio group and the type dialog use them.
     */
    ResField belongField;

    @Event(R.id.multiply_leixing)
    private void onTypeClick(View view){
        // This list goes to the dialog as it is, with no "热门" entry removed, unlike the area list.
        ArrayList<Tab3_Option> option = belongField.getOption();

        DialogHelper helper = new DialogHelper(this);
        // The current placeType is passed so the dialog can start from it. The chosen value also
        // updates the radio group and scrolls it into view.
        helper.showAreaSelectDialog(this, option, placeType, "目的地所属类型", new ValueCallback<String>() {
            @Override
            public void onValue(String value) {
                placeType=value;
                updateSubmitButton("类型");
                checkOption(typeGroup,value,horizontalTwoScroll);
            }
        });
    }

    /**
     * Options for the area, looked up by the name "continent" in onCreate.
     */
    ResField continentField;

    @Event(R.id.multiply_quyu)
    private void onAreaClick(View view){
        ArrayList<Tab3_Option> option = continentField.getOption();
        // Copying the options lets the first "热门" entry be removed without changing the field's
        // own list. The option list must not be empty, or get(0) throws.
        ArrayList<Tab3_Option> list = new ArrayList<>();
        list.addAll(option);
        if (list.get(0).getK().equals("热门")){
            list.remove(0);
        }

        DialogHelper helper = new DialogHelper(this);
        helper.showAreaSelectDialog(this, list, areaRange, "目的地所在区域", new ValueCallback<String>() {
            @Override
            public void onValue(String value) {
                areaRange=value;
                updateSubmitButton("区域");
                checkOption(areaGroup,value,horizontalOneScroll);
            }
        });
    }


    /**
     * Walks the rows added by populateOptions, each a LinearLayout whose first child is a
     * RadioButton. It checks the row whose text equals the option and unchecks the rest, so at
     * most one row per group stays checked when the texts differ.
     */
    private void checkOption(MutilRadioGroup group, String option,HorizontalScrollView horizontal) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) group.getChildAt(i);
                RadioButton mybutton = (RadioButton) layout.getChildAt(0);
                if (mybutton.getText().toString().equals(option)) {
                    mybutton.setChecked(true);
                    //计算出滚动的正确距离
                    int scrollOffset = (int) layout.getX() - screenWidth / 2 + layout.getWidth()/2;
                    horizontal.scrollTo(scrollOffset, 0);
                } else {
                    mybutton.setChecked(false);
                }
            }
        }
    }

    /**
     * Null until an upload succeeds.
     */
    private String imageUrl;


    @Override
    public void onRequestResult(int requestId) {
        super.onRequestResult(requestId);
        // The picker mode is set to "addmdd" before the single-image picker opens.
        if (requestId == 11) {
            ConfigManager.getInstance().setMode("addmdd");
            openImagePicker(1);
        }
    }


    /**
     * The button is first reset to its grey, disabled look, so it turns off again whenever a field
     * empties. Only when all four values are non-empty does it get the active background and
     * colour. A title made only of spaces counts as non-empty.
     */
    public void updateSubmitButton(String str) {
        rightTextView.setBackgroundResource(R.drawable.shape_circle_ebebeb);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setEnabled(false);
        if (imageUrl != null && !imageUrl.equals("")) {
            String s = xiangquEdit.getText().toString();
            if (s != null && !s.equals("")) {
                if (areaRange != null && !areaRange.equals("")) {
                    if (placeType != null && !placeType.equals("")) {
                        rightTextView.setBackgroundResource(R.drawable.shape_circle_tab3_fabu);
                        rightTextView.setTextColor(getResources().getColor(R.color.zhusediao));
                        rightTextView.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("新增目的地");
        rightTextView.setText("确定");
        rightTextView.setBackgroundResource(R.drawable.shape_circle_ebebeb);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setEnabled(false);


        // Makes the image as wide as the screen minus 16dp on each side, with a 3:2 aspect. For
        // example, 1080px at density 3 gives 984 wide and 656 tall.
        int width = screenWidth - dpToPx(32.0F);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bigBgImage.getLayoutParams();
        params.width = width;
        params.height = width * 2 / 3;
        params.leftMargin = dpToPx(16.0F);
        bigBgImage.setLayoutParams(params);

        continentField = ResourceManager.findFieldByName("continent");
        // Group type "1" makes a checked row set areaRange, and "2" makes it set placeType.
        populateOptions(areaGroup, continentField, "1");

        belongField = ResourceManager.findFieldByName("belong");
        populateOptions(typeGroup, belongField, "2");

        // Typing in the title re-checks the button after every change.
        xiangquEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton("文字");
            }
        });
        rightTextView.setOnClickListener(view -> submitAim(view));

    }


    @ViewInject(R.id.multiply_quyu)
    private MutilRadioGroup areaGroup;

    @ViewInject(R.id.multiply_leixing)
    private MutilRadioGroup typeGroup;

    /**
     * Rebuilds a radio group from a field's options and leaves out a leading "热门" entry. It
     * inflates one row per option and installs a listener. The groupType string chooses which of
     * areaRange or placeType that listener writes.
     */
    public void populateOptions(MutilRadioGroup radioGroup, ResField field,String groupType) {
        radioGroup.removeAllViews();
        radioGroup.setVisibility(View.VISIBLE);
        ArrayList<Tab3_Option> option = field.getOption();

        ArrayList<Tab3_Option> list = new ArrayList<>();
        list.addAll(option);
        if (list.get(0).getK().equals("热门")){
            list.remove(0);
        }

        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_lable_textview, null);
            RadioButton lableTextView = view.findViewById(R.id.sasasa);
            String text = list.get(i).getK();
            lableTextView.setText(text);
            // The button id equals the row index, so checkedId can be used directly as a child
            // index in the listener below. This holds only while the group contains nothing but
            // these rows.
            lableTextView.setId(i);
            radioGroup.addView(view);
        }

        radioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Guards against a checkedId that is not a row; such ids are ignored.
                if (group.getChildAt(checkedId) instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) group.getChildAt(checkedId);
                    RadioButton mybutton = (RadioButton) layout.getChildAt(0);
                    String buttonText = mybutton.getText().toString();
                    LogUtils.logInfo("panduananniu", "typesss=" + groupType);
                    switch (groupType) {
                        case "1":
                            areaRange = buttonText;
                            updateSubmitButton("区域");
                            break;
                        case "2":
                            placeType = buttonText;
                            updateSubmitButton("类型");
                            break;
                    }
                }
            }
        });
    }


}
