/*
 * Collects a profile during registration: avatar, nickname, sex, birthday and a wx id all go into
 * one RequestParams, which the submit button sends as resEdit after checking the required fields.
 * The avatar path runs from a permission request to the image picker and back through an event
 * subscriber that uploads the image and stores its URL. Sex is chosen by tapping image halves, one
 * of which is hit-tested on its pixel alpha. A keyboard watcher pads the form's bottom and scrolls
 * it so the focused field stays visible. Both the back key and a link return to
 * Login_main_Activity.
 */
package com.belbetro.jianai.activity.login;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.TripleStringCallback;
import com.belbetro.jianai.view.ClearEditText;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_addresource)
public class Login_AddResource_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.ll_title)
    private View titleLayout;
    @ViewInject(R.id.fl_itme)
    private View itemLayout;
    @ViewInject(R.id.dasdasdasd)
    private ScrollView scrollView;
    @ViewInject(R.id.iv_header)
    private ImageView headerImage;
    @ViewInject(R.id.iv_header_bg)
    private ImageView headerBgImage;
    @ViewInject(R.id.et_name)
    private ClearEditText nameEdit;
    /**
     * Each sex is drawn as two halves. Both male halves and the iv_nv half select by click, while
     * femaleLeftIcon selects through the alpha test in onCreate.
     */
    @ViewInject(R.id.iv_nan)
    private ImageView maleLeftIcon;
    @ViewInject(R.id.iv_nan1)
    private ImageView maleRightIcon;
    @ViewInject(R.id.iv_nv)
    private ImageView femaleRightIcon;
    @ViewInject(R.id.iv_nv1)
    private ImageView femaleLeftIcon;
    @ViewInject(R.id.et_shengri)
    private TextView birthdayText;
    @ViewInject(R.id.et_weixin)
    private ClearEditText weixinEdit;

    /**
     * Receives the picked image's path. A loading dialog is shown only if none is already showing.
     * The image goes through ImageUtils.compressImageToCache and is uploaded with the mode the
     * picker was configured with. On success the URL replaces head_img in params and is shown with
     * a radius of 15.
     */
    @Subscriber(tag = "TAG_DANZHANGTUPIAN")
    private void onHeaderPicked(String path) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.showLoading(this, null, 2.0f, false);
        }
        ApiRequests.uploadImage(this, com.belbetro.jianai.utils.ImageUtils.compressImageToCache(path, this), com.lcw.library.imagepicker.manager.ConfigManager.getInstance().getMode(), new StringCallback() {
            @Override
            public void onString(String imageUrl) {
                DialogHelper.dismissSafely(loadingDialog);
                params.put("head_img", imageUrl);
                ImageLoader2.getInstance().loadRoundedImageWithRadius(Login_AddResource_Activity.this, imageUrl, headerBgImage, 15);
            }
        });
    }

    @Event(R.id.iv_header)
    private void onHeaderClick(View view) {
        // Request code 11 comes back through onRequestResult, which opens the picker.
        checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 11);
    }

    @Event(R.id.iv_nan)
    private void onMaleLeftClick(View view) {
        setSex(true);
    }

    @Event(R.id.iv_nan1)
    private void onMaleRightClick(View view) {
        setSex(true);
    }

    @Event(R.id.iv_nv)
    private void onFemaleClick(View view) {
        setSex(false);
    }

    @Event(R.id.tv_dengluzhuce)
    private void onBackToLoginClick(View view) {
        // Opens the login screen and closes this one, the same as the back key.
        openActivity(Login_main_Activity.class);
        closeActivity();
    }

    @Event(R.id.tr_shengri)
    private void onBirthdayClick(View view) {
        // canClick is cleared while the date picker is open, so repeated taps open only one
        // picker. It is set again when a date is returned.
        if (canClick) {
            canClick = false;
            showDatePicker("", new TripleStringCallback() {
                @Override
                public void onTriple(String nianyueri, String sui, String xingzhuo) {
                    // age takes the full date string and star takes the third value. The text
                    // shows both, and the submit check reads that text.
                    params.put("age", nianyueri);
                    params.put("star", xingzhuo);
                    birthdayText.setText(nianyueri + "  " + xingzhuo);
                    canClick = true;
                }
            });
        }
    }

    Dialog loadingDialog;
    Handler handler = new Handler();
    /**
     * Shared by every step of the form. put replaces any earlier value for a key, so changing sex,
     * birthday or avatar leaves one value for each.
     */
    RequestParams params = new RequestParams();

    @Event(R.id.tv_submit)
    private void onSubmitClick(View view) {
        String nickname = nameEdit.getText().toString();
        // Checks run in the order nickname, sex, birthday, and the first that fails shows a toast
        // and stops the submit. The nickname is put into params before the later checks, so it
        // stays there even when they fail.
        if (isEmpty(nickname)) {
            CommonUtils.showToast(this, "请输入昵称");
            return;
        }
        params.put("nack_name", nickname);
        if (isEmpty(sex)) {
            CommonUtils.showToast(this, "请选择性别");
            return;
        }
        if (isEmpty(birthdayText.getText().toString())) {
            CommonUtils.showToast(this, "请选择生日");
            return;
        }
        // The wx value is sent even when empty, since it is not checked.
        String wxid = weixinEdit.getText().toString();
        params.put("wx", wxid);

        new ApiRequest(this, "resEdit", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Only a result of 0 moves on, to Login_MDD_Activity with mdd set to 注册. Other
                // results do nothing here.
                if (msg.what == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mdd", "注册");
                    startActivityWithBundle(Login_MDD_Activity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onRequestResult(int index) {
        super.onRequestResult(index);
        if (index == 11) {
            // onHeaderPicked reads back the mode set here when it uploads, tying the picked image
            // to this screen.
            com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("addres");
            openImagePicker(1);
        }
    }

    /**
     * Empty until setSex runs, which is what the submit check tests.
     */
    String sex = "";

    /**
     * Sets the sex field and the params entry to the same value and swaps all four half images:
     * pressed for the chosen sex and default for the other.
     */
    public void setSex(boolean isMale) {
        if (isMale) {
            sex = "男";
            params.put("sex", "男");
            maleLeftIcon.setBackgroundResource(R.mipmap.zhuce_but_male_pre_left);
            maleRightIcon.setBackgroundResource(R.mipmap.zhuce_but_male_pre_right);
            femaleRightIcon.setBackgroundResource(R.mipmap.zhuce_but_female_default_right);
            femaleLeftIcon.setBackgroundResource(R.mipmap.zhuce_but_female_default_left);
        } else {
            sex = "女";
            params.put("sex", "女");
            maleLeftIcon.setBackgroundResource(R.mipmap.zhuce_but_male_default_left);
            maleRightIcon.setBackgroundResource(R.mipmap.zhuce_but_male_default_right);
            femaleRightIcon.setBackgroundResource(R.mipmap.zhuce_but_female_pre_right);
            femaleLeftIcon.setBackgroundResource(R.mipmap.zhuce_but_female_pre_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        // ucode goes in first, so the resEdit request carries it along with the form fields.
        params.add("ucode", getUcode());
        setImmersive(true);
        adjustStatusBarPadding(titleLayout);
        // The header width is the screen width minus 22dp, and the height follows a 1412:401
        // ratio. If the screen is 1080 wide and 22dp is 66 pixels, the width is 1014 and the
        // height is 1014 * 401 / 1412 = 287.
        int width = screenWidth - dpToPx(22);

        headerImage.getLayoutParams().width = width;
        headerImage.getLayoutParams().height = width * 401 / 1412;
        // Prefills from stored user info. head_img goes into params only when non-empty, so a user
        // who already has one can submit without uploading.
        UserInfo userInfo = getUserInfo();
        String head_img = userInfo.getHead_img();
        if (!isEmpty(head_img)) {
            params.put("head_img", head_img);
            ImageLoader2.getInstance().loadRoundedImageWithRadius(this, head_img, headerBgImage, 15);
        }
        nameEdit.setText(userInfo.getNack_name());

        femaleLeftIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, and true is returned for every event, so this view
                // never fires a click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();

                    // 获取ImageView显示的图片Bitmap
                    Drawable drawable = femaleLeftIcon.getDrawable();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    // 如果点击位置在图片范围以外，则不处理
                    if (downX >= bitmap.getWidth() || downY >= bitmap.getHeight()) {
                        return true;
                    }

                    // 点击位置不透明则选女，透明（Alpha为0）则选男
                    if (Color.alpha(bitmap.getPixel(downX, downY)) > 0) {
                        setSex(false);
                    } else {
                        setSex(true);
                    }
                }
                return true; // 消费此事件，不再向下分发
            }
        });

        nameEdit.setOnRightListeners(new ClearEditText.OnClearClickListener() {
            @Override
            public void onClearClick() {

            }
        });

        weixinEdit.setOnRightListeners(new ClearEditText.OnClearClickListener() {
            @Override
            public void onClearClick() {

            }
        });

        final View contentView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        // 软键盘遮挡输入框时，给底部留白并滚动到底部
        KeyboardHeightWatcher.register(this,                 new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void onKeyboardShown(int keyBoardHeight) {
                        View focusView = getCurrentFocus();
                        int[] location = new int[2];
                        // location[1] is the field's top in screen coordinates, and it is compared
                        // against contentView's height.
                        focusView.getLocationOnScreen(location);
                        int focusViewHeight = focusView.getMeasuredHeight();
                        int totalHeight = contentView.getHeight();
                        int statusBarHeight = 0;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        // spaceBelow is the space below the focused field. Example: a total height of
                        // 1800, field top at 1300 and field height 100 give 400. With a keyboard
                        // height of 700 and a status bar of 60, the padding is 700 - 400 + 120 =
                        // 420.
                        int spaceBelow = totalHeight - focusViewHeight - location[1];
                        // Enough room below the field means no padding is needed, so any padding
                        // left from an earlier field is cleared.
                        if (spaceBelow > keyBoardHeight) {
                            itemLayout.setPadding(0, 0, 0, 0);
                        } else {
                            int bottomPadding = keyBoardHeight - spaceBelow + statusBarHeight * 2;
                            itemLayout.setPadding(0, 0, 0, bottomPadding);
                            // Posted so the scroll runs after this callback returns. ScrollView
                            // clamps scrollTo, so scrolling to totalHeight ends at the bottom,
                            // including the new padding.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, totalHeight);
                                }
                            });
                        }
                    }

                    @Override
                    public void onKeyboardHidden(int keyBoardHeight) {
                        // Padding is removed whenever the keyboard hides, which restores the
                        // form's normal height.
                        itemLayout.setPadding(0, 0, 0, 0);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the login screen instead of the previous one. Returning true consumes the
        // key so the default back handling does not also run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            openActivity(Login_main_Activity.class);
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
