/*
 * Drives the profile tab and its sub-screens end to end under Robolectric, against one stub server
 * shared by every test in the class. Each test signs in with its own phone number and seeds server
 * state such as follows, wishes, posts and visits. It then opens tab 4 through openTab4, clicks
 * through the screens, and asserts both on view text and on what the server stored. The static
 * methods at the bottom find the edit screen's nested lists (outer, album, infoRow) and the photo
 * picker's cells (position, tapPhoto), so the tests combine them instead of walking view ids
 * themselves. Since the bus and the picker selection outlive each application, fresh resets them
 * before every test.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.photo;
import static com.belbetro.jianai.Screens.row;
import static com.belbetro.jianai.Screens.toast;
import static com.belbetro.jianai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Detials_Activity;
import com.belbetro.jianai.activity.home.tab4.DaKa_TianJia_Activity;
import com.belbetro.jianai.activity.home.tab4.Detials_All_Activity;
import com.belbetro.jianai.activity.home.tab4.Detials_Edit_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_BaseInfo_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_ImagePre_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_Introduce_Activity;
import com.belbetro.jianai.activity.home.tab4.Tab4_FangKe_Activity;
import com.belbetro.jianai.activity.home.tab4.Tab4_GZFS_Activity;
import com.belbetro.jianai.activity.home.tab4.Tab4_HuiYuan_Activity;
import com.belbetro.jianai.adapter.ImagePickerAdapter;
import com.belbetro.jianai.service.LocationService;
import com.belbetro.jianai.service.MessageService;
import com.belbetro.jianai.utils.ApiRequests;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 36-43: my profile tab, editing it, my album, my wishes, fans, visitors and VIP. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * One static instance serves every test, so accounts, orders and toasts from earlier tests
     * remain. That is why each test uses a distinct phone number and measures counts against a
     * snapshot taken first.
     */
    private static final StubServer server = TestServer.get();

    /** The bus and the picker's selection outlive each test's application. */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Screens.freshBus();
        // The picker's selection is a singleton. A photo checked in one test would otherwise still
        // count in the next, and the "确定 1" commit text asserted later would no longer match.
        com.lcw.library.imagepicker.manager.SelectionManager.getInstance().clearSelection();
    }

    // ------------------------------------------------------------------ 36: tab 4

    @Test
    public void tab4ShowsMyCountersAndBindsWeChat() {
        // me is the uid the server assigned at sign-in. One fan and two wishes are seeded, so the
        // header should read fans 1, following 0, 想去·2 and 打卡·0.
        Home_MainActivity home = Screens.signIn("13800050001", "pw1");
        String me = server.uidByPhone("13800050001"), fan = server.createAccount("13800050091", "x", "nack_name", "粉丝甲");
        server.follow(fan, me);
        server.addTravel(me, server.destinationId("大理"));
        server.addTravel(me, server.destinationId("成都"));
        View v = openTab4(home).getView();
        // Selecting tab 4 recolours the tab buttons: tab 1 goes back to white and tab 4 takes
        // zhusediao.
        assertEquals(home.getColor(R.color.white), ((ColorDrawable) home.findViewById(R.id.home_tab1).getBackground()).getColor());
        assertEquals(home.getColor(R.color.zhusediao), ((ColorDrawable) home.findViewById(R.id.home_tab4).getBackground()).getColor());
        // With no nickname set, the expected default name is 用户 plus the phone's last four digits,
        // as 用户0003 is later for 13800050003.
        assertEquals("用户0001", text(v, R.id.tab4_name));
        assertEquals("ID:" + me, text(v, R.id.tab4_content));
        assertEquals("1", text(v, R.id.tab4_fensi));
        assertEquals("0", text(v, R.id.tab4_guanzhu));
        assertEquals("想去·2", text(v, R.id.tab1_gz));
        assertEquals("打卡·0", text(v, R.id.tab1_tj));

        // The WeChat binding dialog is the latest dialog once tab 4 has loaded. Submitting it
        // empty only toasts and leaves it open; submitting a WeChat ID closes it after the server
        // has stored wx.
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.button1).performClick();
        assertEquals("请输入微信号", toast());
        ((EditText) bind.findViewById(R.id.et_weixin)).setText("wx_50001");
        bind.findViewById(R.id.button1).performClick();
        // The save reaches the server asynchronously, so the test polls until the dialog closes
        // before reading the stored field.
        waitFor(() -> !bind.isShowing());
        assertEquals("wx_50001", server.userInfo(me).get("wx"));
    }

    // ------------------------------------------------------------------ 37: edit my profile

    @Test
    public void editNicknameWeChatAndIntroUntilUnderReview() {
        // The extra pairs set profile fields at sign-in: a blank nickname, and an intro of 201
        // characters.
        Home_MainActivity home = Screens.signIn("13800050006", "pw6", "nack_name", "", "sex", "女", "age", "1995-06-01",
                "intro", String.join("", Collections.nCopies(201, "游")));                // an intro longer than the field takes
        String me = server.uidByPhone("13800050006");
        Fragment tab4 = openTab4(home);
        Detials_Edit_Activity edit = openEdit(home, tab4);
        Edit_BaseInfo_Activity name = openInfo(edit, 1);
        // A blank nickname keeps the title-bar save button unclickable, both on opening and after
        // typing an empty string.
        assertFalse(name.findViewById(R.id.tv_middle_right_right).isClickable());   // opened with no nickname
        type(name, "");
        assertFalse(name.findViewById(R.id.tv_middle_right_right).isClickable());   // a nickname can't be empty
        type(name, "新名字");
        save(name);
        assertEquals("新名字", server.userInfo(me).get("nack_name"));
        // One save must reach three places: the server, row 1 of the edit screen, and the tab 4
        // header, which is a different screen.
        assertEquals("新名字", text(infoRow(edit, 1), R.id.tv_value));
        assertEquals("新名字", text(tab4.getView(), R.id.tab4_name));

        // Info row 9 is WeChat. After a save, reopening the row shows the review state: tv_shenhe
        // is visible and the text field is disabled.
        Edit_BaseInfo_Activity wx = openInfo(edit, 9);
        type(wx, "wx_50006");
        save(wx);
        assertEquals("wx_50006", server.userInfo(me).get("wx"));
        Edit_BaseInfo_Activity underReview = openInfo(edit, 9);
        assertEquals(View.VISIBLE, underReview.findViewById(R.id.tv_shenhe).getVisibility());
        assertFalse(underReview.findViewById(R.id.et_text).isEnabled());

        // Row 1 of the outer list is the introduction card; tapping its cl_item opens a separate
        // form, Edit_Introduce_Activity.
        row(outer(edit), 1).findViewById(R.id.cl_item).performClick();
        Edit_Introduce_Activity intro = Screens.awaitOpened(edit, Edit_Introduce_Activity.class);
        type(intro, "周末爱徒步");
        save(intro);
        assertEquals("周末爱徒步", server.userInfo(me).get("intro"));
        assertEquals("周末爱徒步", text(row(outer(edit), 1), R.id.edit_introduce));
    }

    /** The device's geocoder: every place is in 成都, 四川. */
    @Implements(Geocoder.class)
    public static class ChengduGeocoder {
        /**
         * Reporting the geocoder as present lets the app call getFromLocation instead of falling
         * back.
         */
        @Implementation
        protected static boolean isPresent() { return true; }

        /**
         * Ignores the coordinates and max, and always returns one address in 四川省, 成都市. The row
         * text the test expects, 四川成都, is these two names without their 省 and 市 suffixes.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("四川省");
            a.setLocality("成都市");
            return Collections.singletonList(a);
        }
    }

    /**
     * The shadow is installed only for this test, so other tests keep Robolectric's default
     * Geocoder.
     */
    @Test
    @Config(shadows = ChengduGeocoder.class)
    public void editBirthdaySexAndLocation() {
        Home_MainActivity home = Screens.signIn("13800050007", "pw7");
        String me = server.uidByPhone("13800050007");
        Detials_Edit_Activity edit = openEdit(home, openTab4(home));
        infoRow(edit, 3).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1993, 7, 8) is August 8th. It is stored as
        // 1993-08-08 with star 狮子座, and the row shows the date and star joined by two spaces.
        date.updateDate(1993, 7, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1993-08-08".equals(server.userInfo(me).get("birthday")));
        assertEquals("狮子座", server.userInfo(me).get("star"));
        assertEquals("1993-08-08  狮子座", text(infoRow(edit, 3), R.id.tv_value));

        // Info row 2 is sex; list item 0 of the choice dialog picks 男, and the test waits for the
        // server to store it.
        infoRow(edit, 2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> "男".equals(server.userInfo(me).get("sex")));
        assertEquals("男", text(infoRow(edit, 2), R.id.tv_value));

        Context app = RuntimeEnvironment.getApplication();
        // Location permission is granted and a GPS fix is made the last known location before row
        // 8 is tapped. The shadow geocoder ignores the fix's coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        infoRow(edit, 8).performClick();
        // Drains the queue of started services until LocationService turns up, skipping others
        // started earlier in the test. If it never starts, getNextStartedService returns null and
        // the loop throws.
        Intent service;
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(LocationService.class.getName()));
        // Robolectric records a started service but does not run it, so the test builds it from
        // the captured intent and runs onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        waitFor(() -> "四川成都".equals(text(infoRow(edit, 8), R.id.tv_value)));
    }

    @Test
    public void changeAvatarThroughPickerAndCrop() throws Exception {
        // photo yields a file that position later finds in the picker grid by matching its path.
        File face = photo("face.png");
        Home_MainActivity home = Screens.signIn("13800050010", "pw10");
        String me = server.uidByPhone("13800050010");
        grantCamera();
        Detials_Edit_Activity edit = openEdit(home, openTab4(home));
        // Album cell 0 is the avatar, labelled 更换头像. In avatar mode, tapping a photo starts the
        // UCrop screen.
        assertEquals("更换头像", text(row(album(edit), 0), R.id.tv_text));
        row(album(edit), 0).findViewById(R.id.cl_item).performClick();
        Edit_Image_Activity picker = Screens.awaitOpened(edit, Edit_Image_Activity.class);
        Intent crop = tapPhoto(picker, face);
        // The crop screen is created with the picker's intent, and its result code and intent are
        // handed back to the picker as though it had finished. That result drives the upload,
        // after which head_img starts with /uploads/.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> String.valueOf(server.userInfo(me).get("head_img")).startsWith("/uploads/"));
    }

    // ------------------------------------------------------------------ 38: my album

    @Test
    public void albumPhotoAddedCaptionedAndDeleted() throws Exception {
        File photo = photo("erhai.png");
        Home_MainActivity home = Screens.signIn("13800050009", "pw9");
        String me = server.uidByPhone("13800050009");
        grantCamera();
        Detials_Edit_Activity edit = openEdit(home, openTab4(home));
        // In album mode, tapping a photo opens Edit_ImagePre_Activity instead. Its commit sets the
        // result code, which is delivered to the picker without a data intent.
        assertEquals(2, album(edit).getAdapter().getItemCount());               // the avatar and the add cell
        row(album(edit), 1).findViewById(R.id.cl_item).performClick();
        Edit_Image_Activity picker = Screens.awaitOpened(edit, Edit_Image_Activity.class);
        Intent preview = tapPhoto(picker, photo);
        Edit_ImagePre_Activity pre = Robolectric.buildActivity(Edit_ImagePre_Activity.class, preview).setup().get();
        pre.findViewById(R.id.tv_actionBar_commit).performClick();
        shadowOf(picker).receiveResult(preview, shadowOf(pre).getResultCode(), null);
        // Passing null accepts any caption dialog; the one that shows after the preview result is
        // used to caption the new photo.
        Dialog caption = captionDialog(null);
        ((EditText) caption.findViewById(R.id.et_text)).setText("洱海日落");
        caption.findViewById(R.id.tv_baocun).performClick();
        waitFor(() -> !caption.isShowing());
        // After the add, imgs holds two entries with the new photo at index 1, and the album grows
        // from 2 cells to 3.
        assertEquals("洱海日落", photos(me).get(1).get("text"));
        waitFor(() -> album(edit).getAdapter().getItemCount() == 3);
        assertEquals("洱海日落", text(row(album(edit), 1), R.id.tv_text));

        row(album(edit), 1).findViewById(R.id.cl_item).performClick();
        // The earlier caption dialog is passed so that a stale getLatestDialog result isn't
        // mistaken for the new one. The new dialog opens prefilled with the current caption.
        Dialog again = captionDialog(caption);
        assertEquals("洱海日落", text(again.getWindow().getDecorView(), R.id.et_text));
        ((EditText) again.findViewById(R.id.et_text)).setText("苍山洱海");
        again.findViewById(R.id.tv_baocun).performClick();
        waitFor(() -> !again.isShowing());
        // Recaptioning edits the entry in place: imgs still has 2 entries, and index 1 carries the
        // new text.
        assertEquals(2, photos(me).size());
        assertEquals("苍山洱海", photos(me).get(1).get("text"));

        // iv_delete removes the photo on the server, leaving 1 entry, and in the album, which goes
        // back to 2 cells.
        row(album(edit), 1).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> photos(me).size() == 1);
        waitFor(() -> album(edit).getAdapter().getItemCount() == 2);
    }

    // ------------------------------------------------------------------ 39, 40: my wishes

    @Test
    public void longPressRemovesAWishButNotTheLast() {
        Home_MainActivity home = Screens.signIn("13800050002", "pw2");
        String me = server.uidByPhone("13800050002");
        server.addTravel(me, server.destinationId("三亚"));
        server.addTravel(me, server.destinationId("拉萨"));
        Fragment tab4 = openTab4(home);
        // Tab 4's child fragment 0 holds the wishes list; fragment 1 holds the check-ins. The
        // first wish sits at row 1, and wishes keep the order they were added.
        RecyclerView wishes = list(tab4.getChildFragmentManager().getFragments().get(0));
        assertEquals("三亚", text(row(wishes, 1), R.id.xiangqu_city));

        Screens.longPress(row(wishes, 1).findViewById(R.id.cl_item));
        // The long press must not also fire a click that would open the plan screen under the
        // confirm dialog.
        assertNull(Screens.nextStarted(home));                          // the press opens no screen under the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // With one wish left the adapter holds 3 items, one fewer than before. The server's travel
        // list and the 想去 counter follow.
        waitFor(() -> wishes.getAdapter().getItemCount() == 3);
        assertEquals(1, ((List<?>) server.userInfo(me).get("travel")).size());
        assertEquals("想去·1", text(tab4.getView(), R.id.tab1_gz));
        assertEquals("拉萨", text(row(wishes, 1), R.id.xiangqu_city));

        // Trying to remove the last wish shows a toast, and the server keeps its one entry.
        row(wishes, 1).findViewById(R.id.cl_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("至少要有一个想去的地方哟～", toast());
        assertEquals(1, ((List<?>) server.userInfo(me).get("travel")).size());
    }

    @Test
    public void describeHowIdPlayAtAWish() throws Exception {
        File photo = photo("lijiang.png");
        Home_MainActivity home = Screens.signIn("13800050005", "pw5");
        String me = server.uidByPhone("13800050005");
        server.addTravel(me, server.destinationId("丽江"));
        // Tapping a wish opens DaKa_TianJia_Activity titled 打算怎么玩, with the wish's city filled in.
        // Commit stays disabled until a gallery photo is checked.
        RecyclerView wishes = list(openTab4(home).getChildFragmentManager().getFragments().get(0));
        row(wishes, 1).findViewById(R.id.cl_item).performClick();
        DaKa_TianJia_Activity plan = Screens.awaitOpened(home, DaKa_TianJia_Activity.class);
        assertEquals("打算怎么玩", text(plan, R.id.tv_name));
        assertEquals("丽江", text(plan, R.id.tv_city));
        TextView commit = plan.findViewById(R.id.tv_actionBar_commit);
        assertFalse(commit.isEnabled());
        RecyclerView gallery = plan.findViewById(R.id.recyclerView);
        row(gallery, position(gallery, photo)).findViewById(R.id.iv_item_check).performClick();
        assertEquals("确定 1", commit.getText().toString());

        // With a photo checked but no text, commit only toasts. With text it saves, toasts 保存成功
        // and finishes.
        click(commit);
        assertEquals("说说你打算怎么玩", toast());
        ((EditText) plan.findViewById(R.id.ed_content)).setText("骑车环古城");
        click(commit);
        waitFor(plan::isFinishing);
        assertEquals("保存成功", toast());
        @SuppressWarnings("unchecked")
        Map<String, Object> wish = ((List<Map<String, Object>>) server.userInfo(me).get("travel")).get(0);
        assertEquals("骑车环古城", wish.get("text"));
        assertTrue(String.valueOf(wish.get("t_img")).startsWith("/uploads/"));
        waitFor(() -> "骑车环古城".equals(text(row(wishes, 1), R.id.xiangqu_text)));
    }

    @Test
    public void aWishWithAShortImageNameOpens() {
        Home_MainActivity home = Screens.signIn("13800050012", "pw12");
        // Seeds a wish that already has text and a short image name. The plan screen opens with
        // that text in the content field and one image in zh_gallery.
        server.addTravel(server.uidByPhone("13800050012"), server.destinationId("成都"), "吃火锅", "a.jpg");
        RecyclerView wishes = list(openTab4(home).getChildFragmentManager().getFragments().get(0));
        row(wishes, 1).findViewById(R.id.cl_item).performClick();
        DaKa_TianJia_Activity plan = Screens.awaitOpened(home, DaKa_TianJia_Activity.class);
        assertEquals("吃火锅", text(plan, R.id.ed_content));
        assertEquals(1, ((ViewGroup) plan.findViewById(R.id.zh_gallery)).getChildCount());
    }

    @Test
    public void aProfilesCheckInsReloadWithoutTheEmptyText() {
        String other = server.createAccount("13800050097", "x", "nack_name", "旅人庚", "sex", "男", "age", "1990-01-01");
        Home_MainActivity home = Screens.signIn("13800050015", "pw15");
        server.addPost(server.uidByPhone("13800050015"), "", "我的打卡");
        RecyclerView mine = list(openTab4(home).getChildFragmentManager().getFragments().get(1));
        click(row(mine, 1).findViewById(R.id.tab3_cardview));
        DaKa_Detials_Activity post = Screens.awaitOpened(home, DaKa_Detials_Activity.class);

        // The other user's profile is built directly from a uid extra while my post's detail
        // screen stays open. tab1_tj switches it to check-ins, whose only row shows ll_noresource.
        Detials_All_Activity profile = Robolectric.buildActivity(Detials_All_Activity.class, new Intent().putExtra("uid", other)).setup().get();
        waitFor(() -> text(profile, R.id.base_name).equals("旅人庚"));
        click(profile.findViewById(R.id.tab1_tj));
        RecyclerView theirs = list(profile.getSupportFragmentManager().getFragments().get(1));
        assertEquals(View.VISIBLE, row(theirs, 0).findViewById(R.id.ll_noresource).getVisibility());
        // The new post exists only on the server, so it can reach their list only through a
        // reload.
        server.addPost(other, "", "旅人的打卡");
        click(post.findViewById(R.id.iv_more));                                 // deleting my post reloads the profile
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        // After the reload the list has 2 items, and row 1 no longer shows the empty view.
        waitFor(() -> theirs.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(theirs, 1).findViewById(R.id.ll_noresource).getVisibility());
    }

    // ------------------------------------------------------------------ 41, 42: fans, following, visitors

    @Test
    public void fansAndFollowingListsOfMineAndAnother() {
        Home_MainActivity home = Screens.signIn("13800050003", "pw3");
        String me = server.uidByPhone("13800050003");
        String fan = server.createAccount("13800050093", "x", "nack_name", "粉丝乙", "sex", "男", "age", "1990-01-01");
        String idol = server.createAccount("13800050094", "x", "nack_name", "偶像丙", "sex", "女", "age", "1992-01-01");
        server.follow(fan, me);
        server.follow(me, idol);
        Fragment tab4 = openTab4(home);
        // Tapping the fans label opens Tab4_GZFS_Activity, with fragment 0 for fans and fragment 1
        // for following; tab1_gz switches to following.
        click(tab4.getView().findViewById(R.id.tab4_fensi_label));
        Tab4_GZFS_Activity lists = Screens.awaitOpened(home, Tab4_GZFS_Activity.class);
        List<Fragment> pages = lists.getSupportFragmentManager().getFragments();
        assertEquals("粉丝乙", text(row(list(pages.get(0)), 0), R.id.guanzhu_name));
        // The regex expects an age in years, two spaces, then a date that starts with a four-digit
        // year.
        assertTrue(text(row(list(pages.get(0)), 0), R.id.guanzhu_juli).matches("\\d+岁  \\d{4}-.*"));   // my list shows since when
        lists.findViewById(R.id.tab1_gz).performClick();
        assertEquals("偶像丙", text(row(list(pages.get(1)), 0), R.id.guanzhu_name));

        // Opening someone else's fans shows me as 用户0003, and the rows there carry no date. Their
        // empty following page shows ll_noresource with 还没有任何关注哦.
        Activity profile = Robolectric.buildActivity(Detials_All_Activity.class, new Intent().putExtra("uid", idol)).setup().get();
        waitFor(() -> text(profile, R.id.base_name).equals("偶像丙"));
        click(profile.findViewById(R.id.ll_fensi));
        List<Fragment> theirs = Screens.awaitOpened(profile, Tab4_GZFS_Activity.class).getSupportFragmentManager().getFragments();
        assertEquals("用户0003", text(row(list(theirs.get(0)), 0), R.id.guanzhu_name));
        assertFalse(text(row(list(theirs.get(0)), 0), R.id.guanzhu_juli).contains("-"));
        waitFor(() -> theirs.get(1).getView().findViewById(R.id.ll_noresource).getVisibility() == View.VISIBLE);
        assertEquals("还没有任何关注哦", text(theirs.get(1).getView(), R.id.tv_no));
    }

    @Test
    public void failedLoadsKeepTheRowsAndAskForThePageAgain() {
        Home_MainActivity home = Screens.signIn("13800050013", "pw13");
        String me = server.uidByPhone("13800050013");
        // Accounts 10 to 25 follow each other with me, giving 16 fans. Accounts 26 to 40 are
        // followed one way, giving 16 + 15 = 31 follows.
        for (int i = 10; i < 26; i++) {
            String other = server.createAccount("138000511" + i, "x", "nack_name", "互关" + i);
            server.follow(other, me);
            server.follow(me, other);
        }
        for (int i = 26; i < 41; i++) server.follow(me, server.createAccount("138000511" + i, "x", "nack_name", "关注" + i));
        click(openTab4(home).getView().findViewById(R.id.tab4_fensi_label));
        Tab4_GZFS_Activity lists = Screens.awaitOpened(home, Tab4_GZFS_Activity.class);
        List<Fragment> pages = lists.getSupportFragmentManager().getFragments();
        RecyclerView fans = list(pages.get(0));
        // Sixteen fans give a first page of 15 plus one footer item.
        waitFor(() -> fans.getAdapter().getItemCount() == 16);                 // a page of 15 and the footer
        failNextPage(fans, "interestList");
        // The return value is discarded. Reaching row 15, the footer, after the failed attempt
        // asks for page 2 again, and the 16th fan makes 17 items.
        row(fans, 15);
        waitFor(() -> fans.getAdapter().getItemCount() == 17);                 // the failed page is asked for again

        lists.findViewById(R.id.tab1_gz).performClick();
        RecyclerView follows = list(pages.get(1));
        waitFor(() -> follows.getAdapter().getItemCount() == 16);
        row(follows, 15);
        // The 31 follows fill two full pages, so 30 rows and the footer make 31 items.
        waitFor(() -> follows.getAdapter().getItemCount() == 31);              // two pages of 15 and the footer
        // The toast count is snapshotted so the failed refresh is detected by a new toast rather
        // than by any earlier one.
        int toasts = ShadowToast.shownToastCount();
        server.failNext("interestList");
        Screens.pullToRefresh(pages.get(1).getView().findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(31, follows.getAdapter().getItemCount());                 // a failed refresh keeps the rows
        failNextPage(follows, "interestList");
        row(follows, 30);
        // Page 3 holds only the 31st follow. Reaching 32 items, not a duplicate page 2, shows that
        // the page counter didn't move on the failed request.
        waitFor(() -> follows.getAdapter().getItemCount() == 32);              // then page 3, not page 2 again
    }

    @Test
    public void aFailedPageOfVisitorsIsAskedForAgain() {
        Home_MainActivity home = Screens.signIn("13800050014", "pw14");
        // Sixteen visitors give the same arithmetic as the fans: 15 plus the footer, then 17 after
        // the retried page.
        for (int i = 10; i < 26; i++) server.visit(server.createAccount("138000512" + i, "x", "nack_name", "来访" + i), server.uidByPhone("13800050014"));
        click(openTab4(home).getView().findViewById(R.id.tab4_huozan));
        RecyclerView rows = Screens.awaitOpened(home, Tab4_FangKe_Activity.class).findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 16);
        failNextPage(rows, "visitorList");
        row(rows, 15);
        waitFor(() -> rows.getAdapter().getItemCount() == 17);
    }

    @Test
    public void visitorsListClearsTheBadge() {
        Home_MainActivity home = Screens.signIn("13800050004", "pw4");
        server.visit(server.createAccount("13800050095", "x", "nack_name", "访客丁"), server.uidByPhone("13800050004"));
        // The message service is created before tab 4 opens and destroyed at the end so it does
        // not outlive the test. Tab 4's visitor badge then shows 1.
        ServiceController<MessageService> chat = Robolectric.buildService(MessageService.class).create();
        View v = openTab4(home).getView();
        waitFor(() -> v.findViewById(R.id.tv_fangke).getVisibility() == View.VISIBLE);
        assertEquals("1", text(v, R.id.tv_fangke));
        click(v.findViewById(R.id.tab4_huozan_label));
        // The badge hides as soon as the label is tapped, before the visitor screen is awaited.
        assertEquals(View.GONE, v.findViewById(R.id.tv_fangke).getVisibility());
        Tab4_FangKe_Activity visitors = Screens.awaitOpened(home, Tab4_FangKe_Activity.class);
        RecyclerView rows = visitors.findViewById(R.id.recyclerview);
        assertEquals("访客丁", text(row(rows, 0), R.id.guanzhu_name));
        // Each visitor row ends with its visit count, here 访问1次 for a single visit.
        assertTrue(text(row(rows, 0), R.id.guanzhu_juli).endsWith("访问1次"));
        chat.destroy();
    }

    @Test
    public void aVisitorsWeChatNeedsVip() {
        Home_MainActivity home = Screens.signIn("13800050011", "pw11");
        // The visitor has a wx field, so the row shows iv_weixin. For a signed-in user who is not
        // VIP, tapping it starts the VIP screen instead of revealing the ID.
        server.visit(server.createAccount("13800050096", "x", "nack_name", "访客戊", "wx", "wx_wu"), server.uidByPhone("13800050011"));
        click(openTab4(home).getView().findViewById(R.id.tab4_huozan));
        Tab4_FangKe_Activity visitors = Screens.awaitOpened(home, Tab4_FangKe_Activity.class);
        View weChat = row(visitors.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_weixin);
        assertEquals(View.VISIBLE, weChat.getVisibility());
        weChat.performClick();
        assertEquals(Tab4_HuiYuan_Activity.class.getName(), Screens.nextStarted(visitors).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ 43: VIP

    @Test
    public void buyingVipUnpaidLeavesTheUserNonVip() {
        Home_MainActivity home = Screens.signIn("13800050008", "pw8");
        String me = server.uidByPhone("13800050008");
        click(openTab4(home).getView().findViewById(R.id.ll_huiyuan));
        Tab4_HuiYuan_Activity vip = Screens.awaitOpened(home, Tab4_HuiYuan_Activity.class);
        GridView plans = vip.findViewById(R.id.gridview);
        // The plan grid loads asynchronously. The test waits for three plans, and submitting with
        // the default plan opens a payment dialog showing 3个月 and ￥68.
        waitFor(() -> plans.getAdapter().getCount() == 3);
        assertEquals("会员可查看微信号，不限次数解锁聊天", text(vip, R.id.tv_jiesjao));
        click(vip.findViewById(R.id.ll_submit));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("3个月", text(pay.getWindow().getDecorView(), R.id.tv_dialog_showtitle));
        assertEquals("￥68", text(pay.getWindow().getDecorView(), R.id.tv_content));

        pay.findViewById(R.id.rb_wechatpay).performClick();
        pay.findViewById(R.id.button2).performClick();
        // Choosing WeChat Pay ends in a toast that WeChat is not installed, and the dialog stays
        // open. The order count is read after that attempt, so only the Alipay attempt is
        // measured.
        assertEquals("检测到您尚未安装微信，请确认后再试", toast());
        assertTrue(pay.isShowing());
        int orders = server.orders().size();

        pay.findViewById(R.id.rb_alipay).performClick();
        pay.findViewById(R.id.button2).performClick();
        // The Alipay attempt ends in 支付失败. One new order is recorded for me with cid "2", and the
        // cached user stays non-VIP.
        waitFor(() -> "支付失败".equals(toast()));
        Map<String, Object> order = server.orders().get(server.orders().size() - 1);
        assertEquals(orders + 1, server.orders().size());
        assertEquals(me, order.get("uid"));
        assertEquals("2", order.get("cid"));
        assertFalse(ApiRequests.getCachedUserInfo(vip).getisVip());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens tab 4 (我的); returns its fragment once my profile has loaded. */
    private static Fragment openTab4(Home_MainActivity home) {
        // The tab 4 fragment is found under the tag tab3. The 想去 counter reads bare 想去 until the
        // profile arrives, so a changed text marks the load.
        click(home.findViewById(R.id.home_tab4));
        Fragment tab4 = home.getSupportFragmentManager().findFragmentByTag("tab3");
        waitFor(() -> !text(tab4.getView(), R.id.tab1_gz).equals("想去"));
        return tab4;
    }

    /** Taps 编辑资料 and opens the edit screen. */
    private static Detials_Edit_Activity openEdit(Home_MainActivity home, Fragment tab4) {
        click(tab4.getView().findViewById(R.id.edit_ziliao));
        return Screens.awaitOpened(home, Detials_Edit_Activity.class);
    }

    /** The edit screen's list: 0 album, 1 introduction, 2 basic info. */
    private static RecyclerView outer(Detials_Edit_Activity edit) { return edit.findViewById(R.id.recyclerview); }

    /**
     * The album is the grid nested inside row 0 of the outer list.
     */
    private static RecyclerView album(Detials_Edit_Activity edit) { return row(outer(edit), 0).findViewById(R.id.edit_recyclerview); }

    /** Row i of the basic info (0 ID, 1 昵称, 2 性别, 3 生日, ... 8 现居, 9 微信). */
    private static View infoRow(Detials_Edit_Activity edit, int i) {
        // The info rows are a second nested list, inside row 2 of the outer list.
        return row(row(outer(edit), 2).findViewById(R.id.edit_recyclerview), i);
    }

    /**
     * Tapping an info row opens Edit_BaseInfo_Activity, the same form for every field, and waits
     * for it.
     */
    private static Edit_BaseInfo_Activity openInfo(Detials_Edit_Activity edit, int i) {
        infoRow(edit, i).performClick();
        return Screens.awaitOpened(edit, Edit_BaseInfo_Activity.class);
    }

    /**
     * Both the base info form and the introduction form use et_text, so one method serves both.
     */
    private static void type(Activity form, String s) { ((EditText) form.findViewById(R.id.et_text)).setText(s); }

    /** Taps 保存 in the title bar and waits until the screen closes. */
    private static void save(Activity form) {
        // tv_middle_right_right is the save action; the form finishes itself once the server
        // accepts the save.
        form.findViewById(R.id.tv_middle_right_right).performClick();
        waitFor(form::isFinishing);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> photos(String uid) { return (List<Map<String, Object>>) server.userInfo(uid).get("imgs"); }

    /** The photo caption dialog, once it shows (another than previous). */
    private static Dialog captionDialog(Dialog previous) {
        // A one-element array lets the polling lambda keep the dialog it found. The dialog must
        // differ from previous, be showing, and contain tv_baocun, so some other dialog is never
        // returned.
        Dialog[] d = new Dialog[1];
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != previous && d[0].isShowing() && d[0].findViewById(R.id.tv_baocun) != null);
        return d[0];
    }

    private static void grantCamera() {
        // Camera and storage permissions are granted before the picker opens, for both the avatar
        // and the album flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The picker grid's position of the photo, once the scan has listed it. */
    private static int position(RecyclerView gallery, File photo) {
        // The search starts at 1, so at least one cell beyond cell 0 must exist before scanning.
        // The loop has no upper bound, so the photo must be listed.
        waitFor(() -> gallery.getAdapter().getItemCount() > 1);
        ImagePickerAdapter photos = (ImagePickerAdapter) gallery.getAdapter();
        int at = 1;
        while (!photo.getPath().equals(photos.getMediaFile(at).getPath())) at++;
        return at;
    }

    /** Taps the photo in the picker screen; returns the screen that opened, if any. */
    private static Intent tapPhoto(Edit_Image_Activity picker, File photo) {
        RecyclerView gallery = picker.findViewById(R.id.recyclerView);
        row(gallery, position(gallery, photo)).findViewById(R.id.iv_item_image).performClick();
        // Returns the next intent the picker started: the UCrop screen in avatar mode, the preview
        // screen in album mode.
        return Screens.nextStarted(picker);
    }

    /** Scrolls to the list's end while the server fails the next request to endpoint, waits for the failure, and back to the top. */
    private static void failNextPage(RecyclerView list, String endpoint) {
        // The toast count is the baseline, and a new toast marks the failed load. Scrolling back
        // to row 0 afterwards means the caller's next trip to the end is a fresh scroll that
        // triggers loading again.
        int toasts = ShadowToast.shownToastCount();
        server.failNext(endpoint);
        row(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        row(list, 0);
    }

    /**
     * Every list page in these screens keeps its list under the id recyclerview.
     */
    private static RecyclerView list(Fragment page) { return page.getView().findViewById(R.id.recyclerview); }

    /**
     * Two overloads read a TextView's text, one searching an activity and one a view subtree such
     * as a row or dialog decor.
     */
    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
}
