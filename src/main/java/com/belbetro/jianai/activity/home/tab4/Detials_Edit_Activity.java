/*
 * Drives a profile-editing screen: an outer list shows three sections built from the UserInfo
 * passed in the launching Intent under "bianji": a two-column album grid, the introduction, and a
 * list of basic-info rows, followed by a footer spacer. Picker and date edits are put into the
 * shared requestParams and sent at once by submitEdit. Text edits happen in other activities and
 * come back over EventBus (TAG_EDIT_SHUAXIN), and location comes back under TAG_LOCATION_CHANGE.
 * valueView records the TextView last tapped, so these late results land in the right row. Image
 * edits pass through permission request codes 15 (head image) and 20 (album image), then the image
 * picker, onImageSelected and uploadImage, with isHeadImageEdit and pendingImage carrying state
 * between those steps.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.Edit_Base;
import com.belbetro.jianai.adapter.base.Edit_Info;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.FootBean2;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.adapter.base.Tab4_Image;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.entity.KeyValue;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.service.LocationService;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.ScrollListener;
import com.belbetro.jianai.utils.SexPopup;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.SystemUtils;
import com.belbetro.jianai.utils.TripleStringCallback;
import com.belbetro.jianai.utils.ValueCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑资料
 * */

@ContentView(R.layout.fragment_recyclerview)
public class Detials_Edit_Activity extends Base_ActionBarActivity {

    /**
     * Profile being edited. Every binder reads it at bind time, so it must be set before the
     * adapter first binds. It is replaced whole when the server or the image dialog returns a new
     * UserInfo, and changed field by field by the EventBus handlers.
     */
    UserInfo userInfo;
    /**
     * Accumulating request shared by all edits. "ucode" is put once in onCreate, and each edit
     * puts or overwrites its own key. Because nothing here clears it, every submitEdit resends all
     * fields put so far, not just the latest one.
     */
    RequestParams requestParams = new RequestParams();

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    ItemAdapter adapter;//基本
    SexPopup selectorHelper;
    /**
     * Outer rows in display order. baseItemBinder dispatches on gettype(): 1 album grid, 2
     * introduction, 3 basic info, 9 footer.
     */
    ArrayList<AdapterItem> baseItems = new ArrayList<>();
    ItemBinder baseItemBinder = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int position) {

            switch (item.gettype()) {
                case 1:
                    Edit_Base edit_base = (Edit_Base) item.getdata();
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    tv_title.setText(edit_base.getTitle());
                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.edit_recyclerview);
                    recyclerView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.edit_introduce).setVisibility(View.GONE);
                    // Two spans per row. The lookup reads imageItems by position, so a type 8
                    // footer note takes both columns while each image cell takes one.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(Detials_Edit_Activity.this, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = imageItems.get(position).gettype();
                            // 底部说明占满一行
                            if (type == 8) {
                                return 2;
                            }
                            return 1;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // The grid list is rebuilt from userInfo on every bind of this section. The
                    // notifyItemRangeChanged(0,1) calls made after userInfo is replaced therefore
                    // refresh the album.
                    imageItems.clear();
                    ArrayList<Tab4_Image> list = userInfo.getImgs();
                    LogUtils.logInfo("list","list="+list.size());
                    imageItems.addAll(list);
                    // A Tab4_Image with an empty img is the "add" cell. imageItemBinder hides its
                    // overlay, and a tap on it reaches onRequestResult(20) with an empty img,
                    // which opens the picker.
                    Tab4_Image addMoreItem = new Tab4_Image("", "", "");
                    imageItems.add(addMoreItem);
                    recyclerView.setFocusableInTouchMode(false);
                    imageAdapter = new ItemAdapter(Detials_Edit_Activity.this, imageItems,imageItemBinder){
                        @Override
                        public int getItemCount() {
                            // Caps the grid at 10 cells. With 5 images plus the add cell it shows
                            // 6; with 12 images plus the add cell (13 items) it shows only the
                            // first 10, so the add cell is not shown.
                            return imageItems.size()<=10?imageItems.size():10;
                        }
                    };
                    recyclerView.setAdapter(imageAdapter);
                    break;
                case 2:
                    Edit_Base edit_base2 = (Edit_Base) item.getdata();
                    TextView tv_title2 = (TextView) holder.getView(R.id.tv_title);
                    tv_title2.setText(edit_base2.getTitle());
                    TextView tv_introduce = (TextView) holder.getView(R.id.edit_introduce);
                    tv_introduce.setText(""+userInfo.getIntro());
                    holder.getView(R.id.edit_recyclerview).setVisibility(View.GONE);

                    // Stores this TextView as valueView before opening the editor. onEditRefresh
                    // later writes the returned "个人介绍" text into it. The ex_intro state is passed
                    // along with the current text.
                    holder.getView(R.id.cl_item).setOnClickListener(v -> {
                        valueView = tv_introduce;

                        Bundle bundle=new Bundle();
                        bundle.putString("base","个人介绍");
                        bundle.putString("value",""+valueView.getText().toString());
                        bundle.putString("state",userInfo.getEx_intro());
                        startActivityWithBundle(Edit_Introduce_Activity.class,bundle);
                    });
                    tv_introduce.setVisibility(View.VISIBLE);
                    break;

                case  3:
                    Edit_Base edit_base3 = (Edit_Base) item.getdata();
                    TextView tv_title3 = (TextView) holder.getView(R.id.tv_title);
                    tv_title3.setText(edit_base3.getTitle());
                    RecyclerView infoRecyclerview = (RecyclerView) holder.getView(R.id.edit_recyclerview);
                    infoRecyclerview.setVisibility(View.VISIBLE);
                    holder.getView(R.id.edit_introduce).setVisibility(View.GONE);
                    // Rows are rebuilt on each bind in a fixed order. The titles are matched as
                    // literal strings in infoItemBinder, showEditPicker, onEditRefresh and
                    // ResourceManager lookups, so any title change here must be made in all of
                    // those places.
                    infoItems.clear();
                    infoItems.add(new Edit_Info("ID号",userInfo.getUid(),R.mipmap.edit_pic_icon_copy));
                    infoItems.add(new Edit_Info("昵称",userInfo.getNack_name(),R.mipmap.go));
                    infoItems.add(new Edit_Info("性别",userInfo.getSex(),R.mipmap.go));
                    // Birthday and star are joined with two spaces, the same format the date
                    // callback writes back into the row.
                    infoItems.add(new Edit_Info("生日",userInfo.getBirthday()+"  "+userInfo.getStar(),R.mipmap.go));
                    infoItems.add(new Edit_Info("身高",userInfo.getHeight(),R.mipmap.go));
                    infoItems.add(new Edit_Info("体重",userInfo.getWeight(),R.mipmap.go));
                    infoItems.add(new Edit_Info("职业",userInfo.getProf(),R.mipmap.go));
                    // Income holds an option key, and findOptionValue turns it into the label
                    // shown for "年入".
                    infoItems.add(new Edit_Info("年入", ResourceManager.findOptionValue("年入", userInfo.getIncome()),R.mipmap.go));
                    // Province and city are joined without a separator, matching what
                    // onLocationChange writes.
                    infoItems.add(new Edit_Info("现居",userInfo.getProvince()+userInfo.getAddress(),R.mipmap.go));
                    infoItems.add(new Edit_Info("微信",userInfo.getWx(),R.mipmap.go));

                    LinearLayoutManager layoutManager = new LinearLayoutManager(Detials_Edit_Activity.this);
                    infoRecyclerview.setFocusableInTouchMode(false);
                    infoRecyclerview.setLayoutManager(layoutManager);
                    infoRecyclerview.setAdapter(new ItemAdapter(Detials_Edit_Activity.this, infoItems,infoItemBinder));
                    break;

                case 9:
                    // The footer row is invisible but keeps 60dp of bottom padding, so the last
                    // section can scroll clear of the screen bottom.
                    RelativeLayout footerLayout = (RelativeLayout) holder.getView(R.id.ll_item);
                    footerLayout.setVisibility(View.INVISIBLE);
                    footerLayout.setPadding(0,0,0,dpToPx(60.f));
                    break;

            }
        }
    };

    //图片
    Dialog loadingDialog;
    /**
     * The album image tapped, or one created in uploadImage. It survives the permission request,
     * the picker and the upload, all of which complete asynchronously.
     */
    Tab4_Image pendingImage;//临时变量

    ItemAdapter imageAdapter;
    ArrayList<AdapterItem> imageItems = new ArrayList<>();
    /**
     * Binds album grid cells: type 8 is the footer note, and type 1 is an image cell (head image,
     * album image or add cell).
     */
    ItemBinder imageItemBinder = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int position) {
            switch (item.gettype()) {
                case 8://-------------------
                    FootBean2 footBean2 = (FootBean2) item.getdata();
                    TextView footerText = (TextView) holder.getView(R.id.tv_footer);
                    footerText.setPadding(0,dpToPx(10),0, dpToPx(5));
                    footerText.setText(footBean2.getText());
                    footerText.setTextSize(11);
                    break;

                case 1://-------------------
                    Tab4_Image image = (Tab4_Image) item.getdata();

                    View cl_item = holder.getView(R.id.cl_item);
                    ImageView header_bg_da = (ImageView)holder.getView(R.id.header_bg_da);
                    // Square cells, each half of the screen width minus 60dp. With screenWidth
                    // 1080 and dpToPx(60) giving 180, each cell is (1080-180)/2 = 450 px wide and
                    // high.
                    int layoutWidth = (screenWidth-dpToPx(60))/2;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth,layoutWidth);
                    cl_item.setLayoutParams(layoutParams);
                    int top = dpToPx(4);
                    int left = top/2;
                    // Every cell gets a 4dp top margin. Odd positions (the right column) also get
                    // a 2dp left margin as a gap between the two columns.
                    if(position%2==0){
                        layoutParams.setMargins(0,top,0,0);
                    }else{
                        layoutParams.setMargins(left,top,0,0);
                    }
                    LinearLayout header_qita = (LinearLayout)holder.getView(R.id.header_qita);
                    ImageView iv_delete = (ImageView)holder.getView(R.id.iv_delete);
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                    TextView tv_text = (TextView)holder.getView(R.id.tv_text);

                    header_bg_da.setVisibility(View.VISIBLE);
                    header_qita.setVisibility(View.VISIBLE);

                    // Position 0 is always treated as the head image: the first entry of
                    // getImgs(), or the add cell when that list is empty. Tapping it requests
                    // camera permissions with code 15, which marks the next upload as a head image
                    // change.
                    if(position==0){
                        tv_text.setText("更换头像");
                        iv_img.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.GONE);
                        ImageLoader2.getInstance().loadRoundedImageWithRadius(Detials_Edit_Activity.this, image.getImg(),header_bg_da, 10);

                        cl_item.setOnClickListener(v -> {
                            checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 15);
                        });

                    }else{
                        // An empty img is the add cell, so its caption overlay, image and delete
                        // button are hidden. A filled cell shows its caption, or a "介绍一下吧" prompt
                        // when it has none.
                        if(Base_PermissionActivity.isEmpty(image.getImg())){
                            header_qita.setVisibility(View.GONE);
                            header_bg_da.setVisibility(View.GONE);
                            iv_delete.setVisibility(View.GONE);
                        }else{
                            iv_delete.setVisibility(View.VISIBLE);
                            iv_img.setVisibility(View.VISIBLE);
                            String text    = image.getText();
                            if(Base_PermissionActivity.isEmpty(text)){
                                tv_text.setText("介绍一下吧");
                            }else{
                                tv_text.setText(""+text);
                            }
                            ImageLoader2.getInstance().loadRoundedImageWithRadius(Detials_Edit_Activity.this, image.getImg(),header_bg_da, 10);
                        }

                        // Remembers the tapped image for onRequestResult(20), which opens the edit
                        // dialog for an existing image or the picker for the add cell.
                        cl_item.setOnClickListener(v1 -> {
                            pendingImage = image;
                            checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 20);
                        });
                    }

                    // Deletes by iid on the server and, on success, removes the cell at the
                    // position captured at bind time. The full notifyDataSetChanged rebinds every
                    // cell, so each listener captures its new position after the removal.
                    iv_delete.setOnClickListener(v1 -> {
                        String iid    = image.getIid();
                        ApiRequests.deleteImages(Detials_Edit_Activity.this,iid, new StringCallback() {
                            @Override
                            public void onString(String s) {
                                imageItems.remove(position);
                                imageAdapter.notifyItemRemoved(position);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                    });
                    break;
            }
        }
    };


    /**
     * Rows of the basic-info section, refilled by baseItemBinder case 3 before its inner adapter
     * is created.
     */
    ArrayList<AdapterItem> infoItems = new ArrayList<>();

    ItemBinder infoItemBinder = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item, int position) {

            switch (item.gettype()) {
                case 1:
                    Edit_Info edit_info = (Edit_Info) item.getdata();
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    TextView tv_value = (TextView) holder.getView(R.id.tv_value);
                    ImageView iv_jiantou = (ImageView) holder.getView(R.id.iv_jiantou);
                    iv_jiantou.setImageResource(edit_info.getImg());

                    String title = edit_info.getTitle();
                    String value = edit_info.getValue();

                    tv_title.setText(title);
                    tv_value.setText(value);

                    // The read-only ID value is shown grey and the other values dark.
                    switch (title) {
                        case "ID号":
                            tv_value.setTextColor(Color.parseColor("#999999"));
                            break;

                        default:
                            tv_value.setTextColor(Color.parseColor("#333333"));
                            break;
                    }

                    // Each tap first points valueView at this row's value TextView. The picker
                    // callbacks, onEditRefresh and onLocationChange all write their result through
                    // valueView.
                    holder.getView(R.id.ll_item).setOnClickListener(v -> {

                        Bundle bundle=new Bundle();
                        valueView = tv_value;

                        // Routes by title: ID copies to the clipboard, option fields open the
                        // shared picker, birthday opens the date picker, free-text fields open an
                        // edit screen, and location starts a permission request.
                        switch (title) {
                            case "ID号":
                                SystemUtils.copyToClipboard(value, Detials_Edit_Activity.this);
                                CommonUtils.showToast(Detials_Edit_Activity.this, "已复制");
                                break;

                            case "性别":
                            case "体重":
                            case "年入":
                            case "身高":
                                showEditPicker(title);
                                break;

                            case "生日":
                                // The callback sends the chosen date under the "age" key and the
                                // star under "star", and ignores the age string. It writes the row
                                // text in the same two-space format and submits at once.
                                showDatePicker(""+userInfo.getBirthday(), new TripleStringCallback() {
                                    @Override
                                    public void onTriple(String nianyueri, String sui, String xingzhuo) {
                                        requestParams.put("age", nianyueri);
                                        requestParams.put("star", xingzhuo);
                                        tv_value.setText(nianyueri+"  "+xingzhuo);
                                        isEdited = true;
                                        submitEdit();
                                    }
                                });
                                break;

                            case "昵称":
                            case "职业":
                            case "微信":
                                // The edit screen receives the title, the current text and a state
                                // flag: empty for the nickname, otherwise ex_prof or ex_wx. Its
                                // result returns through TAG_EDIT_SHUAXIN.
                                bundle.putString("base",title);
                                bundle.putString("value",""+valueView.getText().toString());
                                switch (title) {
                                    case "昵称":
                                        bundle.putString("state","");
                                        break;
                                    case "职业":
                                        bundle.putString("state",userInfo.getEx_prof());
                                        break;
                                    case "微信":
                                        bundle.putString("state",userInfo.getEx_wx());
                                        break;
                                }
                                startActivityWithBundle(Edit_BaseInfo_Activity.class,bundle);
                                break;

                            case "现居":
                                // Request code 2 starts LocationService in onRequestResult. The
                                // resulting location arrives in onLocationChange.
                                checkAndRequestPermissions(ResourceManager.locationPermissions, 2);
                                break;

                            default:
                                break;
                        }

                    });
                    break;
            }
        }
    };

    /**
     * Set true by request code 15 and false by code 20. uploadImage reads it to choose between a
     * head_img update and the album image dialog.
     */
    boolean isHeadImageEdit = false;//判断是否是头像修改

    /**
     * Receives a picked local image path. It compresses the image to the cache, then uploads it
     * using the picker mode set in onRequestResult ("edit" or "edit_tou"). On success it dismisses
     * the loading dialog and passes the returned URL to uploadImage.
     */
    @Subscriber(tag = "TAG_DANZHANGTUPIAN")
    private void onImageSelected(String url) {

        // A new loading dialog is created only when none is showing, so two overlapping uploads do
        // not stack two dialogs.
        if(loadingDialog==null||(!loadingDialog.isShowing())){
            loadingDialog = DialogHelper.showLoading(Detials_Edit_Activity.this, null, 2.0F, false);
        }

        ApiRequests.uploadImage(Detials_Edit_Activity.this, com.belbetro.jianai.utils.ImageUtils.compressImageToCache(url, this), com.lcw.library.imagepicker.manager.ConfigManager.getInstance().getMode(),
                new StringCallback() {
                    @Override
                    public void onString(String url) {

                        DialogHelper.dismissSafely(loadingDialog);
                        uploadImage(url);
                    }
                });
    }

    private void openPreview(View v) {
        Bundle bundle=new Bundle();
        // The preview screen is opened for the edited user's uid.
        bundle.putString("uid",userInfo.getUid());
        startActivityWithBundle(Detials_All_Activity.class,bundle);
    }

    /**
     * currentField is set by showEditPicker and read by both picker callbacks in onCreate.
     * dialogImageView holds the image view of an open image dialog and is null when none is open.
     * valueView is the TextView that async results write into.
     */
    ResField currentField;
    ImageView dialogImageView;
    TextView valueView;
    private void showEditPicker(String title){
        // Fills the shared picker (pickerHelper) with the field's value list and titles, then
        // preselects an index. Sex uses 0 for "男" and 1 otherwise. Height, weight and income use
        // fixed indexes rather than the user's current value.
        currentField = ResourceManager.findFieldByTitle(title);
        pickerHelper.setNumList(currentField.getNumlist());
        pickerHelper.setTopTitle(title);
        pickerHelper.setSubTitle(title);
        switch (title) {
            case "性别":
                if(userInfo.getSex().equals("男")){
                    pickerHelper.setSelectedIndex(0);
                }else{
                    pickerHelper.setSelectedIndex(1);
                }
                break;

            case "身高":
                pickerHelper.setSelectedIndex(40);
                break;

            case "体重":
                pickerHelper.setSelectedIndex(25);
                break;

            case "学历":
                pickerHelper.setSelectedIndex(2);
                break;

            case "年入":
                pickerHelper.setSelectedIndex(3);
                break;

            default:
                pickerHelper.setSelectedIndex(0);
                break;
        }
        pickerHelper.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "ucode" is put before any edit can happen, so every submitEdit carries it.
        titleView.setText("编辑资料");

        requestParams.put("ucode",getUcode());

        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("预览");
        rightTextView.setTextColor(Color.parseColor("#1a1a1a"));
        rightTextView.setBackgroundResource(R.drawable.shape_circle_zhusediao);
        rightTextView.setOnClickListener(view -> openPreview(view));

        selectorHelper = new SexPopup(this);
        // userInfo must be read here, before the adapter below is attached, because the binders
        // read it as soon as rows bind.
        userInfo = (UserInfo) getIntent().getSerializableExtra("bianji");

        baseItems.add(new Edit_Base("个人相册",1));
        baseItems.add(new Edit_Base("个人介绍",2));
        baseItems.add(new Edit_Base("基本信息",3));
        baseItems.add(new FootBean());
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.color.white);
        adapter = new ItemAdapter(this, baseItems,baseItemBinder);
        recyclerView.setAdapter(adapter);

        // Registers the callbacks of the shared picker. Both use whatever currentField and
        // valueView the last tapped row left behind.
        showOptionsPicker(new ScrollListener() {
            @Override
            public void onScrolled(int options1,int options2) {

                // options1 indexes the field's value list. For example, picking "175cm" for height
                // shows "175cm" in the row and sends "175" after the "kg"/"cm" suffixes are
                // stripped.
                String selectedItem    = currentField.getNumlist().get(options1);
                String type    = currentField.getType();
                if(valueView!=null) valueView.setText(selectedItem);
                if(currentField.getName().equals("sex"))
                userInfo.setSex(selectedItem);

                String numValue    = selectedItem.replace("kg", "");
                numValue = numValue.replace("cm", "");
                // For "select" fields the option key at the same index is sent instead of the
                // label, so numlist and getOption() must list options in the same order.
                if(type.equals("select")){
                    Tab3_Option tab3_option = currentField.getOption().get(options1);
                    requestParams.put(currentField.getName(),tab3_option.getK());
                }else{
                    requestParams.put(currentField.getName(),numValue);
                }
                submitEdit();
            }
            @Override
            public void onScrollStopped() {
                String title = currentField.getTitle();
                LogUtils.logInfo("title","title="+title);
                  // For every field except sex, this callback blanks the row text and puts an
                  // empty value for the field before submitting. Sex keeps its value and is simply
                  // resubmitted.
                  switch (title) {
                      case "性别":
                          break;
                      default:
                          requestParams.put(currentField.getName(),"");
                          if(valueView!=null) valueView.setText("");
                          break;
                  }

                submitEdit();
            }

        });

    }

    private void submitEdit() {
        // Sends the whole accumulated requestParams. The returned UserInfo is not used, so rows
        // stay as the callers set them and userInfo is not refreshed from the server.
        ApiRequests.updateUserInfo(this, requestParams, new ValueCallback<UserInfo>() {
            @Override
            public void onValue(UserInfo user) {
            }
        });
    }

    @Override
    public void onRequestResult(int requestCode) {
        super.onRequestResult(requestCode);

        // Dispatches on the request code passed to checkAndRequestPermissions: 20 album image, 2
        // location, 15 head image.
        switch (requestCode){

            case 20:
            {
                isHeadImageEdit = false;
                // An image that is already filled opens the image edit dialog. An empty one (the
                // add cell) opens the picker in "edit" mode, whose result reaches uploadImage with
                // isHeadImageEdit false.
                if(pendingImage.getImg()!=null&&(!pendingImage.getImg().equals(""))){

                    new DialogHelper(Detials_Edit_Activity.this);
                    DialogHelper.showImageEditDialog(Detials_Edit_Activity.this, pendingImage, new ValueCallback<UserInfo>() {
                        @Override
                        public void onValue(UserInfo user) {

                            // The dialog returns the updated UserInfo, which replaces the local
                            // copy. dialogImageView is reset so the next upload opens a fresh dialog.
                            userInfo = user;
                            dialogImageView = null;
                            EventBus.getDefault().post("","TAG_CHANGE_XIANGQU");//刷新
                            // Rebinding only outer position 0 rebuilds the album grid from the new
                            // userInfo.
                            if(adapter!=null) adapter.notifyItemRangeChanged(0,1);
                        }
                    }, new ValueCallback<ImageView>() {
                        @Override
                        public void onValue(ImageView view) {
                            // Keeping the dialog's image view lets a later upload, made while this
                            // dialog is open, load into it instead of opening a second dialog.
                            dialogImageView = view;
                        }
                    });

                }else{
                    com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("edit");
                    openImagePicker(1);
                }
            }
            break;

            case 2://开启服务 location
            {
                Intent intent = new Intent(this, LocationService.class);
                this.startService(intent);
            }
            break;

            case 15:
            {
                isHeadImageEdit = true;//标记为头像修改
                // "edit_tou" is the picker mode onImageSelected sends with the upload. Because
                // isHeadImageEdit is true, uploadImage then takes the head_img branch.
                com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("edit_tou");
                openImagePicker(1);

            }
            break;
        }
    }
    @Subscriber(tag = "TAG_EDIT_SHUAXIN")
    private void onEditRefresh(KeyValue keyValue) {

        String title    = keyValue.getTitle();
        String value    = keyValue.getValue();
        // The ex_ state flags are set to "1" only when the new value is not empty. The nickname
        // has no such flag.
        switch (title) {
            case "微信":
                userInfo.setWx(value);
                if(value!=null&&(!value.equals(""))) userInfo.setEx_wx("1");
                break;
            case "职业":
                userInfo.setProf(value);
                if(value!=null&&(!value.equals(""))) userInfo.setEx_prof("1");
                break;

            case "昵称":
                userInfo.setNack_name(value);
                break;
            case "个人介绍":
                userInfo.setIntro(value);
                if(value!=null&&(!value.equals(""))) userInfo.setEx_intro("1");
                break;
        }

        // Writes the result into the TextView the user tapped before leaving, either the
        // introduction view or an info row.
        valueView.setText(""+value);
    }


    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocationChange(BDLocation bdLocation) {

        // The "省" and "市" suffixes are stripped. For example, 广东省 and 广州市 are stored as 广东 and 广州,
        // and the row shows 广东广州. This handler only updates the local copy and the row; it does
        // not call submitEdit.
        String province    = bdLocation.getProvince().replace("省", "");
        String address    = bdLocation.getCity().replace("市", "");

        userInfo.setProvince(province);
        userInfo.setAddress(address);

        valueView.setText(province+address);
    }


    //图片--------------------------------------

    private void uploadImage(String url) {

        // A head image change is sent directly as head_img to "resEdit". When msg.what is 0, the
        // returned JSON replaces userInfo and the album section is rebound. The edit dialog is not
        // used in this branch.
        if(isHeadImageEdit){//上传头像
            RequestParams params=new RequestParams();
            params.put("ucode", getUcode());
            params.put("head_img", url);
            new ApiRequest(this, "resEdit", params, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {

                    if (msg.what == 0) {
                        Bundle bundle = msg.getData();
                        EventBus.getDefault().post("", "TAG_CHANGE_XIANGQU");

                        String data = bundle.getString("data");
                        if(!TextUtils.isEmpty(data)){
                            Type type = new TypeToken<UserInfo>() {
                            }.getType();
                            userInfo = new Gson().fromJson(data, type);
                            if(adapter!=null) adapter.notifyItemRangeChanged(0,1);
                        }

                    }
                }
            });
        }else{
            // An album upload either starts from the image tapped earlier or from a new
            // Tab4_Image, whose img is then set to the uploaded URL.
            if(pendingImage==null){
                pendingImage = new Tab4_Image();
            }
            pendingImage.setImg(url);

            // With no dialog open, a new dialog is opened. If it reports a null view, img is
            // cleared so the next tap goes to the picker. With a dialog already open, the new URL
            // is only loaded into that dialog's image view.
            if(dialogImageView==null){
                new DialogHelper(Detials_Edit_Activity.this);
                DialogHelper.showImageEditDialog(Detials_Edit_Activity.this, pendingImage, new ValueCallback<UserInfo>() {
                    @Override
                    public void onValue(UserInfo user) {

                        userInfo = user;
                        dialogImageView = null;
                        EventBus.getDefault().post("","TAG_CHANGE_XIANGQU");//刷新
                        if(adapter!=null) adapter.notifyItemRangeChanged(0,1);
                    }
                }, new ValueCallback<ImageView>() {
                    @Override
                    public void onValue(ImageView view) {
                        if(view==null){
                            pendingImage.setImg("");
                        }
                        dialogImageView = view;
                    }
                });

            }else{
                ImageLoader2.getInstance().loadRoundedImageWithRadius(Detials_Edit_Activity.this, pendingImage.getImg(),dialogImageView, 15);
            }
        }
    }

}
