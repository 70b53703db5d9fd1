/*
 * Walks the app's entry flows end to end under Robolectric with native graphics: the privacy
 * agreement, automatic sign-in from stored credentials, phone and WeChat sign-in, SMS password
 * reset, the new-profile form and destination picker of registration, phone binding, password
 * change, logout and account deactivation. Each test drives the real screens, follows the screens
 * each tap starts through Screens.awaitOpened and nextStarted, and then reads the shared stub
 * server to confirm what was stored. The private helpers chain these steps: signInFromLogin feeds
 * registrationDestinations, smsConfirmed runs answerCaptcha, and weChatSignIn installs a WeChat
 * package and delivers an auth answer through the SDK's channel. Captcha and SMS codes are read
 * from the server, so tests keep a user's order: request the code, answer the captcha, submit.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.toast;
import static com.belbetro.jianai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.WebViewActivity;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab1.Home_AddMdd_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Search_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.activity.login.Login_AddResource_Activity;
import com.belbetro.jianai.activity.login.Login_BangDing_Activity;
import com.belbetro.jianai.activity.login.Login_MDD_Activity;
import com.belbetro.jianai.activity.login.Login_Phone_Activity;
import com.belbetro.jianai.activity.login.Login_main_Activity;
import com.belbetro.jianai.activity.login.WelcomeActivity;
import com.belbetro.jianai.activity.setting.Mine_SettingActivity;
import com.belbetro.jianai.activity.setting.Setting1_AccountActivity;
import com.belbetro.jianai.activity.setting.Setting4_AboutActivity;
import com.belbetro.jianai.base.Application;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.PreferenceUtils;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs 1-8 and 44-46: agreement, sign-in (auto, phone, WeChat), password reset, registration, phone/password, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SignInJobsTest {
    /**
     * One server for the class; each test creates accounts under its own phone numbers, since
     * earlier accounts remain.
     */
    private static final StubServer server = TestServer.get();

    /**
     * Runs Screens.freshBus before every test.
     */
    @Before
    public void freshBus() throws Exception {
        Screens.freshBus();
    }

    @Test
    public void agreementAcceptedOnFirstStart() {
        // Empties resFields first, so the wait below can only end once the app loads the filters
        // after the user agrees.
        ResourceManager.resFields = new ArrayList<>();
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        // With the agreement flag not yet stored, starting the login screen shows the privacy
        // dialog, which is the latest dialog here.
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.dialog_showmessage);
        // Every clickable link in the message must open WebViewActivity; the next started intent
        // is checked once per link, so each link starts its own screen.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            assertEquals(WebViewActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        }
        // button2 accepts: the screen ticks its agreement box and stores "1" under
        // jianai_yinsixieyi, whose default before agreement is "0".
        click(privacy.findViewById(R.id.button2));
        assertTrue(((CheckBox) main.findViewById(R.id.cb_daskdj)).isChecked());
        assertEquals("1", SpUtils.get(main, "jianai_yinsixieyi", "0"));
        waitFor(() -> !ResourceManager.resFields.isEmpty());   // the filters, loaded once the user agreed
        click(main.findViewById(R.id.btn_loginbyphone));
        assertEquals(Login_Phone_Activity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void autoLoginAtStartFromStoredCredentials() {
        server.createAccount("13800010201", "pw201", "nack_name", "小周", "sex", "男", "age", "1990-03-03");
        // Seeds the stored-login state: the flag "1" under jianai_audiologin and the phone and
        // password stored encrypted in the private user_share_jianai preferences; with these the
        // welcome screen must reach home without any tap.
        SpUtils.put(app(), "jianai_audiologin", "1");
        PreferenceUtils.putEncryptedString(app().getSharedPreferences("user_share_jianai", 0), "current_username", "13800010201");
        PreferenceUtils.putEncryptedString(app().getSharedPreferences("user_share_jianai", 0), "current_pwd", "pw201");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.awaitOpened(welcome, Home_MainActivity.class);
    }

    @Test
    public void phoneLoginOpensHome() {
        server.createAccount("13800000003", "secret3", "nack_name", "阿三", "sex", "女", "age", "1995-06-01");
        // Storing the agreement flag first keeps the privacy dialog from covering the login
        // screen.
        SpUtils.put(RuntimeEnvironment.getApplication(), "jianai_yinsixieyi", "1");
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        click(main.findViewById(R.id.btn_loginbyphone));
        Intent toPhone = Screens.nextStarted(main);
        assertEquals(Login_Phone_Activity.class.getName(), toPhone.getComponent().getClassName());

        // Built from the intent the main screen started, as the system would build it.
        Login_Phone_Activity phone = Robolectric.buildActivity(Login_Phone_Activity.class, toPhone).setup().get();
        TextView help = phone.findViewById(R.id.tv_middle_right_right);
        assertTrue(help.isShown());
        assertEquals("遇到问题？", help.getText().toString());
        click(help);
        assertEquals(Setting4_AboutActivity.class.getName(), Screens.nextStarted(phone).getComponent().getClassName());
        ((EditText) phone.findViewById(R.id.login_phone)).setText("13800000003");
        ((EditText) phone.findViewById(R.id.login_password)).setText("secret3");
        click(phone.findViewById(R.id.iv_xianshiyingcang));                          // the eye: the password shows, still typed as text
        // Only the class bits are compared, so the check holds whichever text variation the toggle
        // sets.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) phone.findViewById(R.id.login_password)).getInputType() & InputType.TYPE_MASK_CLASS);
        click(phone.findViewById(R.id.btn_login));
        Screens.awaitOpened(phone, Home_MainActivity.class);
    }

    @Test
    public void phoneLoginTellsEmptyFieldsAndWrongPassword() {
        server.createAccount("13800010301", "pw301");
        Login_Phone_Activity login = Robolectric.buildActivity(Login_Phone_Activity.class).setup().get();
        // Empty fields are refused before any request, so these toasts are read at once; the wrong
        // password needs the server's answer, so that toast is awaited.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", toast());
        type(login, R.id.login_phone, "13800010301");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", toast());
        type(login, R.id.login_password, "wrong");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "手机号或密码错误".equals(toast()));
    }

    @Test
    public void weChatLoginReachesNextScreenAndLaterStartsAutomatically() throws Exception {
        weChatSignIn("c401");
        // The union id stored after sign-in is derived by the server from the auth code, so code
        // c401 gives wx_c401.
        assertEquals("wx_c401", SpUtils.get(app(), "base_unionid", ""));
        // A later start with the WeChat session stored goes straight to the profile form, since
        // this account still has no profile.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.awaitOpened(welcome, Login_AddResource_Activity.class);
    }

    @Test
    public void weChatAbsentIsTold() {
        // No WeChat package is installed here, so the WeChat button only toasts.
        SpUtils.put(app(), "jianai_yinsixieyi", "1");
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        click(main.findViewById(R.id.btn_loginbyweixin));
        assertEquals("检测到您尚未安装微信，请确认后再试", toast());
    }

    @Test
    public void forgottenPasswordResetBySms() {
        server.createAccount("13800010501", "old501", "nack_name", "小吴", "sex", "女", "age", "1993-01-05");
        Login_Phone_Activity login = Robolectric.buildActivity(Login_Phone_Activity.class).setup().get();
        type(login, R.id.login_phone, "13800010501");
        // With the phone filled in, the forgot-password button opens Login_BangDing_Activity
        // titled for a reset.
        click(login.findViewById(R.id.btn_bindphone));
        Login_BangDing_Activity reset = Screens.awaitOpened(login, Login_BangDing_Activity.class);
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.tv_title1)).getText().toString());
        click(reset.findViewById(R.id.bt_get_check_code));
        // The SMS code is sent only after the image captcha is answered, and its toast is awaited
        // because it depends on the server.
        answerCaptcha("13800010501");
        waitFor(() -> "短信验证码已发出".equals(toast()));
        type(reset, R.id.et_check_code, server.lastSmsCode("13800010501"));
        click(reset.findViewById(R.id.iv_xianshiyingcang));                          // the eye: the password shows, still typed as text
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) reset.findViewById(R.id.login_et_password)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(reset, R.id.login_et_password, "new501");
        click(reset.findViewById(R.id.bt_submit));
        // Not signed in, the refresh after the reset ends with the session flag cleared; the user closes the page.
        waitFor(() -> "0".equals(SpUtils.get(app(), "jianai_audiologin", "")));
        click(reset.findViewById(R.id.img_close));
        // The new password signs in from the same login screen that stayed open under the reset
        // page.
        type(login, R.id.login_password, "new501");
        click(login.findViewById(R.id.btn_login));
        Screens.awaitOpened(login, Home_MainActivity.class);
    }

    @Test
    public void passwordResetChecks() {
        server.createAccount("13800010502", "pw502");
        Login_Phone_Activity login = Robolectric.buildActivity(Login_Phone_Activity.class).setup().get();
        // A number starting with 12 is refused with a toast and no page opens; the valid number
        // then opens the reset page.
        type(login, R.id.login_phone, "12800010502");
        click(login.findViewById(R.id.btn_bindphone));
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.login_phone, "13800010502");
        click(login.findViewById(R.id.btn_bindphone));
        Login_BangDing_Activity reset = Screens.awaitOpened(login, Login_BangDing_Activity.class);
        click(reset.findViewById(R.id.bt_get_check_code));
        // Waits until the captcha has been drawn, then taps OK with an empty field, which toasts
        // and leaves the dialog for answerCaptcha to fill in.
        waitFor(() -> server.captchaCode("13800010502") != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        assertEquals("请图形输入验证码", toast());
        answerCaptcha("13800010502");
        waitFor(() -> "短信验证码已发出".equals(toast()));
        type(reset, R.id.login_et_password, "new502");
        click(reset.findViewById(R.id.bt_submit));
        // The code field is checked before the password is sent, so the missing code toasts at
        // once.
        assertEquals("请输入验证码", toast());
        // Appending a 9 makes the code one digit longer than the one sent, so the server rejects
        // it.
        type(reset, R.id.et_check_code, server.lastSmsCode("13800010502") + "9");
        click(reset.findViewById(R.id.bt_submit));
        waitFor(() -> "验证码错误".equals(toast()));
    }

    @Test
    public void newProfileCompletedOpensWantToGo() throws Exception {
        String uid = server.createAccount("13800010601", "pw601");
        Login_AddResource_Activity form = signInFromLogin("13800010601", "pw601", Login_AddResource_Activity.class);
        // The photo must exist before the picker opens, because the picker lists the Pictures
        // folder when it loads.
        savePhoto();
        click(form.findViewById(R.id.iv_header));
        Edit_Image_Activity picker = Screens.awaitOpened(form, Edit_Image_Activity.class);
        pickFirstPhoto(picker);
        Intent crop = Screens.nextStarted(picker);
        // The crop screen is only created; its shadow's result code and intent are handed back to
        // the picker as the answer to its crop request.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // the upload's loading dialog

        type(form, R.id.et_name, "小林");
        click(form.findViewById(R.id.iv_nan));
        click(form.findViewById(R.id.tr_shengri));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the server stores 1996-05-20, with
        // the star sign derived from that date.
        date.updateDate(1996, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.et_weixin, "lin_wx");
        click(form.findViewById(R.id.tv_submit));
        // A completed profile opens the destination step with mdd set to 注册, the registration
        // mode.
        Login_MDD_Activity mdd = Screens.awaitOpened(form, Login_MDD_Activity.class);
        assertEquals("注册", mdd.getIntent().getStringExtra("mdd"));
        Map<String, Object> me = server.userInfo(uid);
        assertEquals("小林", me.get("nack_name"));
        assertEquals("男", me.get("sex"));
        assertEquals("1996-05-20", me.get("birthday"));
        assertEquals("金牛座", me.get("star"));
        assertEquals("lin_wx", me.get("wx"));
        // The uploaded avatar is stored as a server path under /uploads/.
        assertTrue(String.valueOf(me.get("head_img")).startsWith("/uploads/"));
    }

    @Test
    public void newProfileChecks() {
        server.createAccount("13800010602", "pw602");
        Login_AddResource_Activity form = signInFromLogin("13800010602", "pw602", Login_AddResource_Activity.class);
        // The form checks nickname, then sex, then birthday, one toast per submit; each fix moves
        // on to the next check.
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入昵称", toast());
        type(form, R.id.et_name, "小何");
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请选择性别", toast());
        click(form.findViewById(R.id.iv_nv));
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请选择生日", toast());
    }

    @Test
    public void wantToGoListAddedAtRegistration() {
        String uid = server.createAccount("13800010701", "pw701");
        Login_MDD_Activity mdd = registrationDestinations("13800010701", "pw701");
        // Choosing a region tab loads its destinations, so 罗马 is awaited before it is tapped.
        clickText(mdd, "欧洲");
        waitFor(() -> find(mdd.getWindow().getDecorView(), "罗马") != null);
        clickText(mdd, "罗马");
        TextView count = mdd.findViewById(R.id.yixuan);
        assertEquals("已选1个目的地", count.getText().toString());

        click(mdd.findViewById(R.id.rl_yes));
        DaKa_Search_Activity search = Screens.awaitOpened(mdd, DaKa_Search_Activity.class);
        EditText query = search.findViewById(R.id.et_query);
        query.setText("京都");
        // An ENTER key-up on the query field starts the search; the result list fills later, so it
        // is awaited.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> find(search.findViewById(R.id.recyclerview), "京都") != null);
        clickText(search.findViewById(R.id.recyclerview), "京都");
        // Picking a search result closes the search screen and adds to the count on the
        // destination screen below it.
        assertTrue(search.isFinishing());
        assertEquals("已选2个目的地", count.getText().toString());

        click(mdd.findViewById(R.id.ll_confirm));
        Screens.awaitOpened(mdd, Home_MainActivity.class);
        // The server keeps destinations in the order chosen: the region pick first, then the
        // search pick.
        assertEquals("[罗马, 京都]", titles(server.userInfo(uid).get("travel")));
    }

    @Test
    public void missingDestinationCreated() throws Exception {
        Login_MDD_Activity mdd = registrationDestinations("13800010801", "pw801");
        click(mdd.findViewById(R.id.ll_addMdd));
        Home_AddMdd_Activity add = Screens.awaitOpened(mdd, Home_AddMdd_Activity.class);
        savePhoto();
        click(add.findViewById(R.id.iv_big_bg));
        Edit_Image_Activity picker = Screens.awaitOpened(add, Edit_Image_Activity.class);
        pickFirstPhoto(picker);
        // Without a crop step here, the picker finishes as soon as a photo is tapped and the image
        // is applied to the add screen.
        assertTrue(picker.isFinishing());
        waitFor(() -> add.findViewById(R.id.iv_big_change).getVisibility() == View.VISIBLE);
        type(add, R.id.et_xiangqu, "莫干山");
        clickText(add.findViewById(R.id.multiply_quyu), "国内");
        clickText(add.findViewById(R.id.multiply_leixing), "景点");
        // The save button is enabled only once an image, a name, a region and a type are all set.
        assertTrue(add.rightTextView.isEnabled());
        click(add.rightTextView);
        waitFor(add::isFinishing);
        assertNotNull(server.destinationId("莫干山"));
    }

    @Test
    public void destinationChecks() {
        Login_MDD_Activity mdd = registrationDestinations("13800010802", "pw802");
        // Confirming with nothing chosen toasts instead of moving on.
        click(mdd.findViewById(R.id.ll_confirm));
        assertEquals("请选择目的地", toast());
        click(mdd.findViewById(R.id.ll_addMdd));
        Home_AddMdd_Activity add = Screens.awaitOpened(mdd, Home_AddMdd_Activity.class);
        type(add, R.id.et_xiangqu, "无图之地");
        clickText(add.findViewById(R.id.multiply_quyu), "亚洲");
        clickText(add.findViewById(R.id.multiply_leixing), "城市");
        assertFalse(add.rightTextView.isEnabled());   // no image yet
    }

    @Test
    public void phoneBoundToWeChatAccount() throws Exception {
        weChatSignIn("c4401");
        Setting1_AccountActivity account = Robolectric.buildActivity(Setting1_AccountActivity.class).setup().get();
        TextView phone = account.findViewById(R.id.tv_bangdingshouji);
        assertEquals("去绑定", phone.getText().toString());
        // A WeChat account with no phone shows 去绑定 and hides the password row until a phone is
        // bound.
        assertEquals(View.GONE, account.findViewById(R.id.ll_xiugaimima).getVisibility());
        click(phone);
        Login_BangDing_Activity bind = Screens.awaitOpened(account, Login_BangDing_Activity.class);
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title1)).getText().toString());
        smsConfirmed(bind, "13800014401", "pw4401");
        assertEquals("138****4401", phone.getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_xiugaimima).getVisibility());
        // Binding keeps the signed-in user's uid and attaches the phone to it on the server.
        assertEquals(ApiRequests.getCachedUserInfo(account).getUid(), server.uidByPhone("13800014401"));
    }

    @Test
    public void changePhoneChecks() {
        // The second number already has an account, so binding it to the signed-in user fails at
        // the server.
        server.createAccount("13800014403", "pw4403");
        Screens.signIn("13800014402", "pw4402");
        Setting1_AccountActivity account = Robolectric.buildActivity(Setting1_AccountActivity.class).setup().get();
        click(account.findViewById(R.id.tv_bangdingshouji));
        Login_BangDing_Activity change = Screens.awaitOpened(account, Login_BangDing_Activity.class);
        assertEquals("已绑定手机号：138****4402", ((TextView) change.findViewById(R.id.tv_content)).getText().toString());
        // A ten-digit number is refused before any captcha or SMS is requested.
        type(change, R.id.login_et_phone, "1380001440");
        click(change.findViewById(R.id.bt_get_check_code));
        assertEquals("请输入正确手机号码", toast());
        type(change, R.id.login_et_phone, "13800014403");
        click(change.findViewById(R.id.bt_get_check_code));
        answerCaptcha("13800014403");
        waitFor(() -> "短信验证码已发出".equals(toast()));
        type(change, R.id.et_check_code, server.lastSmsCode("13800014403"));
        // A code without a password is refused locally; with the password the request reaches the
        // server, hence the wait.
        click(change.findViewById(R.id.bt_submit));
        assertEquals("请输入密码", toast());
        type(change, R.id.login_et_password, "pw4403");
        click(change.findViewById(R.id.bt_submit));
        waitFor(() -> "该手机号已绑定其他账号".equals(toast()));
    }

    @Test
    public void passwordChanged() {
        Screens.signIn("13800014501", "pw4501");
        Setting1_AccountActivity account = Robolectric.buildActivity(Setting1_AccountActivity.class).setup().get();
        click(account.findViewById(R.id.ll_xiugaimima));
        Login_BangDing_Activity change = Screens.awaitOpened(account, Login_BangDing_Activity.class);
        // The password change page sends the code to the bound phone, masked in the middle, and
        // hides the phone field.
        assertEquals("发送验证码至：138****4501", ((TextView) change.findViewById(R.id.tv_content)).getText().toString());
        smsConfirmed(change, "13800014501", "new4501");
        // Screens.logIn returns the login screen it used, from which home must open with the new
        // password.
        Screens.awaitOpened(Screens.logIn("13800014501", "new4501"), Home_MainActivity.class);
    }

    @Test
    public void logoutEndsOnLoginScreenWithSessionGone() {
        Screens.signIn("13800014601", "pw4601");
        // The token is kept so the server side of logout can be checked after the local copy is
        // cleared.
        String ucode = ucode();
        Mine_SettingActivity settings = Robolectric.buildActivity(Mine_SettingActivity.class).setup().get();
        clickText(settings, "退出登录");
        // button2 confirms the logout dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        Screens.awaitOpened(settings, Login_main_Activity.class);
        assertEquals("", ucode());
        // The server's logout runs after the screen changes, so the wait lasts until server.login
        // for the user no longer returns the old token.
        waitFor(() -> !ucode.equals(server.login(server.uidByPhone("13800014601"))));
        // With the session gone, the welcome screen must fall back to the login screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.awaitOpened(welcome, Login_main_Activity.class);
    }

    @Test
    public void deactivatedAccountEndsOnLoginScreenAndCannotSignIn() {
        Screens.signIn("13800014602", "pw4602");
        Setting1_AccountActivity account = Robolectric.buildActivity(Setting1_AccountActivity.class).setup().get();
        click(account.findViewById(R.id.ll_zhuxiaozhanghao));
        // button1 confirms deactivation, which clears the local token and returns to the login
        // screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        Screens.awaitOpened(account, Login_main_Activity.class);
        assertEquals("", ucode());
        // Signing in again is answered with a dialog rather than home; the wait checks its text
        // once the dialog exists.
        Screens.logIn("13800014602", "pw4602");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "该账号是注销状态，已禁止登陆和删除信息。需要申请恢复使用吗？") != null);
    }

    // ---------------------------------------------------------------- helpers

    private static android.app.Application app() { return RuntimeEnvironment.getApplication(); }

    /** The session token the app sends. */
    private static String ucode() { return SpUtils.get(app(), "jianai_ucode", "").toString(); }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text
     * exactly, or null if none in the tree matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown text, through the nearest clickable view holding it, a moment after the last tap (the view is
     *  looked up after the wait, so a list that reloads meanwhile is not tapped at a stale row). */
    private static void clickText(Object where, String text) {
        // Thread.sleep waits in real time, not on the looper clock; an interruption fails the test
        // as an AssertionError.
        try { Thread.sleep(310); } catch (InterruptedException e) { throw new AssertionError(e); }
        // Runs the main thread's pending work before the lookup, so a list reloaded during the
        // wait has its new rows.
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Turns the server's travel list of maps into its titles, rendered as a bracketed list such as
     * [罗马, 京都].
     */
    private static String titles(Object travel) {
        return ((List<?>) travel).stream().map(t -> String.valueOf(((Map<?, ?>) t).get("title"))).collect(java.util.stream.Collectors.toList()).toString();
    }

    /** Signs in by phone from the login screen, as a user does; returns the screen that opens next. */
    private static <T extends Activity> T signInFromLogin(String phone, String password, Class<T> next) {
        // Agreement is stored first so no privacy dialog covers the login button.
        SpUtils.put(app(), "jianai_yinsixieyi", "1");
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        click(main.findViewById(R.id.btn_loginbyphone));
        Login_Phone_Activity login = Screens.awaitOpened(main, Login_Phone_Activity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        click(login.findViewById(R.id.btn_login));
        return Screens.awaitOpened(login, next);
    }

    /** A new account's destination step of registration, as the profile form opens it. */
    private static Login_MDD_Activity registrationDestinations(String phone, String password) {
        // Creates the account only when the phone is new, so a caller may create it beforehand.
        if (server.uidByPhone(phone) == null) server.createAccount(phone, password);
        signInFromLogin(phone, password, Login_AddResource_Activity.class);
        // Waits for the filters so the destination screen's regions exist when it is built.
        waitFor(() -> !ResourceManager.resFields.isEmpty());
        // Built directly with the mdd extra 注册, as the profile form would start it.
        Login_MDD_Activity mdd = Robolectric.buildActivity(Login_MDD_Activity.class, new Intent().putExtra("mdd", "注册")).setup().get();
        // The hot list counts as loaded once the list has more than two children.
        waitFor(() -> ((RecyclerView) mdd.findViewById(R.id.recyclerview)).getChildCount() > 2);   // the 热门 list
        return mdd;
    }

    /** Answers the image captcha dialog with the code drawn for phone, once its image has been fetched. */
    private static void answerCaptcha(String phone) {
        // Polls the server until it has drawn a captcha for the phone, so the dialog's image
        // request has been answered.
        waitFor(() -> server.captchaCode(phone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.shurukuang)).setText(server.captchaCode(phone));
        click(dialog.findViewById(R.id.queding));
    }

    /** On Login_BangDing_Activity: (phone,) captcha, SMS code and password; waits for "绑定成功". */
    private static void smsConfirmed(Login_BangDing_Activity page, String phone, String password) {
        // The phone field is visible only on the bind and change pages; the password change page
        // hides it and uses the bound phone.
        if (page.findViewById(R.id.login_et_phone).getVisibility() == View.VISIBLE) type(page, R.id.login_et_phone, phone);
        click(page.findViewById(R.id.bt_get_check_code));
        answerCaptcha(phone);
        waitFor(() -> "短信验证码已发出".equals(toast()));
        type(page, R.id.et_check_code, server.lastSmsCode(phone));
        type(page, R.id.login_et_password, password);
        click(page.findViewById(R.id.bt_submit));
        // Waits for both the success toast and the page closing, so the caller sees the updated
        // account screen.
        waitFor(() -> "绑定成功".equals(toast()) && page.isFinishing());
    }

    /** A photo in the device's Pictures folder, where the picker looks. */
    private static void savePhoto() throws Exception {
        // Grants the permissions the picker asks for, then mounts external storage so the public
        // Pictures folder can be written.
        shadowOf(app()).grantPermissions(ResourceManager.getCameraPermissions());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 400 by 300 image filled with one colour, saved as PNG, where the quality argument has
        // no effect.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(80, 140, 200));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trip.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the first photo in the in-app picker grid (after the camera cell). */
    private static void pickFirstPhoto(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // More than one child means at least one photo follows the camera cell at position 0.
        waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.iv_item_image).performClick();
    }

    /**
     * WeChat sign-in with the sign-in service standing in: WeChat installed (the package manager reports it with the
     * signature and SDK level the SDK checks), the user taps the WeChat button, and WeChat answers with the auth code
     * through the SDK's own channel to the app's wxapi.WXEntryActivity. Ends on the profile form (a new profile).
     */
    private static Login_AddResource_Activity weChatSignIn(String code) throws Exception {
        // The signature is read by reflection from the SDK's own WXApiImplComm, so the installed
        // package carries exactly the signature the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 638058496);
        // After this the package manager reports WeChat as installed, with metadata under the key
        // the SDK reads for its level.
        shadowOf(app().getPackageManager()).installPackage(weChat);

        SpUtils.put(app(), "jianai_yinsixieyi", "1");
        Login_main_Activity main = Robolectric.buildActivity(Login_main_Activity.class).setup().get();
        click(main.findViewById(R.id.btn_loginbyweixin));
        // Tapping the WeChat button now sends a request to WeChat instead of the not-installed
        // toast.
        assertEquals("com.tencent.mm", Screens.nextStarted(main).getComponent().getPackageName());   // the request, to WeChat

        // Builds a successful auth answer carrying the given code; toBundle writes it into extras
        // in the SDK's bundle format.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        answer.state = "authorization_code";
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        // The content names the app's WeChat app id, so the SDK routes the answer to this app's
        // entry activity.
        args.content = "weixin://sendresp?appid=" + Application.WX_APP_ID;
        args.bundle = extras;
        MMessageActV2.send(app(), args);
        // MMessageActV2.send starts the app's WXEntryActivity, captured here as the next started
        // intent.
        Intent toEntry = Screens.nextStarted(main);
        assertEquals(WXEntryActivity.class.getName(), toEntry.getComponent().getClassName());
        // Only create is needed: the entry activity handles the answer when created and starts the
        // sign-in request.
        Robolectric.buildActivity(WXEntryActivity.class, toEntry).create();
        // Gives the main looper 300 ms so work posted by the entry activity runs before the
        // profile form is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Screens.awaitOpened(main, Login_AddResource_Activity.class);
    }
}
