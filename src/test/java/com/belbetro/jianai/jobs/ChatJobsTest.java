/*
 * Robolectric tests of the chat features. Each test signs in against TestServer accounts and acts
 * through the real screens: reporting and blocking a user, pruning the interested list, unread
 * counts and deleting rows, free and paid unlocking, text, image, voice and sticker messages, the
 * help chat, background notifications and notification settings, plus two input rules. Every
 * activity controller a test opens is kept in opened, so tab2 finds home at index 0 and close
 * destroys the screens in reverse after each test. logIn creates MessageService by hand and binds
 * it for Home.
 */
package com.belbetro.jianai.jobs;

import static com.belbetro.jianai.Screens.click;
import static com.belbetro.jianai.Screens.row;
import static com.belbetro.jianai.Screens.toast;
import static com.belbetro.jianai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.Screens;
import com.belbetro.jianai.TestServer;
import com.belbetro.jianai.activity.home.Home_MainActivity;
import com.belbetro.jianai.activity.home.tab2.Fragment_Chat_Voice;
import com.belbetro.jianai.activity.home.tab2.Fragment_Tab2_LiuYan;
import com.belbetro.jianai.activity.home.tab2.Fragment_Tab2_Message;
import com.belbetro.jianai.activity.home.tab2.Tab2_Chat_Activity;
import com.belbetro.jianai.activity.home.tab2.Tab2_ReportActivity;
import com.belbetro.jianai.activity.home.tab2.Tab2_Voice_Activity;
import com.belbetro.jianai.activity.home.tab4.Detials_All_Activity;
import com.belbetro.jianai.activity.home.tab4.Edit_Image_Activity;
import com.belbetro.jianai.activity.home.tab4.Tab4_HuiYuan_Activity;
import com.belbetro.jianai.activity.login.Login_Phone_Activity;
import com.belbetro.jianai.activity.setting.Mine_SettingActivity;
import com.belbetro.jianai.emojicon.EmojiconsFragment;
import com.belbetro.jianai.service.MessageService;
import com.belbetro.jianai.utils.ApiRequests;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * A static field, so the server and its URL properties exist before the first test builds any
     * screen.
     */
    private static final StubServer server = TestServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order their screens were built; index 0 is home after signIn or logIn.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<MessageService> chatService;
    /**
     * Uid of the account signed in last; logIn sets it, so after the sticker test's second sign-in
     * it names the peer.
     */
    private String me;

    // ---------------------------------------------------------------- jobs

    @Test
    public void reportUserWithReasonAndPhoto() {                                  // job 19
        // Signed in as VIP, so the conversation opens without the unlock dialog.
        signIn("13800030191", true);
        String peer = peer("13800030192", "阿强");
        Tab2_Chat_Activity chat = openChat(peer, "在吗");
        Tab2_ReportActivity report = menu(chat, chat.findViewById(R.id.iv_more), R.id.tv_jubao, Tab2_ReportActivity.class);
        // The title carries the nickname that was given to peer().
        assertEquals("举报用户【阿强】", ((TextView) report.findViewById(R.id.tv_middle_center)).getText().toString());
        click(report.findViewById(R.id.cb_2));
        // The first child of ll_jitu opens the picker; once a photo is picked, the strip holds two
        // children.
        pickImage(report, ((ViewGroup) report.findViewById(R.id.ll_jitu)).getChildAt(0));
        waitFor(() -> ((ViewGroup) report.findViewById(R.id.ll_jitu)).getChildCount() == 2);
        click(report.findViewById(R.id.tv_report_commit));
        waitFor(() -> report.isFinishing());
        assertEquals("举报成功", toast());
        // The last report filed is read, since the one server serves every test.
        Map<String, Object> filed = server.reports().get(server.reports().size() - 1);
        assertEquals(peer, filed.get("uid"));
        // The stored reason is the label of the ticked checkbox, not an index.
        assertEquals(((TextView) report.findViewById(R.id.cb_2)).getText().toString(), filed.get("title"));
        assertTrue(filed.get("img").toString().startsWith("/uploads/"));
    }

    @Test
    public void blockFromChatClosesItAndDropsTheConversation() {                   // job 20
        signIn("13800030201", true);
        String peer = peer("13800030202", "阿黑");
        Tab2_Chat_Activity chat = openChat(peer, "加个好友");
        click(chat.findViewById(R.id.iv_more));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_lahei));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        waitFor(chat::isFinishing);
        assertEquals("已拉黑", toast());
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        // The count drops from 2 to 0: a list with no conversations has no footer either.
        assertEquals(0, rows.getAdapter().getItemCount());
        server.sendChat(peer, me, "还在吗");                                       // a blocked user's messages no longer arrive
        // One second of looper time and real time, long enough for the message to arrive if it
        // were delivered.
        sleepIdle(1000);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void blockFromProfileDropsTheConversation() {                          // job 20, from the profile
        signIn("13800030203", false);
        String peer = peer("13800030204", "阿白");
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        server.sendChat(peer, me, "你好");
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Tapping the avatar opens the profile from home, which is the list's context.
        click(row(rows, 0).findViewById(R.id.iv_header));
        Detials_All_Activity profile = open((Activity) rows.getContext(), Detials_All_Activity.class);
        // Waits for the menu icon to become visible before tapping it.
        waitFor(() -> profile.findViewById(R.id.iv_titlebar_sz).getVisibility() == View.VISIBLE);
        click(profile.findViewById(R.id.iv_titlebar_sz));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_lahei));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
        waitFor(profile::isFinishing);
        assertEquals("已拉黑", toast());
        // The list was built before the profile opened, and it reflects the block once the profile
        // closes.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void pruneInterestedList() {                                            // job 21
        Home_MainActivity home = signIn("13800030211", false);
        // The interest is recorded on the server before the tab opens, so the first load lists it.
        server.interest(me, peer("13800030212", "小雨"));
        Fragment_Tab2_LiuYan page = tab2(Fragment_Tab2_LiuYan.class);
        RecyclerView rows = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);                        // the row and the footer
        View row = row(rows, 0);
        assertEquals("小雨", text(row, R.id.tv_name));
        Screens.longPress(row.findViewById(R.id.cl_item));
        assertEquals(null, Screens.nextStarted(home));                                // no profile opens under the dialog
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消感兴趣 小雨", text(confirm.getWindow().getDecorView(), R.id.dialog_showmessage));
        click(confirm.findViewById(R.id.button2));
        // Only the footer is left once the peer is removed.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void conversationsShowUnreadBadgeAndDeleteBySwipe() {                  // job 22
        Home_MainActivity home = signIn("13800030221", true);
        String peer = peer("13800030222", "小林");
        Fragment_Tab2_Message list = tab2(Fragment_Tab2_Message.class);
        // Two messages from the same peer make one row with count 2, showing the later message.
        server.sendChat(peer, me, "你好呀");
        server.sendChat(peer, me, "在忙吗");
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
        // The row count and the badge are both polled, since the second message may arrive after
        // the row appears.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && text(row(rows, 0), R.id.tv_num).equals("2"));
        View row = row(rows, 0);
        assertEquals("小林", text(row, R.id.tv_name));
        assertEquals("在忙吗", text(row, R.id.tv_content));
        // The home tab badge shows the same 2.
        assertEquals("2", text(home, R.id.tv_unread));
        click(row.findViewById(R.id.cl_item));                                       // reading the chat clears its count
        open(home, Tab2_Chat_Activity.class);
        // The refresh reloads the rows, after which the count badge is hidden.
        Screens.pullToRefresh(list.getView().findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> row(rows, 0).findViewById(R.id.tv_num).getVisibility() == View.GONE);
        // tv_shanchu deletes the row at once, with no confirm dialog.
        click(row(rows, 0).findViewById(R.id.tv_shanchu));
        assertFalse(rows.isShown());                                                 // no rows: the empty view instead
        assertTrue(Screens.emptyView(rows).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void unlockFreeOnceThenVipPage() {                                      // job 23
        // Not VIP: rows stay locked, and their text stays hidden, until they are unlocked.
        Home_MainActivity home = signIn("13800030231", false);
        String first = peer("13800030232", "小北"), second = peer("13800030233", "小南");
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        server.sendChat(first, me, "你好");
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View row = row(rows, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_suo).getVisibility());
        assertFalse(text(row, R.id.tv_content).contains("你好"));
        click(row.findViewById(R.id.cl_item));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The first dialog's positive button offers the free unlock.
        assertEquals("免费解锁", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        assertEquals("小北", text(open(home, Tab2_Chat_Activity.class), R.id.tv_name));

        server.sendChat(second, me, "嗨");                                          // today's free unlock is used up
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Reset so that getLatestDialog returns only a dialog shown after this point, not the
        // earlier unlock dialog.
        ShadowDialog.reset();
        // rowOf finds the row by name, since this test does not fix the new conversation's place
        // in the list.
        click(rowOf(rows, "小南").findViewById(R.id.cl_item));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("开通会员", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        assertEquals("消息", open(home, Tab4_HuiYuan_Activity.class).getIntent().getStringExtra("type"));
        // Opening the membership page unlocks nothing: the second row stays locked.
        assertEquals(View.VISIBLE, rowOf(rows, "小南").findViewById(R.id.iv_suo).getVisibility());
    }

    @Test
    public void chatTextShowsOnEchoAndStaysAfterReopening() {                     // job 24, text
        signIn("13800030241", true);
        String peer = peer("13800030242", "小周");
        Tab2_Chat_Activity chat = openChat(peer, "周末有空吗");
        RecyclerView list = chat.findViewById(R.id.chat_listview);
        // before counts what the chat shows on opening, the peer's first message included, so new
        // rows are indexed from it.
        int before = list.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.chat_board_edit)).setText("有空，去大理吗");
        click(chat.findViewById(R.id.btn_send));
        // The input is cleared at once, before the server's echo adds the row.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_board_edit)).getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("有空，去大理吗", text(row(list, before), R.id.ziji_text));
        server.sendChat(peer, me, "好啊");
        waitFor(() -> list.getAdapter().getItemCount() == before + 2);
        assertEquals("好啊", text(row(list, before + 1), R.id.duifang_text));

        // Reopening with the same intent rebuilds the chat, and both new messages are still
        // listed.
        Tab2_Chat_Activity again = start(chat.getIntent(), Tab2_Chat_Activity.class);
        RecyclerView history = again.findViewById(R.id.chat_listview);
        assertEquals(before + 2, history.getAdapter().getItemCount());
        assertEquals("有空，去大理吗", text(row(history, before), R.id.ziji_text));
    }

    @Test
    public void chatSendsPickedImage() {                                           // job 24, images
        signIn("13800030243", true);
        Tab2_Chat_Activity chat = openChat(peer("13800030244", "小吴"), "发张照片看看");
        RecyclerView list = chat.findViewById(R.id.chat_listview);
        int before = list.getAdapter().getItemCount();
        pickImage(chat, chat.findViewById(R.id.btn_send));                        // empty text: the picture button
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        ImageView picture = row(list, before).findViewById(R.id.ziji_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        waitFor(() -> picture.getDrawable() != null);                              // loaded from the server
        JsonObject sent = lastMessage();
        // Type 2 marks an image message whose content is the uploaded path.
        assertEquals(2, sent.get("type").getAsInt());
        assertTrue(sent.get("content").getAsString().startsWith("/uploads/"));
    }

    @Test
    public void chatSendsRecordedVoice() throws Exception {                      // job 24, voice
        signIn("13800030245", true);
        Tab2_Chat_Activity chat = openChat(peer("13800030246", "小郑"), "说句话");
        RecyclerView list = chat.findViewById(R.id.chat_listview);
        int before = list.getAdapter().getItemCount();
        // Granted before the voice button is tapped, so the panel opens without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat.findViewById(R.id.iv_voice));
        // 100 ms lets the panel's fragment be added before it is looked up.
        sleepIdle(100);
        View record = page(chat, Fragment_Chat_Voice.class).getView().findViewById(R.id.btn_voluate);
        assertTrue(record.getGlobalVisibleRect(new Rect()));                        // the panel opens below the list
        assertTrue(list.getHeight() > 0);
        click(record);
        Tab2_Voice_Activity recorder = open(chat, Tab2_Voice_Activity.class);
        click(recorder.findViewById(R.id.iv_chongxin));                     // 重录 while recording
        sleepIdle(1700);
        assertEquals("0\"", text(recorder, R.id.tv_voice_time));                  // the clock has stopped
        click(recorder.findViewById(R.id.iv_voice_status));                 // record again
        Thread.sleep(1700);                                                         // speaks for over a second
        click(recorder.findViewById(R.id.iv_voice_status));                 // stop
        click(recorder.findViewById(R.id.iv_tijiao));                       // send
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals(View.VISIBLE, row(list, before).findViewById(R.id.ziji_voice_layout).getVisibility());
        JsonObject sent = lastMessage();
        // Type 3 marks voice, and the content is the uploaded path plus a time query: ?time=2
        // passes, while ?time=0 or a missing query fails.
        assertEquals(3, sent.get("type").getAsInt());
        assertTrue(sent.get("content").getAsString().matches("/uploads/.*\\?time=[1-9]\\d*"));
    }

    @Test
    public void chatSendsPickedStickers() {                                        // job 24, stickers
        signIn("13800030247", true);
        String peer = peer("13800030248", "小王");
        // The peer is VIP too, so when it signs in later its conversation opens without the unlock
        // dialog.
        server.setVip(peer, true);
        Tab2_Chat_Activity chat = openChat(peer, "发个表情");
        ((EditText) chat.findViewById(R.id.chat_board_edit)).setText("看");
        click(chat.findViewById(R.id.btn_send));
        RecyclerView list = chat.findViewById(R.id.chat_listview);
        // One more than the current count, for the echo of the text just sent, so the stickers
        // land at before and before + 1.
        int before = list.getAdapter().getItemCount() + 1;
        click(chat.findViewById(R.id.chat_biaoqing));
        sleepIdle(100);
        ViewGroup stickers = page(chat, EmojiconsFragment.class).getView().findViewById(R.id.emojicon_stickers);
        click(stickers.getChildAt(0));
        click(stickers.getChildAt(1));
        waitFor(() -> list.getAdapter().getItemCount() == before + 2);
        // The first two entries of the stickers array match the first two sticker cells, sent in
        // the order they were tapped.
        String[] set = chat.getResources().getStringArray(R.array.stickers);
        // The last two messages on the server are the two stickers, each with type 12.
        List<JsonObject> sent = server.messages().subList(server.messages().size() - 2, server.messages().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(12, sent.get(i).get("type").getAsInt());
            assertEquals(set[i], sent.get(i).get("content").getAsString());
            ImageView picture = row(list, before + i).findViewById(R.id.ziji_image);
            waitFor(() -> picture.getDrawable() != null);
        }

        close();                                                                    // the peer signs in and reads them,
        // Cleared so that tab2 finds the peer's home at index 0 and the next close does not touch
        // destroyed controllers.
        opened.clear();
        app.deleteDatabase("jianai.db");                                            // as on a phone of its own
        // peer() creates every account with password x.
        logIn("13800030248", "x");
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        // One conversation row plus the footer.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        click(row(rows, 0).findViewById(R.id.cl_item));
        RecyclerView received = open((Activity) rows.getContext(), Tab2_Chat_Activity.class).findViewById(R.id.chat_listview);
        waitFor(() -> received.getAdapter().getItemCount() == 3);                    // 看 and the two stickers
        for (int i = 1; i < 3; i++) {
            // Rows 1 and 2 are the stickers; each is waited on until its picture has loaded.
            ImageView picture = row(received, i).findViewById(R.id.duifang_image);
            waitFor(() -> picture.getDrawable() != null);
        }
    }

    @Test
    public void helpChatSendsFeedbackAsOpinion() {                                // job 25
        Home_MainActivity home = signIn("13800030251", false);
        // The message tab is opened before ll_dating is tapped; this test treats ll_dating as the
        // help entry.
        tab2(Fragment_Tab2_Message.class);
        click(home.findViewById(R.id.ll_dating));
        Tab2_Chat_Activity help = open(home, Tab2_Chat_Activity.class);
        assertEquals(View.GONE, help.findViewById(R.id.iv_voice).getVisibility());
        assertTrue(help.findViewById(R.id.tv_title).isShown());
        assertEquals("系统消息", text(help, R.id.tv_title));
        RecyclerView list = help.findViewById(R.id.chat_listview);
        ((EditText) help.findViewById(R.id.chat_board_edit)).setText("怎么修改头像？");
        click(help.findViewById(R.id.btn_send));
        // The help chat starts empty, so the sent text is the only row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("怎么修改头像？", text(row(list, 0), R.id.ziji_text));
        // Text sent in the help chat is filed on the server as an opinion, carrying the sender's
        // uid.
        Map<String, Object> opinion = server.opinions().get(server.opinions().size() - 1);
        assertEquals(me, opinion.get("uid"));
        assertEquals("怎么修改头像？", opinion.get("content"));
    }

    @Test
    public void backgroundMessageUpdatesBadgeAndNotifies() {                      // job 26
        Home_MainActivity home = signIn("13800030261", false);
        String peer = peer("13800030262", "小秋");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;   // the app went to the background
        // Robolectric reports this one-process list to the app's ActivityManager queries.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        server.sendChat(peer, me, "晚上好");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the message is shown once.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("小秋", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("晚上好", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The home badge and the row count still update while the app is in the background.
        assertEquals("1", text(home, R.id.tv_unread));
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        assertEquals("1", text(row(rows, 0), R.id.tv_num));
    }

    @Test
    public void notificationsTipAndSettingsOpenSystemSettings() {                 // job 27
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before sign-in, so home sees notifications turned off when it first checks.
        shadowOf(notifications).setNotificationsEnabled(false);
        Home_MainActivity home = signIn("13800030271", false);
        tab2(Fragment_Tab2_Message.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.reallove_ll_tip).getVisibility());
        click(home.findViewById(R.id.tv_rs11));
        // The tip's link starts the system notification settings for this app, read from home's
        // started intents.
        Intent toSettings = Screens.nextStarted(home);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, toSettings.getAction());
        assertEquals(app.getPackageName(), toSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(home.findViewById(R.id.reallove_tv_close));
        opened.get(0).pause().resume();                                            // back from another screen: it stays closed
        assertEquals(View.GONE, home.findViewById(R.id.reallove_ll_tip).getVisibility());

        // The settings screen is started directly; its second row is the notification switch.
        Mine_SettingActivity settings = start(new Intent(app, Mine_SettingActivity.class), Mine_SettingActivity.class);
        View row = row(settings.findViewById(R.id.recyclerview), 1);
        assertEquals("消息通知", text(row, R.id.tv_title));
        // With notifications off, the switch shows the switch_off image.
        assertEquals(R.mipmap.switch_off, shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId());
        click(row.findViewById(R.id.setting_item));
        Intent details = Screens.nextStarted(settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings row opens the app details page with a package: URI, not the notification
        // page.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void blankTextIsRefusedInChatAndHelpChat() {
        // Both screens are open at the same time: a peer chat and the help chat.
        Home_MainActivity home = signIn("13800030281", true);
        Tab2_Chat_Activity chat = openChat(peer("13800030282", "小冯"), "嗨");
        click(home.findViewById(R.id.ll_dating));
        Tab2_Chat_Activity help = open(home, Tab2_Chat_Activity.class);
        int sent = server.messages().size(), opinions = server.opinions().size();
        for (Activity screen : new Activity[] {chat, help}) {
            // Reset so that toast() returns the toast from this screen's tap, not the previous
            // one.
            ShadowToast.reset();
            ((EditText) screen.findViewById(R.id.chat_board_edit)).setText("   ");
            click(screen.findViewById(R.id.btn_send));
            assertEquals("内容不能为空", toast());
        }
        // 300 ms for any send that was started, before the server counts are compared.
        sleepIdle(300);
        assertEquals(sent, server.messages().size());
        assertEquals(opinions, server.opinions().size());
    }

    @Test
    public void reportNeedsAReason() {
        // Built directly from an intent with uid and name extras, with no sign-in.
        Tab2_ReportActivity report = start(new Intent(app, Tab2_ReportActivity.class).putExtra("uid", "10001").putExtra("name", "某人"), Tab2_ReportActivity.class);
        int filed = server.reports().size();
        click(report.findViewById(R.id.tv_report_commit));
        assertEquals("请选择举报理由", toast());
        sleepIdle(300);
        // The screen stays open, so a reason can still be picked.
        assertFalse(report.isFinishing());
        assertEquals(filed, server.reports().size());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in by phone. Robolectric hands bindService only a binder the test gives it: MessageService is created
     *  here for the signed-in user, as the system would on Home's bindService. */
    private Home_MainActivity signIn(String phone, boolean vip) {
        // createAccount returns the new uid, which setVip takes; the nickname is a fixed prefix
        // followed by the last four digits of an 11-digit phone.
        server.setVip(server.createAccount(phone, "secret", "nack_name", "我" + phone.substring(7), "sex", "女", "age", "1995-06-01"), vip);
        return logIn(phone, "secret");
    }

    private Home_MainActivity logIn(String phone, String password) {
        // me is set before the form is sent, so the wait below can compare uids.
        me = server.uidByPhone(phone);
        Login_Phone_Activity login = Screens.logIn(phone, password);
        // Login is done once the cached user info carries this account's uid and not the uid from
        // a previous test.
        waitFor(() -> ApiRequests.getCachedUserInfo(app) != null && me.equals(ApiRequests.getCachedUserInfo(app).getUid()));
        Home_MainActivity.isServiceBound = false;                                   // static: a Home of an earlier test in this JVM may have set it
        chatService = Robolectric.buildService(MessageService.class).create();
        // Any bindService for MessageService now receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), chatService.get().onBind(null));
        Home_MainActivity home = open(login, Home_MainActivity.class);
        // Waits until home has fetched this user's unread counts, so each test starts from a
        // loaded home.
        waitFor(() -> server.hasFetchedUnread(me));
        return home;
    }

    @After
    public void close() {
        // Reversed in place, so the newest screen is destroyed first and home last.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // The service goes last, after every screen bound to it has been destroyed.
        if (chatService != null) chatService.destroy();
    }

    private String peer(String phone, String name) {
        // Every peer is male with password x; the returned uid is what the chat calls take.
        return server.createAccount(phone, "x", "nack_name", name, "sex", "男", "age", "1992-03-04");
    }

    /** The peer writes first; the conversation row is tapped and the chat opens (me is VIP). */
    private Tab2_Chat_Activity openChat(String peer, String text) {
        RecyclerView rows = tab2(Fragment_Tab2_Message.class).getView().findViewById(R.id.recyclerview);
        server.sendChat(peer, me, text);
        // Two items, the new conversation and the footer, which assumes there was no earlier
        // conversation.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        click(row(rows, 0).findViewById(R.id.cl_item));
        // The rows belong to home, so the chat is looked for among home's started screens.
        return open((Activity) rows.getContext(), Tab2_Chat_Activity.class);
    }

    /** Opens tab 2 (消息) and returns its page of the given class. */
    private <T extends Fragment> T tab2(Class<T> page) {
        FragmentActivity home = (FragmentActivity) opened.get(0).get();                // signIn opens home first
        click(home.findViewById(R.id.home_tab2));
        // sleepIdle(0) only idles the looper, which runs the pending fragment transaction.
        sleepIdle(0);
        // The message tab's fragment is registered under the tag tab1.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab1");
        // Fragment_Tab2_LiuYan is a second page, shown only after tab1_liuyan is tapped.
        if (page == Fragment_Tab2_LiuYan.class) click(home.findViewById(R.id.tab1_liuyan));
        return page(tab.getChildFragmentManager(), page);
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> page) {
        return page(activity.getSupportFragmentManager(), page);
    }

    private static <T extends Fragment> T page(androidx.fragment.app.FragmentManager fm, Class<T> page) {
        // Returns the first fragment of the given class; fragments of other classes are skipped.
        for (Fragment f : fm.getFragments()) if (page.isInstance(f)) return page.cast(f);
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** With a photo on shared storage and the permissions granted, button opens the picker; the photo is picked and confirmed. */
    private void pickImage(Activity from, View button) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            // A blank 64 by 48 JPEG at DCIM/Camera/IMG_1.jpg; each call overwrites the same file.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "IMG_1.jpg"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(button);
        Edit_Image_Activity picker = open(from, Edit_Image_Activity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Waits for more than one cell in the grid, then checks the last cell.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        click(row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.iv_item_check));
        click(picker.findViewById(R.id.tv_actionBar_commit));
    }

    /** Taps anchor, then the popup item, and returns the screen it opens. */
    private <T extends Activity> T menu(Activity from, View anchor, int item, Class<T> screen) {
        click(anchor);
        // The popup is read from the application's shadow, where Robolectric records the latest
        // popup window shown.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item));
        return open(from, screen);
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        // Polls for up to 20 s through waitFor; the assignment inside the condition keeps the
        // intent it found.
        waitFor(() -> (next[0] = Screens.nextStarted(from)) != null);
        // Fails at once if the first started screen is of another class.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return start(next[0], screen);
    }

    private <T extends Activity> T start(Intent intent, Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Every screen built here is recorded, so close destroys it after the test.
        opened.add(c);
        return c.get();
    }

    private static JsonObject lastMessage() {
        List<JsonObject> all = server.messages();
        return all.get(all.size() - 1);
    }

    private static void sleepIdle(long ms) {
        // Advances the looper clock first, then sleeps the same amount of real time for other
        // threads, then runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowOf(RecyclerView list, String name) {
        // Scans from the top and returns the first row whose tv_name matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (name.equals(text(row(list, i), R.id.tv_name))) return row(list, i);
        throw new AssertionError("no row " + name);
    }

    private static String text(Object root, int id) {
        // Accepts an Activity or any View as the root; any other object fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}

