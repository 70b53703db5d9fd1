/*
 * Exercises the home screen's people lists, its filter and search screens, and another user's
 * profile page from end to end under Robolectric, against one stub server shared by the whole
 * class. Each test seeds accounts, follows, travel wishes, posts or photos on the server, signs in
 * through the login screen, then clicks and touches real views. It then idles the main looper
 * until lists, icons, toasts or dialogs show the seeded data. The helpers at the bottom find the
 * tab-one pages inside the main screen's fragment tree, read text and drawable ids, build touches
 * and key presses, and open profile pages. Every test uses its own block of phone numbers so that
 * the accounts it creates do not collide with those of other tests.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.photo;
import static com.belbetro.jianai.Screens.row;
import static com.belbetro.jianai.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab1.Fragment_Tab1_GZ;
import com.belbetro.jianai.activity.home.tab1.Fragment_Tab1_TJ;
import com.belbetro.jianai.activity.home.tab1.Home_Search_Activity;
import com.belbetro.jianai.activity.home.tab1.Home_ShaiXuan_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_MDD_Activity;
import com.belbetro.jianai.activity.home.tab4.Detials_All_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_ImagePre_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.adapter.ImagePickerAdapter;
import com.belbetro.jianai.activity.home.tab4.Tab4_HuiYuan_Activity;
import com.belbetro.jianai.image.ImagePagerActivity;
import com.belbetro.jianai.service.LocationService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** Jobs 9-18: the home people lists, their filters and search, and a user's profile page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * One server reference is held for every test in the class, so accounts made by one test are
     * still there for the next; that is why each test uses a different phone range.
     */
    private static final StubServer server = TestServer.get();
    /**
     * Upper bound handed to every TestServer.idleUntil wait in this class.
     */
    private static final long WAIT = 20000;

    /**
     * Screens.freshBus runs before every test, so state it resets never leaks from one test into
     * the next.
     */
    @Before
    public void freshBus() throws ReflectiveOperationException { Screens.freshBus(); }

    // ------------------------------------------------------------------ 9-12: tab 1

    @Test
    public void recommendedListFollowsLocationPagesAndRefreshes() {
        // Eleven strangers, numbered 13800020910 to 13800020920, get no location. Together with
        // the neighbour, they make more users than one page holds, so scrolling to the end must
        // fetch a second page.
        for (int i = 0; i < 11; i++) server.createAccount("138000209" + (10 + i), "pw", "nack_name", "路人" + i, "sex", "男", "age", "1990-01-01");
        String near = server.createAccount("13800020902", "pw", "nack_name", "近邻02", "sex", "男", "age", "1990-01-01");
        // The neighbour sits 0.01 degrees of latitude north of the device fix set below. That is
        // about 1.11 km, which the card's detail text shows as "1.1km".
        server.setLocation(near, 31.2404, 121.4737);
        // The signed-in device is placed at 31.2304, 121.4737, on the same meridian as the
        // neighbour, so only latitude separates them.
        Home_MainActivity home = homeWithFix("13800020901", 31.2304, 121.4737);

        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        View first = row(list, 0);
        assertEquals("近邻02", text(first, R.id.tab1_name));
        assertTrue(text(first, R.id.tab1_detials), text(first, R.id.tab1_detials).endsWith("1.1km"));
        // Eleven items means ten user rows plus one footer row, which is how the first page is
        // recognised.
        assertEquals(11, list.getAdapter().getItemCount());   // a full page and the "加载中……" footer

        // The large offset forces the list to its last row.
        list.scrollBy(0, 100000);   // to the end: the next page loads
        // The main looper is advanced by 200 ms so that work posted by the scroll runs before the
        // wait below.
        later();
        // The count only rises past eleven once a second page has been appended.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 11, WAIT);

        // Pull-to-refresh must drop the appended rows: the count falls back to exactly one page
        // plus footer, and the nearest user is first again.
        Screens.pullToRefresh(page(home, Fragment_Tab1_TJ.class).getView().findViewById(R.id.swipeRefreshLayout));
        later();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 11, WAIT);
        assertEquals("近邻02", text(row(list, 0), R.id.tab1_name));
    }

    @Test
    public void followListShowsWhomIFollow() {
        // The inner createAccount returns the follower's uid, so the follower is created and made
        // to follow the star in one statement.
        String star = server.createAccount("13800021002", "pw", "nack_name", "关注的人", "sex", "女", "age", "1992-03-01");
        server.follow(server.createAccount("13800021001", "pw", "nack_name", "我1001", "sex", "男", "age", "1990-01-01"), star);
        Home_MainActivity home = signIn("13800021001", "pw");
        click(home.findViewById(R.id.tab1_gz));
        RecyclerView list = list(page(home, Fragment_Tab1_GZ.class));
        // Two items are the single followed user plus the footer; the second wait makes sure the
        // row is laid out before its text is read.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2, WAIT);
        TestServer.idleUntil(() -> list.getChildCount() > 0, WAIT);
        assertEquals("关注的人", text(row(list, 0), R.id.tab1_name));
    }

    @Test
    public void followListOfNobodyShowsItsEmptyText() {
        Home_MainActivity home = signIn("13800021003", "pw");
        click(home.findViewById(R.id.tab1_gz));
        // Screens.emptyView returns the list's empty placeholder, which is only shown once the
        // load has come back empty.
        View none = Screens.emptyView(list(page(home, Fragment_Tab1_GZ.class)));
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE, WAIT);
        assertEquals("这里还没有你关心的人哦", text(none, R.id.tv_no));
    }

    @Test
    public void sexAndAgeFilterNarrowsTheListAndIsKept() {
        // Three candidates: an older man born 1960, and a woman and a man both born 1996. A
        // male-only filter with a lowered upper age should leave only the young man.
        server.createAccount("13800021102", "pw", "nack_name", "老男1102", "sex", "男", "age", "1960-01-01");
        server.createAccount("13800021103", "pw", "nack_name", "女1103", "sex", "女", "age", "1996-01-01");
        server.createAccount("13800021104", "pw", "nack_name", "男1104", "sex", "男", "age", "1996-01-01");
        Home_MainActivity home = homeWithFix("13800021101", 30.0, 120.0);

        // The filter screen is opened from the main screen's filter icon and waited for as a
        // started activity.
        click(home.findViewById(R.id.home_iv_sx));
        Home_ShaiXuan_Activity filter = Screens.awaitOpened(home, Home_ShaiXuan_Activity.class);
        click(filter.findViewById(R.id.rb_nan));
        View bar = filter.findViewById(R.id.seekbar_age);
        // Pressing at the right edge grabs the upper age thumb, which is then dragged to the
        // middle of the bar and released.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2);
        String range = text(filter, R.id.tv_agequjian);
        // The lower bound stays at 18, and the upper bound must land somewhere from 30 to 59. For
        // example, "(18~45)" passes and "(18~60)" fails.
        assertTrue(range, range.matches("\\(18~[3-5]\\d\\)"));
        // Tapping tv_xiuzheng applies the choice and returns to the main screen.
        click(filter.findViewById(R.id.tv_xiuzheng));

        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        // The woman's disappearance is the signal that the filtered list has arrived; the older
        // man must also be gone.
        TestServer.idleUntil(() -> !names(list).contains("女1103"), WAIT);
        assertEquals("男1104", text(row(list, 0), R.id.tab1_name));
        assertFalse(names(list).contains("老男1102"));
        // After a filter is applied, the filter icon on the main screen switches to the marked
        // drawable.
        assertEquals(R.mipmap.home_icon_screen_pre, resId(home, R.id.iv_saixuan));

        // The next start keeps the filter: the marked icon and the stored choice.
        Home_MainActivity again = Robolectric.buildActivity(Home_MainActivity.class).setup().get();
        // A freshly built main screen shows the marked icon without any user action, so the filter
        // must have been stored rather than kept in memory.
        assertEquals(R.mipmap.home_icon_screen_pre, resId(again, R.id.iv_saixuan));
        click(again.findViewById(R.id.home_iv_sx));
        Home_ShaiXuan_Activity reopened = Screens.awaitOpened(again, Home_ShaiXuan_Activity.class);
        // The reopened filter screen must restore both the sex choice and the exact age text from
        // the earlier run.
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_nan)).isChecked());
        assertEquals(range, text(reopened, R.id.tv_agequjian));
    }

    @Test
    public void followFilterAgeIsKeptAtTheNextStart() {
        // The signed-in user follows two women, born 1960 and 1996. Only the younger one fits a
        // range whose upper end is pulled to the middle.
        String me = server.createAccount("13800021005", "pw", "nack_name", "我1005", "sex", "男", "age", "1990-01-01");
        server.follow(me, server.createAccount("13800021006", "pw", "nack_name", "老1006", "sex", "女", "age", "1960-01-01"));
        server.follow(me, server.createAccount("13800021007", "pw", "nack_name", "少1007", "sex", "女", "age", "1996-01-01"));
        Home_MainActivity home = signIn("13800021005", "pw");
        click(home.findViewById(R.id.tab1_gz));
        // The 关注 tab is selected before the filter opens, so the age choice is made for the
        // followed list.
        click(home.findViewById(R.id.home_iv_sx));
        Home_ShaiXuan_Activity filter = Screens.awaitOpened(home, Home_ShaiXuan_Activity.class);
        View bar = filter.findViewById(R.id.seekbar_age);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2);
        click(filter.findViewById(R.id.tv_xiuzheng));

        // The next start lists only the followed users within the kept age range.
        Home_MainActivity again = Robolectric.buildActivity(Home_MainActivity.class).setup().get();
        // The new main screen starts on 推荐, so the 关注 tab is clicked again before its list is
        // read.
        click(again.findViewById(R.id.tab1_gz));
        RecyclerView list = list(page(again, Fragment_Tab1_GZ.class));
        TestServer.idleUntil(() -> !names(list).isEmpty(), WAIT);
        // The comparison is exact: the older user must be missing, and the footer adds nothing
        // because names skips rows without a name view.
        assertEquals(List.of("少1007"), names(list));
    }

    @Test
    public void ageThumbsNeverCross() {
        Home_MainActivity home = signIn("13800021105", "pw");
        click(home.findViewById(R.id.home_iv_sx));
        Home_ShaiXuan_Activity filter = Screens.awaitOpened(home, Home_ShaiXuan_Activity.class);
        View bar = filter.findViewById(R.id.seekbar_age);
        // All touch positions below are fractions of this measured bar width.
        int w = bar.getWidth();
        touch(bar, MotionEvent.ACTION_DOWN, w - 1);   // the upper thumb to the middle
        touch(bar, MotionEvent.ACTION_MOVE, w / 2);
        touch(bar, MotionEvent.ACTION_UP, w / 2);
        // Pressing at x = 1 grabs the lower thumb; the move to the far right passes the upper
        // thumb, which now sits in the middle.
        touch(bar, MotionEvent.ACTION_DOWN, 1);   // the lower thumb flung past it in one move stops on it
        touch(bar, MotionEvent.ACTION_MOVE, w - 1);
        touch(bar, MotionEvent.ACTION_UP, w - 1);
        // After each gesture, the range text must still read lo ≤ hi.
        assertRunsUp(text(filter, R.id.tv_agequjian));
        // A tap without a move goes right to the three-quarter mark, beside the thumbs that were
        // pushed together.
        touch(bar, MotionEvent.ACTION_DOWN, w * 3 / 4);   // a tap right of the joined thumbs takes the upper one
        touch(bar, MotionEvent.ACTION_UP, w * 3 / 4);
        assertRunsUp(text(filter, R.id.tv_agequjian));
        // The lower thumb is grabbed again at a quarter of the width and flung past the upper one.
        touch(bar, MotionEvent.ACTION_DOWN, w / 4);   // flung past again, then back a little, still right of it
        touch(bar, MotionEvent.ACTION_MOVE, w - 1);
        touch(bar, MotionEvent.ACTION_MOVE, w * 7 / 8);
        // The check runs before ACTION_UP, so it covers the thumb's position in the middle of a
        // drag, not only where it is released.
        assertRunsUp(text(filter, R.id.tv_agequjian));
        touch(bar, MotionEvent.ACTION_UP, w * 7 / 8);
    }

    @Test
    public void destinationAndAreaTagFilterTheRecommendedList() {
        Home_MainActivity home = homeWithFix("13800021111", 30.0, 120.0);
        // The 推荐 tab's own text is what shows the current destination or area, so the assertions
        // below read it.
        TextView tjTab = home.findViewById(R.id.tab1_tj);

        // Destination: tap the selected 推荐 tab, pick the first city.
        click(tjTab);
        // Clicking the tab that is already selected opens the destination chooser.
        DaKa_MDD_Activity mdd = Screens.awaitOpened(home, DaKa_MDD_Activity.class);
        RecyclerView cities = mdd.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> cities.getChildCount() > 0, WAIT);
        View city = cities.getChildAt(0);
        // The first city in the chooser supplies the destination title, so the test does not
        // depend on which cities the server lists.
        String title = text(city, R.id.tab3_mdd_title);
        // This account is created after the city list loads, and its travel wish is tied to the
        // chosen city through its id on the server.
        String wants = server.createAccount("13800021112", "pw", "nack_name", "想去1112", "sex", "女", "age", "1996-01-01");
        server.addTravel(wants, server.destinationId(title));
        // Picking the city returns to the main screen and renames the 推荐 tab to the city title.
        click(city.findViewById(R.id.cl_item));
        assertEquals(title, tjTab.getText().toString());
        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        // Only the one user who wants that city may be listed.
        TestServer.idleUntil(() -> names(list).equals(List.of("想去1112")), WAIT);

        // Clean icon: back to every user.
        click(home.findViewById(R.id.tab1_city));
        // After the clean icon is tapped, the tab falls back to 推荐 and more than one user is
        // listed again.
        assertEquals("推荐", tjTab.getText().toString());
        TestServer.idleUntil(() -> names(list).size() > 1, WAIT);

        // Area tag: the list keeps users wanting that area; tapping it again clears it.
        View tags = page(home, Fragment_Tab1_TJ.class).getView().findViewById(R.id.ll_item);
        // The first tag's TextView is the first child of the first child of the tag strip.
        TextView tag = (TextView) ((ViewGroup) ((ViewGroup) tags).getChildAt(0)).getChildAt(0);
        // If that tag names the city used above, the second tag is taken instead. Otherwise the
        // earlier account would also match, and the exact single-name list below could not hold.
        if (tag.getText().toString().equals(title)) tag = (TextView) ((ViewGroup) ((ViewGroup) tags).getChildAt(1)).getChildAt(0);
        String area = tag.getText().toString();
        String wantsArea = server.createAccount("13800021113", "pw", "nack_name", "想去1113", "sex", "女", "age", "1996-01-01");
        server.addTravel(wantsArea, server.destinationId(area));
        // Tapping a tag sets it as the tab text; tapping the same tag again clears it back to 推荐.
        click(tag);
        assertEquals(area, tjTab.getText().toString());
        TestServer.idleUntil(() -> names(list).equals(List.of("想去1113")), WAIT);
        click(tag);
        assertEquals("推荐", tjTab.getText().toString());
    }

    @Test
    public void areaTagTappedAfterADestinationWithoutATag() {
        Home_MainActivity home = homeWithFix("13800021121", 30.0, 120.0);
        // The tag strip is read before the chooser opens; its child count is used as an index into
        // the city list.
        ViewGroup tags = page(home, Fragment_Tab1_TJ.class).getView().findViewById(R.id.ll_item);
        click(home.findViewById(R.id.tab1_tj));
        DaKa_MDD_Activity mdd = Screens.awaitOpened(home, DaKa_MDD_Activity.class);
        RecyclerView cities = mdd.findViewById(R.id.recyclerview);
        // The wait is for the city list to hold more items than there are tags, so that a city at
        // that index exists.
        TestServer.idleUntil(() -> cities.getAdapter().getItemCount() > tags.getChildCount(), WAIT);
        // The current first tag is kept so that the rebuilt strip can be told apart from the old
        // one.
        View before = tags.getChildAt(0);
        click(row(cities, tags.getChildCount()).findViewById(R.id.cl_item));         // past the places the tags show
        // Choosing that city rebuilds the tag strip; the wait ends when its first child is a
        // different view.
        TestServer.idleUntil(() -> tags.getChildAt(0) != before, WAIT);

        TextView tag = (TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        click(tag);
        // Tapping a tag of the rebuilt strip still sets the tab text to that tag.
        assertEquals(tag.getText().toString(), text(home, R.id.tab1_tj));
    }

    @Test
    public void searchByIdFindsTheUserOrNobody() {
        String uid = server.createAccount("13800021202", "pw", "nack_name", "被搜1202", "sex", "女", "age", "1996-01-01");
        Home_MainActivity home = signIn("13800021201", "pw");
        click(home.findViewById(R.id.home_iv_xz));
        Home_Search_Activity search = Screens.awaitOpened(home, Home_Search_Activity.class);
        RecyclerView list = search.findViewById(R.id.recyclerview);

        // The search runs on the uid, typed and followed by Enter.
        enter(search, uid);
        TestServer.idleUntil(() -> names(list).equals(List.of("被搜1202")), WAIT);

        // An id that belongs to no account must show the empty text and hide the list.
        enter(search, "99999999");
        View none = Screens.emptyView(list);
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE, WAIT);
        assertEquals("没有找到相关的人哦", text(none, R.id.tv_no));
        assertEquals(View.GONE, list.getVisibility());
    }

    // ------------------------------------------------------------------ 13-18: a user's profile page

    @Test
    public void profileFromTheListShowsTheUserAndBothPages() {
        // The trailing "intro" pair adds a self-introduction that the profile must show.
        String uid = server.createAccount("13800021302", "pw", "nack_name", "资料1302", "sex", "女", "age", "1996-01-01", "intro", "爱旅行");
        server.addTravel(uid, server.destinationId("大理"));
        server.addPost(uid, "", "第一次打卡");
        Home_MainActivity home = homeWithFix("13800021301", 30.0, 120.0);
        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        // The test relies on the new user being the first row of the recommended list.
        assertEquals("资料1302", text(row(list, 0), R.id.tab1_name));

        click(row(list, 0).findViewById(R.id.cl_item));
        // Screens.nextStarted returns the intent the click started; the profile is then built from
        // that very intent.
        Intent opened = Screens.nextStarted(home);
        assertEquals(Detials_All_Activity.class.getName(), opened.getComponent().getClassName());
        Detials_All_Activity profile = profile(opened);
        assertEquals("资料1302", text(profile, R.id.base_name));
        assertEquals("爱旅行", text(profile, R.id.base_jieshao));
        // Each tab label counts its page's items: one travel wish gives "想去·1" and one post gives
        // "打卡·1".
        assertEquals("想去·1", text(profile, R.id.tab1_gz));
        assertEquals("打卡·1", text(profile, R.id.tab1_tj));
        // ll_bieren is visible on someone else's profile; the next test shows it is gone on one's
        // own.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_bieren).getVisibility());

        // Fragment 0 is the 想去 page and fragment 1 is the 打卡 page, as the row texts below confirm.
        List<Fragment> pages = profile.getSupportFragmentManager().getFragments();
        assertEquals("大理", text(row(list(pages.get(0)), 0), R.id.xiangqu_city));
        click(profile.findViewById(R.id.tab1_tj));
        // Clicking the 打卡 label moves the ViewPager to page 1.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.container)).getCurrentItem());
        assertEquals("第一次打卡", text(row(list(pages.get(1)), 0), R.id.tab3_content));
    }

    @Test
    public void ownProfileHidesTheActionBar() {
        Home_MainActivity home = signIn("13800021303", "pw");
        // Opening the profile of the signed-in user must hide both the action bar and the iv_jubao
        // icon.
        Detials_All_Activity profile = profile(home, server.uidByPhone("13800021303"));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_bieren).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_jubao).getVisibility());
    }

    @Test
    public void followAndUnfollowFromTheProfile() {
        String uid = server.createAccount("13800021402", "pw", "nack_name", "被关注1402", "sex", "女", "age", "1996-01-01");
        Home_MainActivity home = signIn("13800021401", "pw");
        String me = server.uidByPhone("13800021401");
        Detials_All_Activity profile = profile(home, uid);
        // Clicks on iv_header toggle following on this profile.
        View follow = profile.findViewById(R.id.iv_header);

        // Home's 关注 list is taken before the click, so the test checks that a follow made on the
        // profile reloads the main screen's list.
        RecyclerView followed = list(page(home, Fragment_Tab1_GZ.class));

        click(follow);
        // The gray follow icon marks the followed state, and the server's follow_count, held as a
        // string, becomes "1".
        TestServer.idleUntil(() -> resId(profile, R.id.iv_guanzhu) == R.mipmap.message_icon_gary_follow, WAIT);
        assertEquals("1", server.userInfo(me).get("follow_count"));
        TestServer.idleUntil(() -> names(followed).equals(List.of("被关注1402")), WAIT);   // tab 1's 关注 list reloads

        // The second click waits until the view is enabled again after the first request.
        TestServer.idleUntil(follow::isEnabled, WAIT);
        click(follow);
        // The dark icon and a follow_count of "0" mark the unfollowed state.
        TestServer.idleUntil(() -> resId(profile, R.id.iv_guanzhu) == R.mipmap.message_icon_dark_follow, WAIT);
        assertEquals("0", server.userInfo(me).get("follow_count"));
        // Only the footer is left in the 关注 list.
        TestServer.idleUntil(() -> followed.getAdapter().getItemCount() == 1, WAIT);   // the footer alone
    }

    @Test
    public void leaveAMessageNeedsText() {
        String uid = server.createAccount("13800021502", "pw", "nack_name", "留言1502", "sex", "女", "age", "1996-01-01");
        Home_MainActivity home = signIn("13800021501", "pw");
        Detials_All_Activity profile = profile(home, uid);
        Dialog dialog = liuYanDialog(profile);

        // Sending with an empty field shows the toast and sends nothing.
        click(dialog.findViewById(R.id.tv_liuyan));
        assertEquals("请输入留言内容", toast());

        ((EditText) dialog.findViewById(R.id.et_liuyan)).setText("一起去西藏吗");
        click(dialog.findViewById(R.id.tv_liuyan));
        // A sent message puts a time ending in " 已发送" into tv_shijian and disables the input
        // field.
        TestServer.idleUntil(() -> text(dialog, R.id.tv_shijian).endsWith(" 已发送"), WAIT);
        assertFalse(dialog.findViewById(R.id.et_liuyan).isEnabled());
        // The server's message list must contain the text that was sent.
        assertTrue(server.messages().stream().anyMatch(m -> m.toString().contains("一起去西藏吗")));
    }

    @Test
    public void copyADestinationFromAHomeCard() {
        String title = "拉萨";
        String uid = server.createAccount("13800021602", "pw", "nack_name", "卡片1602", "sex", "女", "age", "1996-01-01");
        server.addTravel(uid, server.destinationId(title));
        Home_MainActivity home = homeWithFix("13800021601", 30.0, 120.0);
        String me = server.uidByPhone("13800021601");
        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        // The card is the first child of the first row's tab1_tuoian container, which shows the
        // user's travel wishes.
        View card = ((ViewGroup) row(list, 0).findViewById(R.id.tab1_tuoian)).getChildAt(0);

        card.findViewById(R.id.cl_item).performLongClick();
        // With null as the previous dialog, any showing dialog is accepted.
        Dialog ask = awaitDialog(null);
        assertEquals("添加为我想去的地方？", text(ask, R.id.shuoming));
        click(ask.findViewById(R.id.haode));
        // Confirming adds the city to the viewer's own travel wishes, as the server's user record
        // shows.
        TestServer.idleUntil(() -> "添加成功".equals(toast()), WAIT);
        assertTrue(server.userInfo(me).get("travel").toString().contains(title));

        card.findViewById(R.id.cl_item).performLongClick();
        // Passing the first dialog ensures that a new one is awaited. It then only states that the
        // city is already added, and its buttons are invisible.
        Dialog again = awaitDialog(ask);
        assertEquals("已添加为我想去的地方", text(again, R.id.shuoming));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ll_button).getVisibility());
    }

    @Test
    public void weixinIdOnlyForVip() {
        // The trailing "wx" pair stores the id that only members may copy.
        String uid = server.createAccount("13800021702", "pw", "nack_name", "微信1702", "sex", "女", "age", "1996-01-01", "wx", "wx_1702");
        Home_MainActivity home = signIn("13800021701", "pw");
        Detials_All_Activity profile = profile(home, uid);
        Dialog dialog = sentLiuYan(profile);
        // For a non-member, the ll_chakan row opens the membership screen instead of showing the
        // id.
        click(dialog.findViewById(R.id.ll_chakan));
        assertEquals(Tab4_HuiYuan_Activity.class.getName(), Screens.nextStarted(profile).getComponent().getClassName());

        // A second viewer is made a member on the server before signing in.
        server.setVip(server.createAccount("13800021703", "pw", "nack_name", "会员1703", "sex", "男", "age", "1990-01-01"), true);
        Home_MainActivity vipHome = signIn("13800021703", "pw");
        Detials_All_Activity vipProfile = profile(vipHome, uid);
        click(sentLiuYan(vipProfile).findViewById(R.id.ll_chakan));
        // For a member, the latest dialog shows the stored id; button1 copies it to the clipboard
        // and shows "复制成功".
        Dialog copy = ShadowDialog.getLatestDialog();
        assertEquals("wx_1702", text(copy, R.id.tv_weixin));
        click(copy.findViewById(R.id.button1));
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_1702", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void albumOpensForViewersWithAPhoto() {
        String uid = server.createAccount("13800021802", "pw", "nack_name", "相册1802", "sex", "女", "age", "1996-01-01");
        // addPhoto returns the path that the album intent is expected to carry after the server's
        // base URL.
        String photo = server.addPhoto(uid, "海边");
        server.createAccount("13800021801", "pw", "nack_name", "看客1801", "sex", "男", "age", "1990-01-01");
        // The viewer is given a photo of their own, which is what lets the album open.
        server.addPhoto(server.uidByPhone("13800021801"), "");
        Home_MainActivity home = signIn("13800021801", "pw");
        Detials_All_Activity profile = profile(home, uid);
        ViewGroup gallery = profile.findViewById(R.id.zh_gallery);
        // The gallery must show one photo with its caption, "海边".
        TestServer.idleUntil(() -> gallery.getChildCount() == 1, WAIT);
        assertEquals("海边", text(gallery.getChildAt(0), R.id.tv_text));

        click(gallery.getChildAt(0));
        Intent pager = Screens.nextStarted(profile);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The first image URL is the base URL joined to the photo path.
        assertEquals(server.baseUrl() + photo, ((List<?>) pager.getSerializableExtra("image_urls")).get(0));
        // Building the pager from the captured intent checks that it can start with those extras.
        Robolectric.buildActivity(ImagePagerActivity.class, pager).setup();
    }

    @Test
    public void albumAsksViewersWithoutAPhotoToUploadFirst() throws IOException {
        String uid = server.createAccount("13800021804", "pw", "nack_name", "相册1804", "sex", "女", "age", "1996-01-01");
        // The profile owner has a photo, but this viewer has none yet.
        server.addPhoto(uid, "");
        // Screens.photo provides the file that the picker grid is expected to list.
        File photo = photo("me1803.png");
        com.lcw.library.imagepicker.manager.SelectionManager.getInstance().clearSelection();   // the picker's selection outlives each test's application
        Home_MainActivity home = signIn("13800021803", "pw");
        String me = server.uidByPhone("13800021803");
        // The permissions are granted so that the picker opened from the gate dialog can read the
        // device's images.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Detials_All_Activity profile = profile(home, uid);
        ViewGroup gallery = profile.findViewById(R.id.zh_gallery);
        TestServer.idleUntil(() -> gallery.getChildCount() == 1, WAIT);

        click(gallery.getChildAt(0));
        // No activity is started; a dialog is shown in its place.
        assertNull("no album before an own photo", Screens.nextStarted(profile));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // The dialog's button1 opens the image picker.
        click(gate.findViewById(R.id.button1));
        Edit_Image_Activity picker = Screens.awaitOpened(profile, Edit_Image_Activity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid must hold more than one item before the search for the file begins.
        TestServer.idleUntil(() -> grid.getAdapter().getItemCount() > 1, WAIT);
        // The search starts at position 1. It has no upper bound, so the file must appear in the
        // grid.
        int at = 1;
        while (!photo.getPath().equals(((ImagePickerAdapter) grid.getAdapter()).getMediaFile(at).getPath())) at++;
        click(row(grid, at).findViewById(R.id.iv_item_image));
        Intent preview = Screens.nextStarted(picker);
        // The preview is built by hand from the intent the picker started, because the picker does
        // not run it here.
        Edit_ImagePre_Activity pre = Robolectric.buildActivity(Edit_ImagePre_Activity.class, preview).setup().get();
        click(pre.findViewById(R.id.tv_actionBar_commit));
        // Robolectric does not pass a result between activities built separately, so the preview's
        // result code is handed to the picker by hand.
        shadowOf(picker).receiveResult(preview, shadowOf(pre).getResultCode(), null);
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload is over once the progress dialog shown after the result closes.
        TestServer.idleUntil(() -> !uploading.isShowing(), WAIT);
        assertEquals(2, ((List<?>) server.userInfo(me).get("imgs")).size());   // the avatar and the new photo

        // With a photo of their own, the same tap now starts the album.
        click(gallery.getChildAt(0));   // now the album opens
        assertEquals(ImagePagerActivity.class.getName(), Screens.nextStarted(profile).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Signs in by phone through the login screen (creating the account unless the test made it); returns the main screen. */
    private static Home_MainActivity signIn(String phone, String password) {
        // Accounts missing from the server get a default nickname from the phone's last four
        // digits. For example, 13800021003 gives "用户1003".
        if (server.uidByPhone(phone) == null) server.createAccount(phone, password, "nack_name", "用户" + phone.substring(7), "sex", "女", "age", "1995-06-01");
        // Screens.logIn drives the login screen; the main screen is the activity it ends up
        // starting.
        return Screens.awaitOpened(Screens.logIn(phone, password), Home_MainActivity.class);
    }

    /** Signs in with location granted and the device at (lat, lng); runs the location fix the main screen asks for. */
    private static Home_MainActivity homeWithFix(String phone, double lat, double lng) {
        // The location permissions and a last known GPS fix are set before sign-in, so the
        // location service the main screen starts can read them.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Home_MainActivity home = signIn(phone, "pw");
        Intent service;
        // Started services are taken off the queue until LocationService appears, so other
        // services started first are skipped.
        do service = shadowOf(app()).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(LocationService.class.getName()));
        assertNotNull("location service started", service);
        // The intent is only recorded as started, so the service is created and given its start
        // command by hand.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        RecyclerView list = list(page(home, Fragment_Tab1_TJ.class));
        // The recommended list, which depends on the fix, must show rows before the caller
        // continues.
        TestServer.idleUntil(() -> list.getChildCount() > 0, WAIT);
        return home;
    }

    private static <T extends Fragment> T page(Home_MainActivity home, Class<T> cls) {
        // Tab one is the fragment tagged "tab0"; its pages are its child fragments, searched by
        // class.
        Fragment tab1 = home.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment f : tab1.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        // An AssertionError fails the test when no child fragment has the requested class.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Every list page used here keeps its RecyclerView under the same id.
     */
    private static RecyclerView list(Fragment page) { return page.getView().findViewById(R.id.recyclerview); }

    /** The names on the user cards the list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tab1_name);
            // Only laid-out children are read, and rows without a name view, such as the footer,
            // are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** The filter's age range "(lo~hi)" has lo at most hi. */
    private static void assertRunsUp(String range) {
        // Parentheses are removed and the text is split on "~". For example, "(18~40)" becomes 18
        // and 40.
        String[] ends = range.replaceAll("[()]", "").split("~");
        assertTrue(range, Integer.parseInt(ends[0]) <= Integer.parseInt(ends[1]));
    }

    private static int resId(Activity a, int id) {
        // The shadow reports which resource the ImageView's drawable was created from, so icons
        // are compared by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A fixed 200 ms of main-looper time lets posted work run without waiting on any condition.
     */
    private static void later() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); }

    private static void touch(View v, int action, float x) {
        // Down time and event time are both now; y is the view's middle and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    private static void enter(Activity a, String text) {
        // The query is entered as text and submitted with an Enter key down and up.
        EditText query = a.findViewById(R.id.et_query);
        query.setText(text);
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static Detials_All_Activity profile(Activity from, String uid) {
        // The profile to show is chosen by the "uid" extra.
        return profile(new Intent(from, Detials_All_Activity.class).putExtra("uid", uid));
    }

    /** Opens the profile page; its answer waits (as a real network's does) until the page has been laid out once. */
    private static Detials_All_Activity profile(Intent intent) {
        Detials_All_Activity profile;
        // The server's monitor is held while the activity is built and the looper idled. The
        // profile's data can only arrive after the lock is released, once layout has run.
        synchronized (server) {
            profile = Robolectric.buildActivity(Detials_All_Activity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A non-empty base_name shows that the profile data has arrived.
        TestServer.idleUntil(() -> !text(profile, R.id.base_name).isEmpty(), WAIT);
        return profile;
    }

    private static Dialog awaitDialog(Dialog previous) {
        // The one-element array lets the lambda store the dialog it found, so it can be returned.
        Dialog[] d = new Dialog[1];
        // The wait needs a latest dialog that differs from the previous one and is showing.
        TestServer.idleUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0] != previous && d[0].isShowing(), WAIT);
        return d[0];
    }

    private static Dialog liuYanDialog(Detials_All_Activity profile) {
        // The dialog that was latest before the click is kept, so the wait only accepts a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(profile.findViewById(R.id.ll_lianxi));
        return awaitDialog(before);
    }

    /** Opens the 留言 dialog and sends a message, which shows the WeChat row. */
    private static Dialog sentLiuYan(Detials_All_Activity profile) {
        Dialog dialog = liuYanDialog(profile);
        ((EditText) dialog.findViewById(R.id.et_liuyan)).setText("你好");
        click(dialog.findViewById(R.id.tv_liuyan));
        // The cl_weixin row becomes visible after the message is sent, which the id tests depend
        // on.
        TestServer.idleUntil(() -> dialog.findViewById(R.id.cl_weixin).getVisibility() == View.VISIBLE, WAIT);
        return dialog;
    }
}
