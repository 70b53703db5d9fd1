/*
 * Builds and shows the app's dialogs: loading spinners, bottom sheets for choosing a photo source,
 * an area or a payment method, an image captcha, the privacy consent, confirm and notice dialogs,
 * a message composer, and several profile and travel views. Each show method follows the same
 * steps. It inflates or sets a layout, sizes the dialog window, and wires clicks that dismiss the
 * dialog and report the choice through a callback (an int code, a string or a value), then shows
 * the dialog. Some methods first call ApiRequests and continue in its callback. Instance methods,
 * and the static showLoadingDialog and showVipNoticeDialog, read the static dialogContext or
 * screenWidth, so a DialogHelper must be constructed before they run. payType is per instance and
 * carries the radio-group choice from showPayConfirmDialog to confirmPayment.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.WebViewActivity;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.activity.home.tab4.Tab4_HuiYuan_Activity;
import com.belbetro.jianai.adapter.OptionAdapter;
import com.belbetro.jianai.adapter.base.Tab3_Option;
import com.belbetro.jianai.adapter.base.Tab4_Image;
import com.belbetro.jianai.adapter.base.Tab4_XiangQu;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.entity.LiuYan;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.entity.Vip_Data;
import com.belbetro.jianai.http.ApiUrls;
import com.belbetro.jianai.utils.Type.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class DialogHelper {
    /**
     * Shared by every instance and by the static methods that read it. Each constructor call
     * replaces it, so the helper built most recently decides which context later dialogs use.
     */
    public static Context dialogContext;
    private static final String TAG = "DialogConfig";
    /**
     * Reset to true by each showImageCodeDialog call, so that dialog resizes its captcha image
     * once, on its first layout pass. Being static, one flag serves every captcha dialog.
     */
    static boolean firstLayoutPending = true;
    /**
     * Pixel width for dialogs that size themselves from it. The constructor sets it to four fifths
     * of the display, and showPrivacyDialog and showNoPermissionDialog overwrite it with the full
     * display width. It stays 0 until one of these assigns it.
     */
    static int screenWidth;
    /**
     * Payment method picked in showPayConfirmDialog's radio group: 1 for rb_alipay, 2 for
     * rb_wechatpay, starting at 1. Nothing resets it when another pay sheet opens from the same
     * helper, so the previous pick carries over.
     */
    int payType = 1;

    /**
     * Receives the int code of the button a dialog closed with. Each show method defines its own
     * codes.
     */
    public interface DialogResultListener {
        void onResult(int i);
    }

    /**
     * Stores ctx as the shared dialogContext and derives screenWidth from its display. A null ctx
     * leaves dialogContext null and sets the width to 400 px.
     */
    public DialogHelper(Context ctx) {
        dialogContext = ctx;
        if (ctx == null) {
            screenWidth = 400;
            return;
        }
        // If the WindowManager lookup throws, the exception is swallowed and screenWidth keeps
        // whatever value it held before.
        try {
            screenWidth = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Integer division comes first. A 1080 px display gives 1080 / 5 = 216, times 4 = 864
            // px; a 1079 px display gives 215 × 4 = 860 px.
            screenWidth = (screenWidth / 5) * 4;
        } catch (Exception e) {
            e.getStackTrace();
        }
        LogUtils.logInfo("handle", "width=" + screenWidth);
    }

    /**
     * Returns the shown dialog, or null if inflating or showing throws, so callers must tolerate
     * null; dismissSafely does. A dim of 0 shows no dimming, and any other value dims at half
     * strength.
     */
    public static Dialog showLoading(Context context, String message, float dim, boolean useProgressStyle) {
        // any non-zero dim amount is replaced by 0.5
        if (dim != 0.0f) {
            dim = 0.5f;
        }
        try {
            View loadingLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_shuju, null);
            ImageView loadingImage = (ImageView) loadingLayout.findViewById(R.id.img_loading);
            TextView loadingText = (TextView) loadingLayout.findViewById(R.id.msg);
            loadingImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_loading));
            // A null message hides the label, an empty one keeps the layout's default text, and
            // any other text replaces it.
            if (message == null) {
                loadingText.setVisibility(View.GONE);
            } else if (!message.equals("")) {
                loadingText.setText(message);
            }
            // useProgressStyle picks the progressDialog theme over CustomDialog.
            Dialog loadingDialog = useProgressStyle ? new Dialog(context, R.style.progressDialog) : new Dialog(context, R.style.CustomDialog);
            loadingDialog.setContentView(loadingLayout);
            // The back key cancels the dialog; outside touches do not (set below).
            loadingDialog.setCancelable(true);
            loadingDialog.getWindow().setDimAmount(dim);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            return loadingDialog;
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * Loading dialog whose cancellation, for example by the back key, also finishes the activity
     * it was shown over. Returns null if any step throws.
     */
    public static Dialog showCancelableLoading(final Activity context, String message) {
        try {
            final Activity activity = context;
            View loadingLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_nobg, null);
            View itemLayout = loadingLayout.findViewById(R.id.ll_item);
            ImageView loadingImage = (ImageView) loadingLayout.findViewById(R.id.img_loading);
            TextView loadingText = (TextView) loadingLayout.findViewById(R.id.msg);
            loadingImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));
            // The listener makes ll_item clickable, so taps on the spinner card are consumed there
            // and do nothing.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            final Dialog loadingDialog = new Dialog(context, R.style.CustomDialog);
            // A null message hides the label, and a non-empty one replaces it. An empty string
            // keeps the default label and lowers the dim to 0.1.
            if (message == null) {
                loadingText.setVisibility(View.GONE);
            } else if (!message.equals("")) {
                loadingText.setText(message);
            } else {
                loadingDialog.getWindow().setDimAmount(0.1f);
            }
            loadingDialog.setContentView(loadingLayout);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    try {
                        // Skips an activity that is already finishing. Any exception from finish
                        // is swallowed, so cancelling cannot crash here.
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            return loadingDialog;
        } catch (Exception e2) {
            e2.getStackTrace();
            return null;
        }
    }

    /**
     * Static, but its window width comes from screenWidth, which only the constructor,
     * showPrivacyDialog and showNoPermissionDialog assign. The dim is 0, back cancels, outside
     * touches do not, and it returns null if any step throws.
     */
    public static Dialog showLoadingDialog(Context context) {
        try {
            LogUtils.logInfo(TAG, "loadingDialog");
            View loadingLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_shuju, null);
            ((ImageView) loadingLayout.findViewById(R.id.img_loading)).setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_loading));
            Dialog loadingDialog = new Dialog(context, R.style.CustomDialog);
            loadingDialog.setContentView(loadingLayout);
            Window dialogWindow = loadingDialog.getWindow();
            dialogWindow.setDimAmount(0.0f);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = screenWidth;
            loadingDialog.onWindowAttributesChanged(lp);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            return loadingDialog;
        } catch (Exception e2) {
            LogUtils.logInfo(TAG, "Exception");
            e2.getStackTrace();
            return null;
        }
    }

    /**
     * Bottom sheet with three buttons. Each reports a code and then dismisses: tv_shipin reports
     * 1, tv_bendi 2 and tv_quxiao 3. type 1 labels them album and camera, type 2 local upload and
     * video recording, and any other type keeps the layout's labels. An outside tap closes the
     * sheet without calling the listener.
     */
    public static void showSelectPhotoDialog(Activity mActivity, int type, DialogResultListener resultListener) {
        View dialogLayout;
        final Dialog selectDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_select, null, false);
        TextView quxiao = (TextView) inflate.findViewById(R.id.tv_quxiao);
        TextView shipin = (TextView) inflate.findViewById(R.id.tv_shipin);
        TextView bendi = (TextView) inflate.findViewById(R.id.tv_bendi);
        switch (type) {
            case 1:
                bendi.setText("相册");
                shipin.setText("拍照");
                dialogLayout = inflate;
                break;
            case 2:
                bendi.setText("本地上传");
                shipin.setText("拍摄视频");
                dialogLayout = inflate;
                break;
            default:
                dialogLayout = inflate;
                break;
        }
        quxiao.setOnClickListener(v -> {
            resultListener.onResult(3);
            selectDialog.dismiss();
        });
        shipin.setOnClickListener(v -> {
            resultListener.onResult(1);
            selectDialog.dismiss();
        });
        bendi.setOnClickListener(v -> {
            resultListener.onResult(2);
            selectDialog.dismiss();
        });
        selectDialog.setContentView(dialogLayout);
        setBottomDialogLayout(mActivity, selectDialog);
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
    }

    /**
     * Full-width, content-height window placed at x 0
     * and y equal to the real display height, with a slide animation. Must be called after
     * setContentView.
     */
    private static void setBottomDialogLayout(Activity mActivity, Dialog dlg) {
        Window dialogWindow = dlg.getWindow();
        dialogWindow.setWindowAnimations(R.style.select_photo_dialog_animstyle);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        Point p = new Point();
        // getRealSize measures the whole display including system decorations, not just the area
        // left to the app.
        mActivity.getWindowManager().getDefaultDisplay().getRealSize(p);
        layoutParams.x = 0;
        layoutParams.y = p.y;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.onWindowAttributesChanged(layoutParams);
    }

    /**
     * Full-screen image captcha for mobile. A typed code goes to codeCallback.onText, and
     * codeCallback.onEmpty runs whenever the dialog closes. The image is fetched from the captcha
     * endpoint with the phone number in its query string.
     */
    public static void showImageCodeDialog(final Activity activity, final String mobile, final TextListener codeCallback) {
        // Reset so that the first layout pass of this new dialog resizes the captcha image.
        firstLayoutPending = true;
        Dialog dialog = new Dialog(activity, R.style.progressDialog1);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.activity_tuxing_yanzheng);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The window takes the whole default display, both width and height.
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView codeImage = (ImageView) windows.findViewById(R.id.yanzhengtuxing);
        EditText codeInput = (EditText) windows.findViewById(R.id.shurukuang);
        View bottomView = windows.findViewById(R.id.view_bottom);
        // Runs on every global layout of the dialog's image tree. The first pass fixes the image
        // to a 4:1 box, and every pass resizes bottomView to follow the soft keyboard.
        codeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (firstLayoutPending) {
                    firstLayoutPending = false;
                    // Rounds the measured width down to a multiple of 4, so the 4:1 height is
                    // exact: 301 px becomes 300 px wide by 75 px high.
                    int imageWidth = codeImage.getWidth() / 4 * 4;
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth / 4);
                    codeImage.setLayoutParams(imageParams);
                }
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int rootHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                // The height hidden below the activity's visible frame. With a 2400 px root and a
                // visible bottom of 1400 px this is 1000 px, which exceeds 2400 / 3 = 800, so the
                // next branch is taken.
                int keyboardHeight = rootHeight - rect.bottom;
                LinearLayout.LayoutParams bottomParams;
                // the soft keyboard counts as open when it covers more than a third of the screen
                if (keyboardHeight > rootHeight / 3) {
                    int navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
                    // When the Base_PermissionActivity flag is set, the spacer is the navigation
                    // bar height. Otherwise it is the measured keyboard height.
                    if (Base_PermissionActivity.useNavigationBarHeight) {
                        bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight);
                    } else {
                        bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
                    }
                } else {
                    // With the keyboard closed, height 0 and weight 1 let the spacer take the
                    // remaining space in its LinearLayout.
                    bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                }
                // Only a change is applied: new params on every pass would lay the dialog out again
                // and again, never letting it settle.
                LinearLayout.LayoutParams current = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                if (current.height != bottomParams.height || current.weight != bottomParams.weight) {
                    bottomView.setLayoutParams(bottomParams);
                }
            }
        });
        // The sss value is a random 0 to 99999 with a literal "1" appended, so 4217 becomes 42171.
        // Each request therefore gets a different URL and no cached image is reused. The refresh
        // button builds the URL the same way.
        String url = ApiUrls.BASE_URL + ApiUrls.IMG_CODE + "?phone=" + mobile + "&sss=" + new Random().nextInt(100000) + "1";
        LogUtils.logInfo("infoinfo", "url=" + url);
        // The first image goes through ImageLoader2; refreshes below load through Glide directly.
        ImageLoader2.getInstance().loadImage(activity, url, codeImage);
        windows.findViewById(R.id.dianjishuaxin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Glide.with(activity).load(ApiUrls.BASE_URL + ApiUrls.IMG_CODE + "?phone=" + mobile + "&sss=" + new Random().nextInt(100000) + "1")
                        .into(codeImage);
                // Clears the input, since a code typed for the old image no longer applies.
                codeInput.setText("");
            }
        });
        // Closing here still fires the dismiss listener, so onEmpty runs.
        windows.findViewById(R.id.asdfafsdffdasd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener consumes taps on this view so they do nothing.
        windows.findViewById(R.id.daslkdda).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        windows.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                boolean notNull = code != null;
                // Non-empty input is passed on and the dialog closes. Empty input only shows a
                // toast and leaves the dialog open.
                if (!code.equals("") & notNull) {
                    codeCallback.onText(code);
                    dialog.dismiss();
                    return;
                }
                CommonUtils.showToast(activity, "请图形输入验证码");
            }
        });
        // Runs on every close, including after a successful submit, so onText is always followed
        // by onEmpty.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                codeCallback.onEmpty();
            }
        });
        dialog.show();
    }

    /**
     * True only for a non-null, non-empty string; a string of spaces counts as content.
     */
    public boolean isNotEmpty(String str) {
        return (str == null || str.equals("")) ? false : true;
    }

    /**
     * Shows str, or clears the view for null or empty input, so no earlier text is left behind.
     */
    public void setTextOrEmpty(TextView view, String str) {
        if (isNotEmpty(str)) {
            view.setText(str);
        } else {
            view.setText("");
        }
    }

    /**
     * width is in pixels and used as given; height is in dp and converted to pixels before use.
     */
    private void addSpacerView(Activity mActivity, LinearLayout mLinearLayout, int width, int height) {
        View spacerView = new View(mActivity);
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(width, DisplayUtils.dipToPx(height)));
        mLinearLayout.addView(spacerView);
    }

    /**
     * Consent dialog that only its two buttons can close. The callback depends on agreed and
     * needShow. If agreed is false, button1 reports 1 and button2 reports 2. If agreed and
     * needShow are both true, only button1 reports (1). If agreed is true without needShow,
     * button1 (relabelled) reports nothing and button2 reports 2.
     */
    public void showPrivacyDialog(final boolean needShow, final boolean agreed, final DialogResultListener callback) {
        final Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog_full);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_yinsixieyi);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Overwrites the shared screenWidth with the full display width. Later dialogs sized from
        // screenWidth use the full width too, until a new DialogHelper is built.
        screenWidth = ((WindowManager) dialogContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView showmessage = (TextView) windows.findViewById(R.id.dialog_showmessage);
        TextView btn2 = (TextView) windows.findViewById(R.id.button2);
        TextView btn1 = (TextView) windows.findViewById(R.id.button1);
        showmessage.setLinkTextColor(Color.parseColor("#00000000"));
        String str = "亲爱的用户，感谢您使用恋友APP!\n\n我们非常重视您的个人信息及隐私保护。请确保您已年满18周岁，在您使用恋友APP前，请仔细阅读《用户协议》及《隐私政策》，特向您说明如下：\n\n1.我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务;\n\n2.未经您的允许，我们不会向任何第三方披露您的信息;\n\n如您同意此政策，请点击“同意“并开始使用我们的产品及服务。";
        SpannableString spanStr = new SpannableString(str);
        ClickableSpan privacy = new ClickableSpan() {
            public void onClick(View widget) {
                // Opens the policy page in WebViewActivity with the page title in the data extra
                // and the address in the url extra, started from dialogContext.
                Intent intent = new Intent(dialogContext, WebViewActivity.class);
                intent.putExtra("data", "《隐私政策》");
                intent.putExtra("url", "https://app.example/privacy.html");
                dialogContext.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                // super applies the default link drawing. The override then replaces the colour
                // with #1a1a1a and removes the underline, so both titles read as bold dark text.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a1a1a"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets index into str above: 《用户协议》 fills chars 65–70 and 《隐私政策》 fills 72–77, so both
        // ranges must move if any earlier text changes.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacy, 72, 78, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan user = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(dialogContext, WebViewActivity.class);
                intent.putExtra("data", "《用户协议》");
                intent.putExtra("url", "https://app.example/user.html");
                dialogContext.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a1a1a"));
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(user, 65, 71, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        showmessage.setText(spanStr);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        showmessage.setMovementMethod(LinkMovementMethod.getInstance());
        // When consent was given earlier and the dialog need not show, button1 is relabelled as
        // the refusal button, and its click then reports nothing.
        if (agreed && !needShow) {
            btn1.setText("不同意");
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Equivalent to !agreed || needShow, so only the agreed-without-needShow case
                // skips the callback. Here the callback fires before dismissal; button2 dismisses
                // first.
                if ((agreed && needShow) || !agreed) {
                    callback.onResult(1);
                }
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Skips the callback only when agreed and needShow are both true.
                if (!(agreed && needShow)) {
                    callback.onResult(2);
                }
            }
        });
        dialog.show();
    }

    /**
     * Non-cancelable notice. button1 only dismisses, and button2 reports 2 and dismisses. Like
     * showPrivacyDialog, it overwrites screenWidth with the full display width.
     */
    public void showNoPermissionDialog(Activity activity, DialogResultListener dialogCallBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog_full);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_noquanxian);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView btn2 = (TextView) windows.findViewById(R.id.button2);
        ((TextView) windows.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogCallBack.onResult(2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the static dialogContext for the width, so a DialogHelper must already exist with a
     * non-null context. Width is the display width minus 50 dp. Reports "1" for tv_next and "2"
     * for tv_tip.
     */
    public static void showVipNoticeDialog(final Activity activity, final StringCallback callback) {
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_kaitongtongzhi);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ((WindowManager) dialogContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - DisplayUtils.dipToPx(50);
        dialog.getWindow().setAttributes(lp);
        TextView tv_next = (TextView) windows.findViewById(R.id.tv_next);
        TextView tv_tip = (TextView) windows.findViewById(R.id.tv_tip);
        tv_next.setOnClickListener(v -> {
            callback.onString("1");
            dialog.dismiss();
        });
        tv_tip.setOnClickListener(v -> {
            callback.onString("2");
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Message dialog sized from screenWidth. A null or empty title hides the title bar. show == 1
     * hides button1 and the adsdasds view, leaving only button2. Each button dismisses and then
     * reports 1 or 2. Back or an outside tap closes the dialog with no callback.
     */
    public void showNormalDialog(int show, String title, String button1_text, String button2_text, String text, final DialogResultListener callback) {
        final Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout title_layout = (RelativeLayout) windows.findViewById(R.id.dialog_showtitle);
        TextView dialog_title = (TextView) windows.findViewById(R.id.tv_title);
        if (title == null || title.equals("")) {
            title_layout.setVisibility(View.GONE);
        } else {
            title_layout.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }
        TextView textView = (TextView) windows.findViewById(R.id.dialog_showmessage);
        View view = windows.findViewById(R.id.adsdasds);
        textView.setText(text);
        TextView btn1 = (TextView) windows.findViewById(R.id.button1);
        btn1.setText(button1_text);
        TextView btn2 = (TextView) windows.findViewById(R.id.button2);
        btn2.setText(button2_text);
        if (show == 1) {
            view.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        dialog.show();
    }

    /**
     * title and text must not be null because equals is called on them. With show == 1 only
     * button2 remains, centred horizontally at 230 x 40 dp.
     */
    public void showTwoButtonDialog(int show, String title, String button1_text, String button2_text, int message_alignment, String text, final DialogResultListener callback) {
        final Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_new_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        // Calling setCanceledOnTouchOutside(true) afterwards turns cancelable back on in the
        // platform Dialog. Back and outside taps therefore still close this dialog, without
        // calling the callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView dialog_title = (TextView) windows.findViewById(R.id.dialog_showtitle);
        if (title.equals("")) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }
        TextView textView = (TextView) windows.findViewById(R.id.dialog_showmessage);
        if (text.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        // Gravity is applied even when the message view is hidden.
        textView.setGravity(message_alignment);
        TextView btn1 = (TextView) windows.findViewById(R.id.button1);
        btn1.setText(button1_text);
        TextView btn2 = (TextView) windows.findViewById(R.id.button2);
        btn2.setText(button2_text);
        if (show == 1) {
            btn1.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(230), DisplayUtils.dipToPx(40));
            linearLP.gravity = Gravity.CENTER_HORIZONTAL;
            btn2.setLayoutParams(linearLP);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        dialog.show();
    }

    /**
     * Asks for a WeChat ID and saves it through updateUserInfo together with the user's ucode. The
     * dialog is dismissed only inside that request's callback, so it stays open while the request
     * runs.
     */
    public void showAddWeixinDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_addweixin);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final EditText et_weixin = (EditText) windows.findViewById(R.id.et_weixin);
        windows.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String weixin = et_weixin.getText().toString();
                // Empty input only shows a toast and sends nothing.
                if (weixin == null || weixin.length() <= 0) {
                    CommonUtils.showToast(activity, "请输入微信号");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("ucode", ApiRequests.getUcode(activity));
                params.put("wx", weixin);
                ApiRequests.updateUserInfo(activity, params, new ValueCallback<UserInfo>() {
                    public void onValue(UserInfo bean) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Calls checkIsAim for uid first and opens showAddXiangQuDialog from its callback, passing the
     * returned string as show. Nothing appears until that call answers.
     */
    public void showAddXiangQu(final Activity activity, final String uid, final String userPhoto, final String city) {
        ApiRequests.checkIsAim(activity, uid, new ValueCallback<String>() {
            public void onValue(String show) {
                showAddXiangQuDialog(activity, uid, userPhoto, show, city);
            }
        });
    }

    /**
     * A show value of "1" makes the button row INVISIBLE, so it keeps its space, and displays the
     * already-added text. Any other value, null included, shows the buttons and the question. The
     * width is the display width minus 32 dp.
     */
    public void showAddXiangQuDialog(final Activity activity, final String uid, String userPhoto, String show, final String city) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_tianjiaxiangqu);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) dialogContext.getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth() - DisplayUtils.dipToPx(32);
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View cl_item = windows.findViewById(R.id.cl_item);
        View ll_button = windows.findViewById(R.id.ll_button);
        ImageView zhangpian = (ImageView) windows.findViewById(R.id.zhangpian);
        TextView tv_city = (TextView) windows.findViewById(R.id.tv_city);
        TextView shuoming = (TextView) windows.findViewById(R.id.shuoming);
        if (show == null || !show.equals("1")) {
            ll_button.setVisibility(View.VISIBLE);
            shuoming.setText("添加为我想去的地方？");
        } else {
            ll_button.setVisibility(View.INVISIBLE);
            shuoming.setText("已添加为我想去的地方");
        }
        // The photo card is 3:2. A 990 px wide dialog gets a 990 × 2 / 3 = 660 px high card, using
        // integer math.
        cl_item.setLayoutParams(new LinearLayout.LayoutParams(lp.width, (lp.width * 2) / 3));
        // Loads with dialogContext rather than activity, so a DialogHelper must already hold a
        // context.
        ImageLoader2.getInstance().loadImageNoCache(dialogContext, userPhoto, zhangpian);
        // String concatenation turns a null city into the text "null".
        tv_city.setText("" + city);
        windows.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses only from addTravel's callback, after the server call answers.
        windows.findViewById(R.id.haode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApiRequests.addTravel(activity, uid, new StringCallback() {
                    public void onString(String bean) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows weixin; button1 copies it to the clipboard, shows a confirmation toast and closes.
     */
    public void showCopyWeixinDialog(final Activity activity, final String weixin) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_weixin);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) windows.findViewById(R.id.tv_weixin)).setText(weixin);
        windows.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemUtils.copyToClipboard(weixin, activity);
                CommonUtils.showToast(activity, "复制成功");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * VIP users get the copy dialog. Everyone else is sent to Tab4_HuiYuan_Activity with a
     * left-slide transition. getCachedUserInfo must return a user here.
     */
    public void checkVipAndShowWeixin(Activity activity, String weixin) {
        if (ApiRequests.getCachedUserInfo(activity).getisVip()) {
            showCopyWeixinDialog(activity, weixin);
            return;
        }
        activity.startActivity(new Intent(activity, Tab4_HuiYuan_Activity.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void checkVipAndShowWeixinFromView(Activity activity, String weixin, View view) {
        checkVipAndShowWeixin(activity, weixin);
    }

    /**
     * Bottom-sheet message composer for bean's user; bean.getUser_msg() must not be null. With a
     * create time, the earlier message is shown read-only with its send time and the resend row,
     * plus the WeChat block if bean has a WeChat ID. Without a create time, the field is editable
     * and the send row shows.
     */
    public void showLiuYanDialog(final Activity activity, final UserInfo bean) {
        Dialog queryDialog = new Dialog(activity, R.style.progressDialog2);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.activity_detial_liuyan, null, false);
        ImageView header = (ImageView) inflate.findViewById(R.id.iv_header);
        TextView tv_xiangqu = (TextView) inflate.findViewById(R.id.tv_xiangqu);
        final EditText et_liuyan = (EditText) inflate.findViewById(R.id.et_liuyan);
        TextView tv_liuyan = (TextView) inflate.findViewById(R.id.tv_liuyan);
        final TextView tv_shuliang = (TextView) inflate.findViewById(R.id.tv_shuliang);
        TextView tv_shijian = (TextView) inflate.findViewById(R.id.tv_shijian);
        final View cl_weixin = inflate.findViewById(R.id.cl_weixin);
        View ll_chakan = inflate.findViewById(R.id.ll_chakan);
        final View ll_chongfa = inflate.findViewById(R.id.ll_chongfa);
        final View ll_fasong = inflate.findViewById(R.id.ll_fasong);
        final View ll_fasong2 = inflate.findViewById(R.id.ll_fasong2);
        final View weixinDivider = inflate.findViewById(R.id.sdfasdsads);
        final LiuYan userMsg = bean.getUser_msg();
        ImageLoader2.getInstance().loadCircleImage(activity, bean.getHead_img(), header);
        if (isNotEmpty(userMsg.getTravel())) {
            // The prefix is a two-character label plus two spaces. The grey span covers indexes 0
            // to 2, so it colours the label and the first space.
            SpannableString styledStr = new SpannableString("想去  " + userMsg.getTravel());
            styledStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_xiangqu.setText(styledStr);
        }
        setTextOrEmpty(et_liuyan, userMsg.getText());
        // The keyboard opens only when there is no earlier message text.
        if (!isNotEmpty(userMsg.getText())) {
            DisplayUtils.showKeyboard(et_liuyan);
        }
        // Registered after the field is filled, so the n/60 counter changes only once the user
        // edits.
        et_liuyan.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                tv_shuliang.setText(s.length() + "/60");
            }
        });
        final String wx = bean.getWx();
        final String time = userMsg.getCreate_time();
        if (isNotEmpty(time)) {
            ll_chongfa.setVisibility(View.VISIBLE);
            ll_fasong.setVisibility(View.GONE);
            et_liuyan.setEnabled(false);
            tv_shijian.setText(time + " 已发送");
            String user_msg_time = bean.getUser_msg_time();
            // The ll_fasong2 row, which starts a new message, shows only when user_msg_time equals
            // "1".
            if (user_msg_time == null || !user_msg_time.equals("1")) {
                ll_fasong2.setVisibility(View.GONE);
            } else {
                ll_fasong2.setVisibility(View.VISIBLE);
            }
            if (isNotEmpty(wx)) {
                weixinDivider.setVisibility(View.VISIBLE);
                cl_weixin.setVisibility(View.VISIBLE);
            } else {
                weixinDivider.setVisibility(View.GONE);
                cl_weixin.setVisibility(View.GONE);
            }
            // Returns to the compose state: it clears and unlocks the field, hides the sent-state
            // rows and shows the send row.
            ll_fasong2.setOnClickListener(v -> {
                et_liuyan.setEnabled(true);
                et_liuyan.setText("");
                ll_fasong2.setVisibility(View.GONE);
                weixinDivider.setVisibility(View.GONE);
                cl_weixin.setVisibility(View.GONE);
                ll_chongfa.setVisibility(View.GONE);
                ll_fasong.setVisibility(View.VISIBLE);
            });
        } else {
            et_liuyan.setEnabled(true);
            weixinDivider.setVisibility(View.GONE);
            cl_weixin.setVisibility(View.GONE);
            ll_chongfa.setVisibility(View.GONE);
            ll_fasong.setVisibility(View.VISIBLE);
        }
        // Viewing the WeChat ID goes through the VIP check, not straight to the copy dialog.
        ll_chakan.setOnClickListener(v -> checkVipAndShowWeixinFromView(activity, wx, v));
        // The listener receives this helper and every view the send path updates.
        LiuYanClickListener liuYanClickListener = new LiuYanClickListener(this, et_liuyan, activity, bean, ll_fasong, ll_chongfa, tv_shijian, wx, weixinDivider, cl_weixin);
        tv_liuyan.setOnClickListener(liuYanClickListener);
        queryDialog.setContentView(inflate);
        setBottomDialogLayout(activity, queryDialog);
        queryDialog.show();
    }

    /**
     * Empty text only shows a toast. Otherwise the text is sent to bean's user. On success the
     * returned message replaces bean's user_msg, so reopening with the same bean shows the sent
     * state. The views switch to that state using the server's create time.
     */
    private void submitLiuYan(final EditText et_liuyan, Activity activity, final UserInfo bean, final View ll_fasong, final View ll_chongfa, final TextView tv_shijian, final String wx, final View weixinDivider, final View cl_weixin, View clickedView) {
        String text = et_liuyan.getText().toString();
        if (text.length() == 0) {
            CommonUtils.showToast(activity, "请输入留言内容");
        } else {
            ApiRequests.sendUserMessage(activity, bean.getUid(), text, new ValueCallback<LiuYan>() {
                public void onValue(LiuYan liuyan) {
                    bean.setUser_msg(liuyan);
                    et_liuyan.setEnabled(false);
                    ll_fasong.setVisibility(View.GONE);
                    ll_chongfa.setVisibility(View.VISIBLE);
                    tv_shijian.setText(liuyan.getCreate_time() + " 已发送");
                    if (isNotEmpty(wx)) {
                        weixinDivider.setVisibility(View.VISIBLE);
                        cl_weixin.setVisibility(View.VISIBLE);
                    } else {
                        weixinDivider.setVisibility(View.GONE);
                        cl_weixin.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Public entry point that forwards its arguments unchanged to submitLiuYan.
     */
    public void onSendLiuYanClick(EditText et_liuyan, Activity activity, UserInfo bean, View ll_fasong, View ll_chongfa, TextView tv_shijian, String wx, View weixinDivider, View cl_weixin, View clickedView) {
        submitLiuYan(et_liuyan, activity, bean, ll_fasong, ll_chongfa, tv_shijian, wx, weixinDivider, cl_weixin, clickedView);
    }

    /**
     * Full-height detail sheet for a travel entry; tapping cl_item closes it. t_img is a
     * comma-separated list of image URLs. Each image is as wide as the display minus 32 dp and is
     * followed by a 10 dp spacer, the last one included.
     */
    public void showXiangQuDetailDialog(Activity activity, Tab4_XiangQu bean) {
        Dialog dialog = new Dialog(activity, R.style.progressDialog1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.activity_tab4_detial_xiangqu);
        int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setWindowAnimations(R.style.dialog_menu_animStyle);
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView xiangqu_city = (TextView) dialogWindow.findViewById(R.id.xiangqu_city);
        TextView xiangqu_text = (TextView) dialogWindow.findViewById(R.id.xiangqu_text);
        LinearLayout ll_img = (LinearLayout) dialogWindow.findViewById(R.id.ll_img);
        View cl_item = dialogWindow.findViewById(R.id.cl_item);
        // Clears any children from the layout before the images are added.
        ll_img.removeAllViews();
        cl_item.setOnClickListener(v -> {
            dialog.dismiss();
        });
        xiangqu_city.setText(bean.getTitle());
        String text = bean.getText();
        if (text == null || text.equals("")) {
            xiangqu_text.setVisibility(View.GONE);
        } else {
            xiangqu_text.setText(text);
            xiangqu_text.setVisibility(View.VISIBLE);
        }
        String t_img = bean.getT_img();
        int itemWidth = width - DisplayUtils.dipToPx(32);
        if (t_img == null || t_img.equals("")) {
            ll_img.setVisibility(View.GONE);
        } else {
            ll_img.setVisibility(View.VISIBLE);
            String[] imgs = t_img.split(",");
            for (int index = 0; index < imgs.length; index++) {
                ImageView iv = new ImageView(activity);
                String img = imgs[index];
                // A URL with a query must carry numeric width and height parameters, with a
                // non-zero width, so its height can keep that ratio. An itemWidth of 1000 with
                // width=800&height=600 gives 1000 × 600 / 800 = 750 px. URLs without a query get a
                // square box.
                if (img.contains("?")) {
                    Map<String, String> paramsMap = UrlParams.parseParams(img);
                    int w = Integer.valueOf(paramsMap.get("width")).intValue();
                    int h = Integer.valueOf(paramsMap.get("height")).intValue();
                    iv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (itemWidth * h) / w));
                } else {
                    iv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
                }
                ImageLoader2.getInstance().loadRoundedImageWithRadius(activity, img, iv, 15);
                // Ids 0 to n-1 follow the order of the URLs in t_img.
                iv.setId(index);
                ll_img.addView(iv);
                addSpacerView(activity, ll_img, itemWidth, 10);
            }
        }
        dialog.show();
    }

    /**
     * button1 passes the zhangpian ImageView to callback and then dismisses the dialog.
     */
    public void showBigImageDialog(Activity activity, ValueCallback callback) {
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_datu);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView zhangpian = (ImageView) windows.findViewById(R.id.zhangpian);
        windows.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onValue(zhangpian);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only button2 is wired; it dismisses and reports 2. Back and outside taps close the dialog
     * without a callback.
     */
    public void showReloginDialog(String msg, DialogResultListener callback) {
        Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_normal_chongxindenglu);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) windows.findViewById(R.id.dialog_showmessage)).setText(msg);
        windows.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        dialog.show();
    }

    /**
     * Bottom sheet with a grid of options from strs, with area handed to OptionAdapter. The
     * confirm button passes the last pick the adapter reported to callback, or null if nothing was
     * picked, then closes.
     */
    public static void showAreaSelectDialog(Activity activity, ArrayList<Tab3_Option> strs, String area, String title, final ValueCallback callback) {
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_addmdd_item, null, false);
        ((TextView) dialogLayout.findViewById(R.id.tv_title)).setText(title);
        GridView gridView = (GridView) dialogLayout.findViewById(R.id.multiply_item);
        // A one-element array lets the anonymous adapter callback store a value that the confirm
        // lambda later reads.
        final String[] s = new String[1];
        gridView.setAdapter(new OptionAdapter(activity, strs, area, new ValueCallback<String>() {
            public void onValue(String str) {
                s[0] = str;
            }
        }));
        dialogLayout.findViewById(R.id.tv_queding).setOnClickListener(v -> {
            callback.onValue(s[0]);
            dialog.dismiss();
        });
        dialog.setContentView(dialogLayout);
        setBottomDialogLayout(activity, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Bottom sheet for editing an image caption. back receives the preview ImageView on opening
     * and null on dismissal. Saving writes the text into content and calls addImageAndReload. The
     * sheet closes only when that returns, and callback receives the reloaded UserInfo.
     */
    public static void showImageEditDialog(final Activity activity, final Tab4_Image content, final ValueCallback callback, final ValueCallback back) {
        final Dialog dialog = new Dialog(activity, R.style.jianpan);
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_tupian, null, false);
        ImageView iv_image = (ImageView) dialogLayout.findViewById(R.id.iv_image);
        final EditText et_text = (EditText) dialogLayout.findViewById(R.id.et_text);
        TextView tv_baocun = (TextView) dialogLayout.findViewById(R.id.tv_baocun);
        ImageLoader2.getInstance().loadRoundedImageWithRadius(activity, content.getImg(), iv_image, 15);
        final String txt = content.getText();
        if (txt != null && !txt.equals("")) {
            et_text.setText(txt);
        }
        back.onValue(iv_image);
        iv_image.setOnClickListener(v -> {
            // Puts the image picker's ConfigManager in edit mode with a single item before opening
            // Edit_Image_Activity.
            ConfigManager.getInstance().setMode("edit");
            ConfigManager.getInstance().setMaxCount(1);
            activity.startActivity(new Intent(activity, Edit_Image_Activity.class));
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });
        tv_baocun.setOnClickListener(v -> {
            content.setText(et_text.getText().toString());
            ApiRequests.addImageAndReload(activity, content, new ValueCallback<UserInfo>() {
                public void onValue(UserInfo bean) {
                    callback.onValue(bean);
                    dialog.dismiss();
                }
            });
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                back.onValue(null);
            }
        });
        DisplayUtils.showKeyboard(et_text);
        dialog.setContentView(dialogLayout);
        setBottomDialogLayout(activity, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Not cancelable: only button2 closes it, reporting 2 after the dismissal.
     */
    public void showPermissionDialog(String msg, DialogResultListener callback) {
        Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_quanxian);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) windows.findViewById(R.id.dialog_showmessage)).setText(msg);
        TextView button2 = (TextView) windows.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        dialog.show();
    }

    /**
     * Like showTwoButtonDialog, but uses the full display width and draws the title in bold.
     * title, dialog_str and text must not be null, since equals is called on them.
     */
    public void showMembershipDialog(int show, String dialog_str, String title, String button1_text, String button2_text, int message_alignment, String text, final DialogResultListener callback) {
        final Dialog dialog = new Dialog(dialogContext, R.style.CustomDialog);
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_new_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ((WindowManager) dialogContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);
        // As in showTwoButtonDialog, the later outside-touch call makes the dialog cancelable
        // again, so back and outside taps close it with no callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView dialog_title = (TextView) windows.findViewById(R.id.dialog_showtitle);
        LogUtils.logInfo("titleinfo", "titleinfo=" + title);
        if (title.equals("")) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog_title.setText(spannableString);
        }
        TextView dialog_showmessage = (TextView) windows.findViewById(R.id.dialog_showmessage);
        TextView dialog_list = (TextView) windows.findViewById(R.id.dialog_list);
        // Only when dialog_str matches this fixed label does the extra list appear. Its two
        // headings are bold and dark at character ranges 1–9 and 58–66, and both ranges must move
        // if that text changes.
        if (dialog_str.equals("注销")) {
            dialog_list.setVisibility(View.VISIBLE);
            SpannableString style_str1 = new SpannableString("\n1.账号信息删除\n注销后，账户相关信息会被删除，包括绑定的手机号、填写的微信、关注、粉丝、访客、上传的照片等。\n\n2.相关权益删除\n相关权益(恋友VIP)将被清空，后续无法继续享用相关权益。");
            style_str1.setSpan(new StyleSpan(Typeface.BOLD), 1, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style_str1.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), 1, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            style_str1.setSpan(new StyleSpan(Typeface.BOLD), 58, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style_str1.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), 58, 66, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog_list.setText(style_str1);
        }
        if (text.equals("")) {
            dialog_showmessage.setVisibility(View.GONE);
        } else {
            dialog_showmessage.setVisibility(View.VISIBLE);
            dialog_showmessage.setText(text);
        }
        dialog_showmessage.setGravity(message_alignment);
        TextView btn1 = (TextView) windows.findViewById(R.id.button1);
        btn1.setText(button1_text);
        TextView btn2 = (TextView) windows.findViewById(R.id.button2);
        btn2.setText(button2_text);
        if (show == 1) {
            btn1.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(230), DisplayUtils.dipToPx(40));
            linearLP.gravity = Gravity.CENTER_HORIZONTAL;
            btn2.setLayoutParams(linearLP);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(2);
            }
        });
        dialog.show();
    }

    /**
     * Bottom payment sheet showing data_bean's price and subtitle. The radio group records the
     * method in payType, and button2 runs confirmPayment. tv_delete closes the sheet with no
     * callback. Outside taps do not close it, but back does.
     */
    public void showPayConfirmDialog(final Activity activity, Vip_Data data_bean, final ValueCallback callback) {
        final Dialog queryDialog = new Dialog(activity, R.style.CustomDialog);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_querenzhifu, null, false);
        TextView textView = (TextView) mView.findViewById(R.id.tv_dialog_showtitle);
        TextView textView2 = (TextView) mView.findViewById(R.id.tv_content);
        RadioGroup mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_payment);
        textView2.setText("￥" + data_bean.getPrice());
        textView.setText(data_bean.getSubtitle());
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_alipay) {
                    payType = 1;
                } else if (checkedId == R.id.rb_wechatpay) {
                    payType = 2;
                }
            }
        });
        ViewUtils.setPayMethods(activity, mView);
        mView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            queryDialog.dismiss();
        });
        mView.findViewById(R.id.button2).setOnClickListener(v -> {
            confirmPayment(activity, callback, queryDialog, v);
        });
        queryDialog.setContentView(mView);
        Window mWindow = queryDialog.getWindow();
        mWindow.setWindowAnimations(R.style.select_photo_dialog_animstyle);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.x = 0;
        // Same placement as setBottomDialogLayout, except that it uses getHeight, the app's
        // display height, instead of the real display size.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        queryDialog.onWindowAttributesChanged(params);
        queryDialog.setCanceledOnTouchOutside(false);
        queryDialog.show();
    }

    /**
     * A weixin that is null, empty or the text "null" counts as absent: the ID is hidden and
     * button1's label changes. In both cases button1 passes weixin unchanged, possibly null, to
     * callback and closes.
     */
    public static void showChatJumpDialog(final Activity activity, String avatar, String weixin, StringCallback callback) {
        final Dialog queryDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_chat_jump, null, false);
        ImageView iv_header = (ImageView) mView.findViewById(R.id.iv_header);
        ImageLoader2.getInstance().loadCircleImage(activity, avatar, iv_header);
        TextView tv_weixin = (TextView) mView.findViewById(R.id.tv_weixin);
        TextView button1 = (TextView) mView.findViewById(R.id.button1);
        if (weixin == null || weixin.equals("") || weixin.equals("null")) {
            tv_weixin.setVisibility(View.GONE);
            button1.setText("免费解锁");
        } else {
            tv_weixin.setVisibility(View.VISIBLE);
            button1.setText("开通会员");
            tv_weixin.setText(weixin);
        }
        button1.setOnClickListener(v -> {
            callback.onString(weixin);
            queryDialog.dismiss();
        });
        queryDialog.setContentView(mView);
        queryDialog.setCancelable(true);
        queryDialog.setCanceledOnTouchOutside(true);
        queryDialog.show();
    }

    /**
     * Ignores null, and swallows any exception dismiss throws, so it can be called on a dialog in
     * any state.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Choosing payType 2 without WeChat available only shows a toast and keeps the sheet open.
     * Otherwise callback receives payType as an Integer, such as 1 or 2, and the sheet then
     * closes.
     */
    private void confirmPayment(Activity activity, ValueCallback callback, Dialog dialog, View v) {
        if (payType == 2 && !isWeChatInstalled(activity)) {
            CommonUtils.showToast(activity, "检测到您尚未安装微信，请确认后再试");
            return;
        }
        callback.onValue(Integer.valueOf(payType));
        dialog.dismiss();
    }

    /**
     * Opens notification settings in the form each API level accepts. O and later pass the package
     * under the platform's app-package extra. Lollipop through N use app_package and app_uid.
     * Older versions open the app's details page instead.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Needed so the settings screen starts in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Builds and registers a new IWXAPI with Application.WX_APP_ID on every call. Returns true
     * only if WeChat is installed and its support API level is at least the fixed minimum in the
     * comparison.
     */
    public static boolean isWeChatInstalled(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(Application.WX_APP_ID);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }
}
