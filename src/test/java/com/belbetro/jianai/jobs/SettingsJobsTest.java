/*
 * Drives the settings screens of the app under Robolectric against one shared stub server. Each
 * test signs in or seeds state (blocked accounts, a granted permission, a cache file), builds a
 * screen with the open helper, then taps its views and checks what it shows, toasts, stores or
 * starts. Views are reached through the static helpers from Screens (row, emptyView, toast,
 * waitFor, click) and the local text, list and drawn helpers. The h1200dp qualifier gives a tall
 * window, so lists lay out deep rows such as row 10 of the settings list. Because the server
 * outlives each test, every test uses its own phone numbers.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.emptyView;
import static com.belbetro.jianai.Screens.row;
import static com.belbetro.jianai.Screens.toast;
import static com.belbetro.jianai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.WebViewActivity;
import com.belbetro.jianai.activity.setting.Mine_SettingActivity;
import com.belbetro.jianai.activity.setting.Setting2_PowerActivity;
import com.belbetro.jianai.activity.setting.Setting3_BlacklistActivity;
import com.belbetro.jianai.activity.setting.Setting4_AboutActivity;
import com.belbetro.jianai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.jianai.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 47-48: the blacklist, help and FAQ, about, the permissions screen and the other settings rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsJobsTest {
    /**
     * One server for the whole class, taken from TestServer; accounts and blocks made by one test
     * stay for later tests, so no two tests share a phone number.
     */
    private static final StubServer server = TestServer.get();

    /**
     * Runs Screens.freshBus before every test; it declares ReflectiveOperationException, so the
     * reset is done through reflection.
     */
    @Before
    public void freshBus() throws ReflectiveOperationException { Screens.freshBus(); }

    @Test
    public void blacklistUnblockedUntilEmpty() {
        Screens.signIn("13800050021", "pw21");
        String me = server.uidByPhone("13800050021");
        // createAccount takes a phone and a password, then field name and value pairs, and returns
        // the new uid, which goes straight to block; both blocks exist before the list screen asks
        // for them.
        server.block(me, server.createAccount("13800050081", "x", "nack_name", "黑一", "sex", "男", "age", "1990-01-01"));
        server.block(me, server.createAccount("13800050082", "x", "nack_name", "黑二", "sex", "女", "age", "1991-01-01"));
        Setting3_BlacklistActivity blacklist = open(Setting3_BlacklistActivity.class);
        RecyclerView rows = blacklist.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);                     // two rows and the footer
        // Compared as sets, so the check holds whatever order the server returns the two blocked
        // users in.
        assertEquals(new HashSet<>(Arrays.asList("黑一", "黑二")), new HashSet<>(Arrays.asList(text(row(rows, 0).findViewById(R.id.tv_name)), text(row(rows, 1).findViewById(R.id.tv_name)))));
        // Whichever name sits at position 1 must move up to position 0 once the top row is
        // unblocked.
        String kept = text(row(rows, 1).findViewById(R.id.tv_name));

        // Unblocking the top row removes it from the adapter, so the count drops from 3 (two rows
        // plus the footer) to 2.
        row(rows, 0).findViewById(R.id.tv_quxiao).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(kept, text(row(rows, 0).findViewById(R.id.tv_name)));
        click(row(rows, 0).findViewById(R.id.tv_quxiao));                        // (the row shifted up is bound again first)
        // After the last unblock the list has no rows, and its empty view becomes visible in place
        // of them.
        waitFor(() -> emptyView(blacklist.findViewById(R.id.recyclerview)).getVisibility() == View.VISIBLE);
        assertEquals("善良的你还没有拉黑过别人哦", text(emptyView(blacklist.findViewById(R.id.recyclerview)).findViewById(R.id.tv_no)));

        // A fresh screen reloads from the server, so an empty view here shows both unblocks were
        // stored there and not only removed locally.
        Setting3_BlacklistActivity again = open(Setting3_BlacklistActivity.class);   // the server has forgotten both
        waitFor(() -> emptyView(again.findViewById(R.id.recyclerview)).getVisibility() == View.VISIBLE);
    }

    @Test
    public void helpPagesFromMattersAndCustomerServiceWithoutWeChat() {
        Screens.signIn("13800050022", "pw22");
        // Kept as a controller rather than built through open, so the same screen can be recreated
        // later in this test.
        ActivityController<Setting5_QuestionActivity> screen = Robolectric.buildActivity(Setting5_QuestionActivity.class).setup();
        Setting5_QuestionActivity help = screen.get();
        ViewGroup tabs = help.findViewById(R.id.tab1_radiogroup);
        // The radio buttons are added only after the matters request answers, so the count is
        // awaited; two categories give two tabs.
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("账号问题", text(tabs.getChildAt(0)));
        assertEquals("会员问题", text(tabs.getChildAt(1)));
        // The fragment manager's fragments are the pager pages in tab order; the first page's list
        // has two questions.
        List<Fragment> pages = help.getSupportFragmentManager().getFragments();
        assertEquals("如何修改密码？", text(row(list(pages.get(0)), 0).findViewById(R.id.tv_title)));
        assertEquals(2, list(pages.get(0)).getAdapter().getItemCount());

        // Tapping the second radio button must move the ViewPager to item 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) help.findViewById(R.id.container)).getCurrentItem());
        assertEquals("查看微信号，不限次数解锁聊天。", text(row(list(pages.get(1)), 0).findViewById(R.id.tv_text)));

        // No WeChat package is installed in this test, so the customer service button only shows a
        // toast.
        click(help.findViewById(R.id.kefu));
        assertEquals("检测到您尚未安装微信，请确认后再试", toast());

        screen.recreate();                                                          // the screen turns: the pages come back
        // Fragments are read again from the new activity, because the old list belongs to the
        // destroyed one.
        assertEquals("如何修改密码？", text(row(list(screen.get().getSupportFragmentManager().getFragments().get(0)), 0).findViewById(R.id.tv_title)));
    }

    @Test
    public void helpPageTakesAnAnswerThatIsNotJsonAsAFailedRequest() {            // e.g. a proxy's error page
        Screens.signIn("13800050024", "pw24");
        // answerOnce replaces only the next matters answer with HTML; the screen must treat the
        // parse failure like a network failure, toast it and add no tabs.
        server.answerOnce("matters", "<html>502 Bad Gateway</html>");
        Setting5_QuestionActivity help = open(Setting5_QuestionActivity.class);
        waitFor(() -> "请求失败，请检查网络后重试".equals(toast()));
        assertEquals(0, ((ViewGroup) help.findViewById(R.id.tab1_radiogroup)).getChildCount());
    }

    @Test
    public void aboutShowsVersionCopiesPhoneAndOpensAgreement() {
        Screens.signIn("13800050023", "pw23");
        Setting4_AboutActivity about = open(Setting4_AboutActivity.class);
        // The version appears twice, bare and behind a prefix on the update row.
        assertEquals("V1.0", text(about.findViewById(R.id.tv_version)));
        assertEquals("当前版本V1.0", text(about.findViewById(R.id.tv_gengxin)));
        click(about.findViewById(R.id.line_gengxin));                            // the answer is only logged

        // Copying the service phone both toasts and puts the number on the clipboard as its first
        // item.
        click(about.findViewById(R.id.copy_service_phone));
        assertEquals("已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("000-00000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(about.findViewById(R.id.line_weixin));
        assertEquals("检测到您尚未安装微信，请确认后再试", toast());

        // The user agreement button opens WebViewActivity, passing the page address in the url
        // extra.
        click(about.findViewById(R.id.button_user_agreement));
        Intent web = Screens.nextStarted(about);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/user.html", web.getStringExtra("url"));
    }

    @Test
    public void permissionsScreenShowsGrantsAndOpensAppSettings() {
        // Only CAMERA is granted, and this test does not sign in; row 1 (camera) reads granted
        // while rows 0 and 3 stay ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Setting2_PowerActivity power = open(Setting2_PowerActivity.class);
        RecyclerView rows = power.findViewById(R.id.recyclerview_tequan);
        assertEquals("存储权限", text(row(rows, 0).findViewById(R.id.setting_title)));
        assertEquals("未授权", text(row(rows, 0).findViewById(R.id.setting_status)));
        assertEquals("相机权限", text(row(rows, 1).findViewById(R.id.setting_title)));
        assertEquals("已授权", text(row(rows, 1).findViewById(R.id.setting_status)));
        assertEquals("未授权", text(row(rows, 3).findViewById(R.id.setting_status)));

        // Even a granted row opens the system app details screen, addressed to this package by a
        // package: URI.
        row(rows, 1).findViewById(R.id.ll_item).performClick();
        Intent settings = Screens.nextStarted(power);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belbetro.jianai", settings.getDataString());
    }

    @Test
    public void settingsRowsSwitchRecommendationClearCacheRateAndNotify() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File junk = new File(app.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache directory makes the cache row show a size above 0.00
        // before clearing.
        try (FileOutputStream out = new FileOutputStream(junk)) { out.write(new byte[4096]); }
        Mine_SettingActivity settings = open(Mine_SettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.recyclerview);

        View recommend = row(rows, 2);
        assertEquals("个性化推荐", text(recommend.findViewById(R.id.tv_title)));
        // Row 2 is the recommendation switch; it starts on, and each tap flips the ImageView
        // between the on and off mipmaps.
        assertEquals(R.mipmap.switch_on, drawn(recommend));
        recommend.findViewById(R.id.setting_item).performClick();
        assertEquals(R.mipmap.switch_off, drawn(recommend));
        // Switching off stores the string "0" under ja_gexinghuatuijian.
        assertEquals("0", SpUtils.get(app, "ja_gexinghuatuijian", ""));
        recommend.findViewById(R.id.setting_item).performClick();
        assertEquals(R.mipmap.switch_on, drawn(recommend));

        View cache = row(rows, 10);
        assertEquals("清理空间", text(cache.findViewById(R.id.tv_title)));
        assertFalse(text(cache.findViewById(R.id.tv_huancun)).startsWith("0.00"));
        // Clearing deletes the file at once, but the shown size is only refreshed afterwards.
        cache.findViewById(R.id.setting_item).performClick();
        assertFalse(junk.exists());
        // Advances the main looper clock by 1100 ms so delayed work posted by the clear can run
        // before the row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The row is looked up again inside the wait, since the adapter may rebind a different
        // view at position 10.
        waitFor(() -> text(row(rows, 10).findViewById(R.id.tv_huancun)).equals("0.00KB"));

        row(rows, 8).findViewById(R.id.setting_item).performClick();              // 给点鼓励
        // The rating row may start the market link wrapped in a chooser; if so the wrapped intent
        // is taken from EXTRA_INTENT before its data is checked.
        Intent market = Screens.nextStarted(settings);
        if (Intent.ACTION_CHOOSER.equals(market.getAction())) market = market.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.belbetro.jianai", market.getDataString());

        row(rows, 1).findViewById(R.id.setting_item).performClick();              // 消息通知
        Intent notify = Screens.nextStarted(settings);
        // The notification row opens the app details screen as well, with a data URI ending in
        // this package's name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, notify.getAction());
        assertTrue(notify.getDataString().endsWith(app.getPackageName()));
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T open(Class<T> screen) { return Robolectric.buildActivity(screen).setup().get(); }

    /**
     * Returns the resource id that the row's checkbox drawable was created from, as recorded by
     * the Robolectric shadow, so switch states compare as mipmap ids.
     */
    private static int drawn(View settingRow) {
        return shadowOf(((ImageView) settingRow.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
    }




    /**
     * Reads the list inside a pager page, which only works once that fragment's view exists;
     * otherwise getView returns null and the call throws.
     */
    private static RecyclerView list(Fragment page) { return page.getView().findViewById(R.id.recyclerview); }

    /**
     * Fails with ClassCastException if the view is not a TextView; radio buttons pass because they
     * extend TextView.
     */
    private static String text(View v) { return ((TextView) v).getText().toString(); }

}
