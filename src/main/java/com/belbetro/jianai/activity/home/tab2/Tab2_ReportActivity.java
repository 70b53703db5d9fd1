/*
 * Lets the user report another user, whose uid and name come from the launching intent, by picking
 * one of six reasons and optionally attaching photos. The checked radio button's text is kept in
 * reasons. Photo paths arrive through an event-bus subscriber, are kept in localImagePath and
 * shown as tiles in photoLayout. An upload tile asks for camera permissions and then opens the
 * image picker. On submit without photos the report is sent at once; with photos a loading dialog
 * is shown, the images are uploaded in a batch, and the returned string is sent as the img
 * parameter of the "report" request, closing the screen on success.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.view.MutilRadioGroup;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 举报用户
 */
@ContentView(R.layout.activity_tab2_report)
public class Tab2_ReportActivity extends Base_ActionBarActivity {

    //选择项
    @ViewInject(R.id.cb_1)
    private RadioButton cb1;

    @ViewInject(R.id.cb_2)
    private RadioButton cb2;

    @ViewInject(R.id.cb_3)
    private RadioButton cb3;

    @ViewInject(R.id.cb_4)
    private RadioButton cb4;

    @ViewInject(R.id.cb_5)
    private RadioButton cb5;

    @ViewInject(R.id.cb_6)
    private RadioButton cb6;

    //记录选择项。
    String reasons = "";

    //图片布局
    @ViewInject(R.id.ll_jitu)
    private LinearLayout photoLayout;

    //被举人得信息
    String uid;
    String name;

    Dialog progressDialog;

    /**
     * Local paths of the attached photos. Each picker result replaces the whole list, tile
     * deletions trim it, and it is handed back to the picker as the preselected paths.
     */
    ArrayList<String> localImagePath = new ArrayList<>();

    //多张照片。
    @Subscriber(tag = "TAG_DUOZHANGTUPIAN_report")
    private void duozhangtupian(ArrayList<String> array) {
        // The list and layout are rebuilt from scratch, so each event carries the full selection
        // rather than an addition to it; the upload tile is re-added first, at index 0.
        localImagePath.clear();
        photoLayout.removeAllViews();
        addUploadButton();
        localImagePath.addAll(array);
        // The list is updated at once, but the photo tiles are only added 10 ms later, on the
        // layout's message queue.
        photoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < array.size(); i++) {
                    final View b = getLayoutInflater()
                            .inflate(R.layout.daka_gridview, null);
                    ImageView del = (ImageView) b
                            .findViewById(R.id.gridview_delete);
                    ImageView image = (ImageView) b
                            .findViewById(R.id.gridview_image);
                    // Three tiles share the screen width after 42 dp of spacing. For example, if
                    // dpToPx(42) is 126 on a 1080 px screen, each tile is (1080 - 126) / 3 = 318
                    // px.
                    int photoSize = (screenWidth - dpToPx(42)) / 3;
                    FrameLayout.LayoutParams params_img =
                            new FrameLayout.LayoutParams(
                                    photoSize, photoSize);
                    params_img.setMargins(dpToPx(5), 0, 0, 0);
                    image.setLayoutParams(params_img);
                    final String url = array.get(i);
                    ImageLoader2.getInstance().loadRoundedImage(Tab2_ReportActivity.this, url, image);
                    del.setTag(i);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localImagePath.remove(url);
                            photoLayout.removeView(b); // 删除当前图片
                        }
                    });
                    // Inserting at childCount - 1 keeps the upload tile last: with only the upload
                    // tile present the first photo goes to index 0, the next to index 1, and so
                    // on, so tiles follow the array's order.
                    photoLayout.addView(b, photoLayout.getChildCount() - 1);
                }
            }
        }, 10);
    }

    /**
     * Strips every '[', ']' and space, e.g. "[Spam] ad" becomes "Spamad"; title must not be null.
     */
    public static String cleanTitle(String title){
        return title.replace("[","").replace("]","").replace(" ","");
    }

    /**
     * Sends ucode, the reported uid and the cleaned reason as title; img is only added when urls
     * is non-null and non-empty, so the photo-less path passes "".
     */
    private void reportPersion(String urls){
        RequestParams params=new RequestParams();
        params.put("ucode",getUcode());
        params.put("uid",uid);
        params.put("title",cleanTitle(reasons));
        if(urls!=null && !urls.equals("")){
            params.put("img",urls);
        }
        new ApiRequest(Tab2_ReportActivity.this, "report", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Reached on every result; when no photos were attached, progressDialog may still
                // be null here.
                DialogHelper.dismissSafely(progressDialog);
                // Only what == 0 counts as success; on any other result the screen stays open so
                // the user can submit again.
                if (msg.what == 0) {
                    CommonUtils.showToast(Tab2_ReportActivity.this, "举报成功");
                    closeActivity();
                }
            }
        });
    }

    //选择照片
    private void xuanzezhaopian(View view) {
        // Request code 13 is matched in onPermissionsGranted, which opens the picker once the
        // permissions are granted.
        checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 13);
    }

    //提交举报。
    @Event(R.id.tv_report_commit)
    private void report_commit(View view) {
        // reasons starts as "" and is only set by the radio group listener, so submitting is
        // blocked until a reason is picked.
        if (reasons == null || reasons.equals("")) {
            CommonUtils.showToast(this, "请选择举报理由");
        } else if (localImagePath==null || localImagePath.size()<=0) {
            reportPersion("");

        } else {
            //有图片
            if(progressDialog == null || !progressDialog.isShowing()) {
                // A dialog is only created when none is showing, so repeated taps do not stack
                // dialogs; reportPersion's callback dismisses it.
                progressDialog = DialogHelper.showLoading(this, null, 2.0f, false);
            }

            //上传图片，返回图片url。
            ApiRequests.uploadImagesBatch(Tab2_ReportActivity.this, localImagePath, "report",
                    new ValueCallback<String>() {
                        @Override
                        public void onValue(String signalUrl) {
                            reportPersion(signalUrl);
                        }
                    });
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (requestCode == 13) {

            // The picker mode "report" matches the suffix of the subscriber tag, and the attached
            // paths are preselected so the picker reopens with the current selection.
            com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("report");
            com.lcw.library.imagepicker.manager.SelectionManager.getInstance().addSelectedPaths(localImagePath);
            openImagePicker(3);

        }

    }

    /**
     * Builds the add-photo tile from the same layout as a photo tile, hiding its delete button and
     * showing the upload icon; tapping anywhere on it starts the permission check that leads to
     * the picker.
     */
    public void addUploadButton(){
        final View b = getLayoutInflater()
                .inflate(R.layout.daka_gridview, null);
        ImageView del = (ImageView) b
                .findViewById(R.id.gridview_delete);
        del.setVisibility(View.GONE);
        ImageView image = (ImageView) b
                .findViewById(R.id.gridview_image);
        int photoSize = (screenWidth - dpToPx(42)) / 3;
        FrameLayout.LayoutParams params_img =
                new FrameLayout.LayoutParams(
                        photoSize, photoSize);
        params_img.setMargins(dpToPx(5), 0, 0, 0);
        image.setLayoutParams(params_img);
        ImageLoader2.getInstance().loadImage(Tab2_ReportActivity.this, R.mipmap.upload_pic, image);
        b.setOnClickListener(
                view -> {
                    xuanzezhaopian(view);

                }
        );
        //add at index 0。
        photoLayout.addView(b,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid=getIntent().getStringExtra("uid");
        name=getIntent().getStringExtra("name");
        titleView.setText("举报用户【" + name + "】");
        addUploadButton();

        //给RadioGroup添加事件。
        MutilRadioGroup radioGroup = (MutilRadioGroup) findViewById(R.id.dmaksdjksl);
        //选择不同的单选按钮
        radioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Copies the checked button's visible text into reasons, which becomes the report
                // title after cleanTitle; any other id leaves reasons unchanged.
                switch (checkedId) {
                    case R.id.cb_1:
                        reasons=cb1.getText().toString();
                        break;
                    case R.id.cb_2:
                        reasons=cb2.getText().toString();
                        break;
                    case R.id.cb_3:
                        reasons=cb3.getText().toString();
                        break;
                    case R.id.cb_4:
                        reasons=cb4.getText().toString();
                        break;
                    case R.id.cb_5:
                        reasons=cb5.getText().toString();
                        break;
                    case R.id.cb_6:
                        reasons=cb6.getText().toString();
                        break;
                }
            }
        });

    }

}
