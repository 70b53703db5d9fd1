/*
 * Drives the app's check-in tab end to end under Robolectric against one stub server. Each test
 * seeds accounts, posts, comments or follows through the server and signs in through Screens. It
 * then clicks through the recommended and followed pages, a post's page, the publish screen or the
 * notifications screen, polling with TestServer.idleUntil until the server's answers show in the
 * views. The helpers at the bottom find the tab and its two child pages, count cards, bind rows
 * off-screen, tap views inside rows and carry the destination picker round trip. Every test signs
 * in with its own phone number.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.emptyView;
import static com.belbetro.jianai.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab2.Tab2_ReportActivity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Detials_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_MDD_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Message_Activity;
import com.belbetro.jianai.activity.home.tab3.DaKa_Public_Activity;
import com.belbetro.jianai.activity.home.tab3.Fragment_Tab3_GZ;
import com.belbetro.jianai.activity.home.tab3.Fragment_Tab3_TJ;
import com.belbetro.jianai.adapter.ImagePickerAdapter;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.widget.CityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {
    /**
     * One server for the whole class, taken from TestServer and never reset by code here, so posts
     * made by one test can still be listed in another's recommended page; counts there are given
     * as lower bounds or matched by title.
     */
    private static final StubServer server = TestServer.get();

    /**
     * Screens.freshBus runs before every test; the ReflectiveOperationException it may throw is
     * passed on, so a failure there fails the test instead of being hidden.
     */
    @Before
    public void freshBus() throws ReflectiveOperationException { Screens.freshBus(); }

    /**
     * Twelve posts at one destination exceed a page of ten. After picking that destination the
     * list holds exactly 10 cards, newest first, and one drag at the end brings the last 2 for 12.
     * A destination with no posts shows the empty text, and the reset icon brings back 推荐 and the
     * unfiltered list.
     */
    @Test
    public void recommendedCheckInsPageAndFilterByDestination() {
        String author = server.createAccount("13800040001", "pw", "nack_name", "喀纳斯客", "sex", "男", "age", "1990-01-01");
        for (int i = 1; i <= 12; i++) server.addPost(author, server.destinationId("喀纳斯"), "喀纳斯第" + i + "天");
        Home_MainActivity home = Screens.signIn("13800040002", "pw");
        Fragment tab3 = tab3(home);
        Fragment tj = page(tab3, Fragment_Tab3_TJ.class);
        RecyclerView list = list(tj);
        // At least ten rather than exactly ten, since posts from every test share the unfiltered
        // list.
        TestServer.idleUntil(() -> cards(list) >= 10, 10000);

        click(tab3.getView().findViewById(R.id.tab1_tj));   // "推荐" again: pick a destination
        pickDestination(Screens.awaitOpened(home, DaKa_MDD_Activity.class), "喀纳斯");
        // Exactly 10: the first page of the filtered list, with 12 matching posts available.
        TestServer.idleUntil(() -> cards(list) == 10, 10000);
        assertEquals("喀纳斯", text(tab3.getView(), R.id.tab1_tj));
        assertEquals("喀纳斯第12天", text(row(list, 0), R.id.tab3_content));

        // Position 10 is the footer here (cards 0 to 9 plus the footer make 11 rows), so the drag
        // below happens at the list's end.
        list.scrollToPosition(10);                                   // drag on at the end: the next page
        swipeUp(list);
        TestServer.idleUntil(() -> cards(list) == 12, 10000);

        click(tab3.getView().findViewById(R.id.tab1_tj));   // a destination nobody checked in at
        pickDestination(Screens.awaitOpened(home, DaKa_MDD_Activity.class), "开罗");
        TestServer.idleUntil(() -> emptyView(list(tj)).isShown(), 10000);
        assertEquals("暂无内容，换个目的地看看", text(emptyView(list(tj)), R.id.tv_no));

        // The reset restores the 推荐 title at once, asserted before any wait, while the reload is
        // awaited afterwards.
        click(tab3.getView().findViewById(R.id.iv_city_reset));
        assertEquals("推荐", text(tab3.getView(), R.id.tab1_tj));
        TestServer.idleUntil(() -> cards(list) >= 10, 10000);
    }

    /**
     * An account that follows nobody sees the followed page's empty text. Following the author
     * from the post's page is enough, with no manual refresh, for the followed page to list that
     * author's one post.
     */
    @Test
    public void followedCheckInsListThePeopleIFollow() {
        String author = server.createAccount("13800040011", "pw", "nack_name", "被关注者", "sex", "男", "age", "1990-01-01");
        server.addPost(author, "", "关注的人的打卡");
        Home_MainActivity home = Screens.signIn("13800040012", "pw");
        Fragment tab3 = tab3(home);
        click(tab3.getView().findViewById(R.id.tab1_gz));
        Fragment gz = page(tab3, Fragment_Tab3_GZ.class);
        TestServer.idleUntil(() -> emptyView(list(gz)).isShown(), 10000);
        assertEquals("这里还没有你关心的人哦", text(emptyView(list(gz)), R.id.tv_no));

        // Follow the author from the post's page: the followed list reloads with the post.
        DaKa_Detials_Activity detail = openCard(home, page(tab3, Fragment_Tab3_TJ.class), "关注的人的打卡");
        // The post is opened from the recommended page because the followed page is still empty;
        // the follow control sits on the post's own screen.
        click(detail.findViewById(R.id.ll_guanzhu));
        // list(gz) is looked up again on each poll; one card is expected, the followed author's
        // only post.
        TestServer.idleUntil(() -> cards(list(gz)) == 1, 10000);
        assertEquals("被关注者", text(row(list(gz), 0), R.id.tab3_name));
    }

    /**
     * Eleven posts from a followed author fill a page of ten plus one on the next. A failed
     * refresh must leave the ten rows in place and raise a toast. A failed next-page load must not
     * stop a later attempt from loading the eleventh card.
     */
    @Test
    public void followedCheckInsNextPageAfterAFailedOne() {
        String author = server.createAccount("13800040081", "pw", "nack_name", "连载者", "sex", "男", "age", "1990-01-01");
        for (int i = 1; i <= 11; i++) server.addPost(author, "", "连载第" + i + "天");
        Home_MainActivity home = Screens.signIn("13800040082", "pw");
        // The follow is recorded on the server after sign-in but before the followed tab is
        // opened, so its first load already includes the author.
        server.follow(server.uidByPhone("13800040082"), author);
        Fragment tab3 = tab3(home);
        click(tab3.getView().findViewById(R.id.tab1_gz));
        RecyclerView list = list(page(tab3, Fragment_Tab3_GZ.class));
        TestServer.idleUntil(() -> cards(list) == 10, 10000);
        // The server's next ReachList request fails once. The toast count is read first, so the
        // wait below ends only on a toast raised by this refresh.
        server.failNext("ReachList");                                // a failed refresh keeps the rows shown
        int toasts = ShadowToast.shownToastCount();
        Screens.pullToRefresh(page(tab3, Fragment_Tab3_GZ.class).getView().findViewById(R.id.swipeRefreshLayout));
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Still 10 after the failed refresh: the earlier rows must not be cleared.
        assertEquals(10, cards(list));
        server.failNext("ReachList");                                // the next page fails once, then loads
        // Scroll and drag are repeated inside the poll. The first drag meets the injected failure,
        // and a later one must still fetch the page, reaching 11 cards.
        TestServer.idleUntil(() -> { list.scrollToPosition(10); swipeUp(list); return cards(list) == 11; }, 10000);
        // Row 10 is the eleventh card, the oldest post 连载第1天, since the list is newest first.
        assertEquals("连载第1天", text(row(list, 10), R.id.tab3_content));
    }

    /**
     * Writes two blank PNGs into the public pictures directory for the publish screen's gallery to
     * list. The test ticks both, adds text and a destination, unticks one and publishes. The
     * recommended list then shows the new post first with its destination, and its page reports
     * one photo, so only the ticked photo was sent.
     */
    @Test
    public void publishCheckInWithPhotoTextAndDestination() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trip.png");
        File other = new File(photo.getParentFile(), "trip2.png");
        photo.getParentFile().mkdirs();
        // ImageIO runs on the test JVM; the two sizes, 60 by 80 and 80 by 60, only make two
        // distinct image files for the gallery.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", other);
        Home_MainActivity home = Screens.signIn("13800040021", "pw");
        Fragment tj = page(tab3(home), Fragment_Tab3_TJ.class);
        click(tj.getView().findViewById(R.id.iv_fabu));
        // A one-element array lets the lambda below store the intent it found, since locals
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = Screens.nextStarted(home)) != null, 10000);
        // The publish screen is built from the captured intent, which gives the test an
        // ActivityController it can pause, stop and restart around the destination picker.
        ActivityController<DaKa_Public_Activity> screen = Robolectric.buildActivity(DaKa_Public_Activity.class, next[0]).setup();
        DaKa_Public_Activity publish = screen.get();
        TextView commit = publish.findViewById(R.id.tv_actionBar_commit);
        // The commit button stays disabled until a photo is ticked.
        assertFalse(commit.isEnabled());                             // no photo yet

        RecyclerView gallery = publish.findViewById(R.id.recyclerView);
        // More than 2 items are awaited because both searches below start at position 1, skipping
        // position 0.
        TestServer.idleUntil(() -> gallery.getAdapter().getItemCount() > 2, 10000);
        ImagePickerAdapter photos = (ImagePickerAdapter) gallery.getAdapter();
        // Each written photo's position is found by comparing its path with the adapter's media
        // file at successive positions.
        int at = 1, second = 1;
        while (!photo.getPath().equals(photos.getMediaFile(at).getPath())) at++;
        while (!other.getPath().equals(photos.getMediaFile(second).getPath())) second++;
        tap(gallery, at, R.id.iv_item_check);
        tap(gallery, second, R.id.iv_item_check);
        // The commit label counts ticked photos: two ticks give 确定 2.
        assertEquals("确定 2", commit.getText().toString());

        ((EditText) publish.findViewById(R.id.ed_content)).setText("洱海边的日落");
        // Picking a destination takes the publish screen through pause, stop and back; the text
        // and ticks set before must survive that.
        pickDestination(screen, "丽江");
        // Tapping the same tick again clears it: the count falls from 2 to 1 and one photo keeps
        // the button enabled.
        tap(gallery, second, R.id.iv_item_check);                    // un-ticked again
        assertTrue(commit.isEnabled());
        assertEquals("确定 1", commit.getText().toString());
        // A second pick replaces the first, so tv_city shows 大理, not 丽江.
        pickDestination(screen, "大理");
        assertEquals("大理", text(publish.getWindow().getDecorView(), R.id.tv_city));
        click(commit);
        // Publishing finishes the screen; waiting on isFinishing means the server's reply has been
        // handled before the toast is read.
        TestServer.idleUntil(publish::isFinishing, 10000);
        assertEquals("发布成功", toast());

        RecyclerView list = list(tj);                                // the list reloads with the new post first
        // Waits until the newest card is this post, since the list may still show older cards
        // before it reloads.
        TestServer.idleUntil(() -> cards(list) > 0 && "洱海边的日落".equals(text(row(list, 0), R.id.tab3_content)), 10000);
        assertEquals("大理", text(row(list, 0), R.id.tab3_city));
        DaKa_Detials_Activity detail = openCard(home, tj, "洱海边的日落");   // only the ticked photo was sent
        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() > 1, 10000);
        // 1/1 on the first detail row shows the post carries a single photo, the one still ticked.
        assertEquals("1/1", text(row(rows, 0), R.id.tab3_detial_num));
    }

    /**
     * Seeds one post with a top-level comment and two replies under it, then opens the post as a
     * third account. The header counts all three, the comment shows one reply with an expander,
     * and a refresh keeps one chip per hot phrase. Replying to the author's reply fills the hint
     * with the author's name and adds to that comment's thread without changing the comment's
     * author.
     */
    @Test
    public void readPostWithCommentsAndReplies() {
        String author = server.createAccount("13800040031", "pw", "nack_name", "作者031", "sex", "女", "age", "1992-01-01");
        String fan = server.createAccount("13800040032", "pw", "nack_name", "粉丝032", "sex", "男", "age", "1992-01-01");
        String rid = server.addPost(author, server.destinationId("丽江"), "丽江古城");
        // The id returned for this comment is the parent passed to the two replies below.
        String pid = server.comment(fan, rid, "", "去过吗");
        server.comment(author, rid, pid, "去过");
        server.comment(fan, rid, pid, "好玩吗");
        Home_MainActivity home = Screens.signIn("13800040033", "pw");
        DaKa_Detials_Activity detail = openCard(home, page(tab3(home), Fragment_Tab3_TJ.class), "丽江古城");

        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 3, 10000);   // header, 1 comment, footer
        assertEquals("作者031", text(detail.getWindow().getDecorView(), R.id.tv_name));
        View header = row(rows, 0);
        assertEquals("丽江古城", text(header, R.id.tab3_content));
        assertEquals("丽江", text(header, R.id.tab3_city));
        assertEquals("1/1", text(header, R.id.tab3_detial_num));
        // 评论·3 counts the comment and both replies, 1 + 2, not only top-level comments.
        assertEquals("评论·3", text(header, R.id.tab3_pinglun));
        View comment = row(rows, 1);
        assertEquals("去过吗", text(comment, R.id.tab3_content));
        // With two replies seeded, the folded thread shows one and the expander reads 展开1条回复.
        assertEquals("展开1条回复", text(comment, R.id.tab3_zankaishouqi));
        ListView replies = comment.findViewById(R.id.tab3_listview);
        assertEquals(1, replies.getAdapter().getCount());
        // Clicking the expander grows the same ListView's adapter from 1 reply to 2.
        click(comment.findViewById(R.id.tab3_zankaishouqi));
        assertEquals(2, replies.getAdapter().getCount());
        ViewGroup phrases = detail.findViewById(R.id.home_horizontal);
        int chips = phrases.getChildCount();
        assertTrue(chips > 0);                                       // hot phrases, one chip each after a refresh
        // The refresh must not add a second set of chips: the chip count before is compared with
        // the count after.
        Screens.pullToRefresh(detail.findViewById(R.id.swipeRefreshLayout));
        // The expander on the rebound comment row being visible again signals that the reload
        // finished.
        Screens.waitFor(() -> row(rows, 1).findViewById(R.id.tab3_zankaishouqi).getVisibility() == View.VISIBLE);   // reloaded
        assertEquals(chips, phrases.getChildCount());

        ListView shown = row(rows, 1).findViewById(R.id.tab3_listview);
        // The first reply is the author's 去过; clicking its cl_item starts a reply to its writer,
        // as the hint check below confirms.
        click(shown.getAdapter().getView(0, null, shown).findViewById(R.id.cl_item));   // reply to the author's reply
        EditText input = detail.findViewById(R.id.chatBoardEdit);
        assertEquals("回复作者031：", input.getHint().toString());
        input.setText("我也去过");
        click(detail.findViewById(R.id.btn_send));
        TestServer.idleUntil(() -> "回复成功".equals(toast()), 10000);
        View replied = row(rows, 1);
        // The comment row is bound again after the reply; its name stays the fan's and tab3_zuozhe
        // stays gone, so the reply must not overwrite the comment's own fields.
        assertEquals("粉丝032", text(replied, R.id.tab3_name));      // the comment keeps its author
        assertEquals(View.GONE, replied.findViewById(R.id.tab3_zuozhe).getVisibility());
        ListView thread = replied.findViewById(R.id.tab3_listview);
        // The new reply is third in the thread, after the two seeded ones, and tab3_name2 shows
        // 作者031, the one replied to.
        assertEquals("作者031", text(thread.getAdapter().getView(2, null, thread), R.id.tab3_name2));
    }

    /**
     * Starts from a post with no comments. A blank comment is refused with a toast, and a real one
     * becomes row 1 and raises the header's count. A reply to it, typed key by key with its space
     * kept, goes into its thread. Tapping the first hot phrase posts that phrase as a comment.
     */
    @Test
    public void commentReplyAndHotPhrase() {
        String author = server.createAccount("13800040041", "pw", "nack_name", "作者041", "sex", "女", "age", "1992-01-01");
        server.addPost(author, "", "无人评论的打卡");
        // The pairs after the password give the signed-in account the nick name that the reply
        // hint shows below.
        Home_MainActivity home = Screens.signIn("13800040042", "pw", "nack_name", "评论者042", "sex", "男", "age", "1992-01-01");
        DaKa_Detials_Activity detail = openCard(home, page(tab3(home), Fragment_Tab3_TJ.class), "无人评论的打卡");
        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        // Two rows: the header and one row holding the no-comments text.
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 2, 10000);
        assertEquals("还没人评论哟，快来抢沙发！", text(row(rows, 1), R.id.tv_no));
        EditText input = detail.findViewById(R.id.chatBoardEdit);

        // Three spaces count as blank; the toast is read at once, with no wait for the server.
        input.setText("   ");                                        // blank text is refused
        click(detail.findViewById(R.id.btn_send));
        assertEquals("内容不能为空", toast());

        input.setText("真好看");
        click(detail.findViewById(R.id.btn_send));
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 3, 10000);
        assertEquals("评论成功", toast());
        assertEquals("真好看", text(row(rows, 1), R.id.tab3_content));
        // The header count rises to 评论·1 after the first comment.
        assertEquals("评论·1", text(row(rows, 0), R.id.tab3_pinglun));

        tap(rows, 1, R.id.cl_item);                                  // reply to that comment
        assertEquals("回复评论者042：", input.getHint().toString());
        type(input, "谢 谢");                                         // a space between the words
        assertEquals("谢 谢", input.getText().toString());
        click(detail.findViewById(R.id.btn_send));
        TestServer.idleUntil(() -> "回复成功".equals(toast()), 10000);
        // The reply goes into row 1's thread, which is bound again on each poll so its count is
        // current.
        TestServer.idleUntil(() -> ((ListView) row(rows, 1).findViewById(R.id.tab3_listview)).getAdapter().getCount() == 1, 10000);

        ViewGroup phrases = detail.findViewById(R.id.home_horizontal);
        String phrase = text(phrases.getChildAt(0), R.id.tv_value);
        click(phrases.getChildAt(0));
        // Four rows: header, the phrase comment, the earlier comment below it, and the footer.
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 4, 10000);
        assertEquals(phrase, text(row(rows, 1), R.id.tab3_content));
        // 评论·3 counts the two comments and the one reply: 2 + 1.
        assertEquals("评论·3", text(row(rows, 0), R.id.tab3_pinglun));
    }

    /**
     * On another account's post the more icon starts the report screen. On the signed-in account's
     * own post it asks to confirm a delete instead. Confirming finishes the post's page, raises a
     * toast and reloads the recommended list without the post.
     */
    @Test
    public void onlyTheAuthorDeletesAPostOthersReportIt() {
        String other = server.createAccount("13800040051", "pw", "nack_name", "别人051", "sex", "女", "age", "1992-01-01");
        server.addPost(other, "", "别人的打卡");
        Home_MainActivity home = Screens.signIn("13800040052", "pw");
        // Added after sign-in with the id looked up by phone, so it is newer than 别人的打卡 and sits
        // above it until deleted.
        server.addPost(server.uidByPhone("13800040052"), "", "我的打卡");
        Fragment tj = page(tab3(home), Fragment_Tab3_TJ.class);
        DaKa_Detials_Activity theirs = openCard(home, tj, "别人的打卡");
        click(theirs.findViewById(R.id.iv_more));
        // Only the class named by the started intent is checked; the report screen is not built.
        assertEquals(Tab2_ReportActivity.class.getName(), Screens.nextStarted(theirs).getComponent().getClassName());

        DaKa_Detials_Activity mine = openCard(home, tj, "我的打卡");
        click(mine.findViewById(R.id.iv_more));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条打卡内容吗？", ((TextView) confirm.findViewById(R.id.dialog_showmessage)).getText().toString());
        click(confirm.findViewById(R.id.button2));
        TestServer.idleUntil(mine::isFinishing, 10000);
        assertEquals("删除成功", toast());
        RecyclerView list = list(tj);                                // the list reloads without it
        // With its own post deleted, 别人的打卡 must be the newest card again.
        TestServer.idleUntil(() -> cards(list) > 0 && "别人的打卡".equals(text(row(list, 0), R.id.tab3_content)), 10000);
    }

    /**
     * A comment on the signed-in account's post shows as a notice with a visible reply view.
     * Replying opens the input, sends the typed text and hides that view. It must stay hidden when
     * the row is bound again.
     */
    @Test
    public void readCheckInNotificationsAndReply() {
        String fan = server.createAccount("13800040061", "pw", "nack_name", "粉丝061", "sex", "男", "age", "1992-01-01");
        String me = server.createAccount("13800040062", "pw", "nack_name", "作者062", "sex", "女", "age", "1992-01-01");
        String rid = server.addPost(me, "", "求评论");
        server.comment(fan, rid, "", "拍得真好");
        Home_MainActivity home = Screens.signIn("13800040062", "pw");
        click(tab3(home).getView().findViewById(R.id.rl_message));
        DaKa_Message_Activity messages = Screens.awaitOpened(home, DaKa_Message_Activity.class);
        RecyclerView rows = messages.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 2, 10000);   // one notice and the footer
        View notice = row(rows, 0);
        assertEquals("粉丝061", text(notice, R.id.tab3_name));
        assertEquals("拍得真好", text(notice, R.id.tab3_content));
        View reply = notice.findViewById(R.id.tab3_huifu);
        assertEquals(View.VISIBLE, reply.getVisibility());

        click(reply);
        // The view lldasdjaskdlas must be shown once the reply view is clicked, before any text is
        // typed.
        assertTrue(messages.findViewById(R.id.lldasdjaskdlas).isShown());
        EditText input = messages.findViewById(R.id.chatBoardEdit);
        type(input, "谢谢 夸奖");                                     // a space between the words
        assertEquals("谢谢 夸奖", input.getText().toString());
        click(messages.findViewById(R.id.btn_send));
        // The clicked row's reply view becomes INVISIBLE, not GONE, once the reply succeeds.
        TestServer.idleUntil(() -> reply.getVisibility() == View.INVISIBLE, 10000);
        assertEquals("回复成功", toast());
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.tab3_huifu).getVisibility());   // bound again, as when scrolled back
    }

    /**
     * Eleven comments make eleven notices, one more than a page of ten. A failed next-page request
     * must not stop a later one from adding the eleventh.
     */
    @Test
    public void notificationsNextPageAfterAFailedOne() {
        String fan = server.createAccount("13800040091", "pw", "nack_name", "粉丝091", "sex", "男", "age", "1992-01-01");
        String me = server.createAccount("13800040092", "pw", "nack_name", "作者092", "sex", "女", "age", "1992-01-01");
        String rid = server.addPost(me, "", "常有人评论");
        for (int i = 1; i <= 11; i++) server.comment(fan, rid, "", "评论" + i);
        Home_MainActivity home = Screens.signIn("13800040092", "pw");
        click(tab3(home).getView().findViewById(R.id.rl_message));
        DaKa_Message_Activity messages = Screens.awaitOpened(home, DaKa_Message_Activity.class);
        RecyclerView rows = messages.findViewById(R.id.recyclerview);
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 11, 10000);   // ten notices and the footer
        server.failNext("reachMsgList");                             // the next page fails once, then loads
        // Each poll binds row 0 and row 10, the footer at that point, and waits for 12 rows. The
        // attempt that meets the injected failure must therefore be followed by one that succeeds.
        TestServer.idleUntil(() -> { Screens.row(rows, 0); Screens.row(rows, 10); return rows.getAdapter().getItemCount() == 12; }, 10000);
        // Row 10 is now the eleventh notice, 评论1, from the oldest comment.
        assertEquals("评论1", text(row(rows, 10), R.id.tab3_content));
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        Home_MainActivity home = Screens.signIn("13800040071", "pw");
        click(tab3(home).getView().findViewById(R.id.rl_message));
        DaKa_Message_Activity messages = Screens.awaitOpened(home, DaKa_Message_Activity.class);
        TestServer.idleUntil(() -> emptyView(messages.findViewById(R.id.recyclerview)).isShown(), 10000);
        assertEquals("暂无通知，多发布打卡可以收获评论～", text(emptyView(messages.findViewById(R.id.recyclerview)), R.id.tv_no));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens tab 3 (打卡) of the main screen and waits for its two pages. */
    private static Fragment tab3(Home_MainActivity home) {
        // The fragment is looked up under the tag tab2 after clicking home_tab3; this tag must
        // match the one the main screen gives the fragment.
        click(home.findViewById(R.id.home_tab3));
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab2");
        // Two child fragments mean both pages are attached, so page() can find either; this wait
        // allows 5 seconds, not the 10 given to server loads.
        TestServer.idleUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2, 5000);
        return tab;
    }

    private static Fragment page(Fragment tab3, Class<? extends Fragment> type) {
        // Returns the first child fragment of the given type; a missing page fails the test with
        // its class name.
        for (Fragment f : tab3.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment page) { return page.getView().findViewById(R.id.recyclerview); }

    /** Check-in cards shown (the list's last row is its footer). */
    private static int cards(RecyclerView list) { return list.getAdapter().getItemCount() - 1; }

    /**
     * Casts the found view to TextView, so a wrong id fails with ClassCastException or
     * NullPointerException.
     */
    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /** Drags a finger up the view and lets go, as a user does to see more. */
    private static void swipeUp(View view) {
        // All events share one down time t, as the events of one gesture must, while event times
        // step by 40 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            // Seven events: a down at y 300, five moves, then an up at y 60 (300 - 6 × 40), so the
            // finger travels 240 pixels upward at x 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, action, 100, 300 - i * 40, 0));
        }
        // Runs queued and delayed main-thread work for two seconds after the gesture.
        idle(2000);
    }

    /** Types the text a key at a time where the caret is, as the keyboard does. */
    private static void type(EditText input, String text) {
        // Each character goes in at the selection start, clamped to 0 because getSelectionStart
        // returns -1 without a selection. For 谢 谢, three inserts follow the caret in turn.
        for (char c : text.toCharArray()) input.getText().insert(Math.max(0, input.getSelectionStart()), String.valueOf(c));
    }

    /**
     * Advances the Robolectric main looper by ms, running whatever falls due in that span.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Taps the recommended card with this title (the list loads first) and opens the post. */
    private static DaKa_Detials_Activity openCard(Activity home, Fragment tj, String title) {
        RecyclerView list = list(tj);
        // at is an array so the lambda can record the index it finds.
        int[] at = {-1};
        TestServer.idleUntil(() -> {
            // Scans only cards, not the footer, stopping at the first title match; the poll
            // repeats until the list has loaded that card.
            for (int i = 0; i < cards(list) && at[0] < 0; i++) if (title.equals(text(row(list, i), R.id.tab3_content))) at[0] = i;
            return at[0] >= 0;
        }, 10000);
        tap(list, at[0], R.id.tab3_cardview);
        return Screens.awaitOpened(home, DaKa_Detials_Activity.class);
    }

    /** From the publish screen: opens the destination picker, picks the destination and comes back. */
    private static void pickDestination(ActivityController<DaKa_Public_Activity> publish, String title) {
        // publish.get() is called each time to get the controller's activity.
        click(publish.get().findViewById(R.id.ll_public_mdd));
        DaKa_MDD_Activity mdd = Screens.awaitOpened(publish.get(), DaKa_MDD_Activity.class);
        // While the picker is in front, the publish screen is paused and stopped. After the pick
        // it is restarted, started and resumed, the lifecycle of a screen brought back from behind
        // another.
        publish.pause().stop();
        pickDestination(mdd, title);
        publish.restart().start().resume();
    }

    /** Taps the destination with this title in the destination picker. */
    private static void pickDestination(DaKa_MDD_Activity mdd, String title) {
        RecyclerView cities = mdd.findViewById(R.id.recyclerview);
        List<Tab3_Mdd_Child> data = ((CityAdapter) cities.getAdapter()).getData();
        // The list from getData is checked on every poll until the picker's load has filled it.
        TestServer.idleUntil(() -> !data.isEmpty(), 10000);
        int at = 0;
        while (!title.equals(data.get(at).getTitle())) at++;
        tap(cities, at, R.id.cl_item);
    }

    /** The row the list's adapter binds at position: what the list shows there, laid out or not (the main screen's
     *  lists are not laid out again while another screen is in front). */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound on each call, so the view reflects the adapter's
        // current data even when the list has not laid itself out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** Clicks the view id of the row at position. */
    private static void tap(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Clicks the row itself when its own id matches, else the view found inside it.
        click((row.getId() == id ? row : row.findViewById(id)));
    }
}
