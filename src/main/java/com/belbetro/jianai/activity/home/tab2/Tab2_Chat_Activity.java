/*
 * Runs a one-to-one chat screen, or a help-feedback screen when the partner uid is "0" or empty.
 * History is read from the local message table, and new messages arrive through an insert listener
 * on the MessageService, which is filtered to this partner. Text, emoji URLs, uploaded images and
 * uploaded voice clips all go out through the one reused sendMessage object, or through
 * submitOpinion in help mode. onCreate must build chatMessageDao before initViews, and initViews
 * must fill toUid before the mode check reads it. The draft text is kept in SpUtils under
 * "fromUid_toUid": it is restored on open and written back in onDestroy.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab4.Detials_All_Activity;
import com.belbetro.jianai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.jianai.adapter.ChatAdapter;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.db.ChatMessageDao;
import com.belbetro.jianai.db.ChatToUserRecorder;
import com.belbetro.jianai.db.ChatToUserRecorderDao;
import com.belbetro.jianai.emojicon.EmojiconEditText;
import com.belbetro.jianai.emojicon.EmojiconGridFragment;
import com.belbetro.jianai.emojicon.EmojiconTextView;
import com.belbetro.jianai.emojicon.EmojiconsFragment;
import com.belbetro.jianai.emojicon.emoji.Emojicon;
import com.belbetro.jianai.entity.Params;
import com.belbetro.jianai.entity.WantGo;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.service.MessageService;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.CurrentChat;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.ChatReportPopup;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.MessageServiceConnector;
import com.belbetro.jianai.utils.MusicPlayer;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected by the xUtils ContentView annotation, and the emoji interfaces let the
 * emoji fragments type into and delete from chatEditText.
 */
@ContentView(R.layout.activity_chat_liu_yan)
public class Tab2_Chat_Activity extends Base_ActionBarActivity implements EmojiconGridFragment.EmojiconGridListener, EmojiconsFragment.EmojiconsListener {

    @ViewInject(R.id.iv_header)
    ImageView headerImage;
    @ViewInject(R.id.tv_name)
    EmojiconTextView nameText;
    @ViewInject(R.id.tv_title)
    EmojiconTextView titleText;
    @ViewInject(R.id.iv_more)
    ImageView moreImage;

    @ViewInject(R.id.easylayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.chat_listview)
    RecyclerView chatListView;
    @ViewInject(R.id.chat_board_inputlayout)
    private LinearLayout inputLayout;
    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojiconsContainer;
    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager emojiconsPager;
    @ViewInject(R.id.chat_board_edit)
    private EmojiconEditText chatEditText;
    @ViewInject(R.id.iv_voice)
    ImageView voiceButton;
    @ViewInject(R.id.chat_biaoqing)
    ImageView emojiButton;
    @ViewInject(R.id.iv_weixin)
    ImageView weixinButton;
    @ViewInject(R.id.btn_send)
    ImageView sendButton;

    /**
     * Copied from sendMessage in initViews, and used for the history query, the draft key and the
     * listener filter.
     */
    private String fromUid;
    private String toUid;
    /**
     * A single template reused for every outgoing message: the uids are set once, and each send
     * overwrites its type and content before handing it to the service.
     */
    private ChatMessage sendMessage;

    /**
     * Comes from the "wantgo" extra; it supplies wx and is passed to the adapter.
     */
    private WantGo wantGo;

    /**
     * When empty, the weixin button is hidden in initViews.
     */
    String wx;

    private MessageServiceConnector serviceHolder;
    private ChatMessageDao chatMessageDao;
    private ChatAdapter chatAdapter;
    /**
     * Held so that onDestroy can remove the same instance from the service.
     */
    private MessageService.MessageInsertListener messageListener;

    ChatReportPopup popupMenuHelper;
    /**
     * Set in onCreate from toUid; when true, every send goes through sendUrlMessage instead of the
     * service.
     */
    boolean isHelpMode = false;
    /**
     * Replaced by the query result in initViews and then shared with the adapter, so adding to it
     * here shows up after notifyDataSetChanged.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * The most images per pick; it is applied to the picker in onResume and passed to
     * openImagePicker.
     */
    private int pickLimit = 3;
    Dialog loadingDialog;

    /**
     * 0 means not yet known; getInputHeight then falls back to the value stored under
     * "new_jianpangaodu".
     */
    int keyboardHeight = 0;
    boolean isResumed = false;
    private ChatToUserRecorderDao recorderDao;

    @Event(R.id.iv_weixin)
    private void onMoreClick(View view) {
        // Passes the partner's wx value to the VIP check, which decides whether to reveal it.
        new DialogHelper(this).checkVipAndShowWeixin(this, wx);
    }

    /**
     * Keeps the emoji/voice pager the same height as the soft keyboard, so switching between them
     * does not move the input bar, and stores a measured height under "new_jianpangaodu" for
     * getInputHeight.
     */
    private void setupKeyboardListener() {
        KeyboardHeightWatcher.register(this, new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                // 键盘高度变化，重新调整输入面板高度
                voiceButton.setImageResource(R.mipmap.message_bottom_icon_record);
                // The 200 ms delay lets the layout settle after the keyboard appears before the
                // container is measured.
                chatEditText.postDelayed(() -> {
                    keyboardHeight = emojiconsContainer.getHeight();
                    SpUtils.put(Tab2_Chat_Activity.this, "new_jianpangaodu", keyboardHeight);
                },200);
                emojiconsPager.getLayoutParams().height = height;
            }
            @Override
            public void onKeyboardHidden(int height) {
            }
        });
        chatEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The startup estimate subtracts the keyboard height from the container height;
                // for example, a 1200 px container with an 800 px keyboard stores 400.
                keyboardHeight = emojiconsContainer.getHeight() - Type.DisplayUtils.getKeyboardHeight(Tab2_Chat_Activity.this);
                SpUtils.put(Tab2_Chat_Activity.this, "new_jianpangaodu", keyboardHeight);
            }
        },200);
    }

    /**
     * Registers the insert listener again once the socket is bound, fetching the service fresh
     * from the connector.
     */
    @Subscriber(tag = "TAG_BIND_SOCKET")
    private void onBindSocket(String temp){
        registerMessageListener();
    }

    @Subscriber(tag = "TAG_LAHEIXIAOHUISHUJU")
    private void onClearHistory(String tempUid) {
        // Closes only when the posted uid is this chat's partner.
        if (toUid.equals(tempUid)) {
            closeActivity();
        }
    }

    @Subscriber(tag = "TAG_DUOZHANGTUPIAN_chat")
    private void onMultiImagesSelected(ArrayList<String> imageUrls) {
        // Reuses a dialog that is still showing, so repeated events do not stack loading dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()){
            loadingDialog = DialogHelper.showLoading(this, null, 0, false);
        }
        // The callback value is a comma-separated URL list, and each entry becomes its own
        // message; "a.jpg,b.jpg" sends two type-2 messages in order.
        ApiRequests.uploadImagesBatch(Tab2_Chat_Activity.this, imageUrls, "chat", new ValueCallback<String>() {
            @Override
            public void onValue(String value) {
                DialogHelper.dismissSafely(loadingDialog);
                hideEmojiPanel(false);
                String[] split = value.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (isHelpMode) {
                        sendUrlMessage(split[i], "2");
                    } else {
                        // The same sendMessage object is mutated per URL, so each send must be
                        // handed off before the next overwrite.
                        sendMessage.setType(2);
                        sendMessage.setContent(split[i]);
                        sendMessageToService();
                    }
                }
            }
        });
    }

    @Subscriber(tag = "TAG_TAB_DINGWEI")
    private void onVoiceRequest(int type) {
        // Only code 21 is handled here; once granted, onPermissionsGranted opens the voice
        // recorder.
        if (type == 21) {
            checkAndRequestPermissions(ResourceManager.audioPermissions, type);
        }
    }

    @Subscriber(tag = "TAG_VOICE_TIJIAO")
    private void onVoiceSubmitted(String tempPathFile){
        // Wraps the recorded path; uploadVoice deletes the file after a successful send.
        File file = new File(tempPathFile);
        uploadVoice(file);
    }

    /**
     * Shows and focuses the input while keeping the keyboard down, so a panel or picker can take
     * its place.
     */
    private void prepareTextInput(int type) {
        showEditText();
        Type.DisplayUtils.hideKeyboard(chatEditText);
    }

    /**
     * Page 0 is the emoji grid and page 1 the voice fragment; onEmojiClick and onVoiceClick pick a
     * page by these indexes.
     */
    private void setupEmojiPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(EmojiconsFragment.newInstance(false, new StringCallback() {
            @Override
            public void onString(String url) {
                // Emoji chosen from the grid fragment are sent at once as type-12 messages, with
                // the URL as content.
                sendMessage.setType(12);
                sendMessage.setContent(url);
                sendMessageToService();
            }
        }));
        fragments.add(new Fragment_Chat_Voice());
        ViewUtils.setViewPagerScroller(emojiconsPager);
        FragmentListAdapter fragmentPagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        emojiconsPager.setAdapter(fragmentPagerAdapter);
        // Swiping is disabled, so pages change only through the buttons, and a limit of 2 keeps
        // both fragments alive.
        emojiconsPager.setNoScroll(true);
        emojiconsPager.setOffscreenPageLimit(2);
    }

    private void registerMessageListener() {
        messageListener = new MessageService.MessageInsertListener() {
            @Override
            public void onMessageInserted(ChatMessage msg, boolean isFromService) {
                // Messages arriving while the screen is finishing are ignored.
                if (!Tab2_Chat_Activity.this.isFinishing()) {
                    // 当前聊天窗口是发送方或接收方
                    boolean isFromSender = msg.getFrom_uid() != null && msg.getFrom_uid().equals(toUid);
                    // A message belongs here if the partner sent it or received it, which covers
                    // the user's own sent messages too.
                    boolean isFromReceiver = msg.getTo_uid() != null && msg.getTo_uid().equals(toUid);

                    if (isFromSender || isFromReceiver) {
                        messages.add(msg);
                        LogUtils.logInfo("MessageServices", "messageInfos="+messages.size());
                        chatAdapter.notifyDataSetChanged();
                        if (chatListView != null) {
                            // Scrolls to the new end after the insert.
                            chatListView.smoothScrollToPosition(messages.size());
                        }
                    }
                }
            }
        };
        serviceHolder = MessageServiceConnector.getInstance();
        // The listener joins the service's list, and onDestroy removes it.
        serviceHolder.getService().addInsertListener(messageListener);
    }

    @Event(R.id.btn_send)
    private void onSendClick(View view) {
        // With empty input the send button acts as the picture button (its icon is switched by the
        // text watcher), leading to request code 20.
        if (chatEditText.getText().toString().length() == 0) {
            prepareTextInput(1);
            if (!hasPermissions(ResourceManager.getCameraPermissions())){
                hideEmojiPanel(false);
            }
            checkAndRequestPermissions(ResourceManager.getCameraPermissions(), 20);
        } else {
            sendTextMessage();
        }
    }

    private void sendTextMessage() {
        // Input is trimmed first, so whitespace-only text shows the empty-content toast instead of
        // sending.
        if (chatEditText != null && !TextUtils.isEmpty(chatEditText.getText().toString().trim())){
            String msg = chatEditText.getText().toString().trim();
            // In help mode the text goes out as opinion type "1", and sendUrlMessage clears the
            // input itself; the normal path clears it after the hand-off.
            if (isHelpMode) {
                sendUrlMessage(msg, "1");
            } else {
                sendMessage.setType(1);
                sendMessage.setContent(msg);
                sendMessageToService();
                chatEditText.setText("");
            }
        }else{
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.chat_board_edit)
    private void onEditTextClick(View view) {
        showEditText();
        voiceButton.setImageResource(R.mipmap.message_bottom_icon_record);
        hideEmojiPanel(true);
    }

    @Event(R.id.chat_biaoqing)
    private void onEmojiClick(View view) {
        voiceButton.setImageResource(R.mipmap.message_bottom_icon_record);
        showEditText();
        if (emojiconsPager.isShown()) {
            if (emojiconsPager.getCurrentItem() == 0) {
                hideEmojiPanel(true);
            } else {
                emojiconsPager.setCurrentItem(0);
            }
        } else {
            showEmojiPanel();
            emojiconsPager.setCurrentItem(0);
        }
    }

    private void showEditText() {
        chatEditText.setVisibility(View.VISIBLE);
        chatEditText.requestFocus();
    }

    private void showEmojiPanel() {
        // The keyboard goes down and the pager takes its height, then the container gets a fixed
        // height with weight 0 in place of filling the remaining space.
        Type.DisplayUtils.hideKeyboard(chatEditText);
        emojiconsPager.getLayoutParams().height = Type.DisplayUtils.getKeyboardHeight(this);
        emojiconsPager.setVisibility(View.VISIBLE);
        //调整weight防止键盘挡住聊天列表
        int height = getInputHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        params.height = height;
        params.weight = 0;
    }

    /**
     * Does nothing unless the pager is showing; the layout reset waits 200 ms when the keyboard is
     * brought up, or is only posted when it is not.
     */
    private void hideEmojiPanel(boolean isShowKeyboard) {
        if (emojiconsPager.isShown()) {
            emojiconsPager.setVisibility(View.GONE);

            if (isShowKeyboard) {
                chatEditText.setCursorVisible(true);
                Type.DisplayUtils.showKeyboard(chatEditText);
                // 键盘弹出后重置布局
                chatEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreChatLayout();
                    }
                },200);
            }else {
                chatEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreChatLayout();
                    }
                },0);
            }
        }
    }

    /**
     * Reverses showEmojiPanel's fixed height, so the container fills the leftover space by weight
     * again.
     */
    private void restoreChatLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        emojiconsContainer.requestLayout();
    }

    /**
     * Help-mode send: clears the input and submits the data with its type ("1" for text, "2" for
     * an uploaded URL); the callback ignores the result and nothing is added to the list.
     */
    private void sendUrlMessage(String data, String type) {
        chatEditText.setText("");
        ApiRequests.submitOpinion(this, data, type, new StringCallback() {
            @Override
            public void onString(String error) {

            }
        });
    }

    /**
     * Uploads the clip with the user's ucode; if the file is missing, put throws
     * FileNotFoundException, which is printed and nothing is sent.
     */
    private void uploadVoice(final File file) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        try {
            params.put("voice", file);
            new ApiRequest(this, "upVoice", params, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    // Only what == 0 with a non-empty URL that is not the literal "null" counts as
                    // a success.
                    if (msg.what == 0) {
                        String voiceUrl = msg.getData().getString("data");
                        if (voiceUrl != null && !voiceUrl.equals("") && !voiceUrl.equals("null")) {
                            if (isHelpMode) {
                                sendUrlMessage(voiceUrl, "2");
                            } else {
                                sendMessage.setType(3);
                                // The recording length rides on the URL, read from the static
                                // TIME when the upload finishes. For example, "v.mp3"
                                // with 7 seconds becomes "v.mp3?time=7".
                                String content = voiceUrl + "?time=" + Tab2_Voice_Activity.TIME;
                                sendMessage.setContent(content);
                                sendMessageToService();
                            }
                            // The local recording is deleted on a background thread, and only
                            // after a successful upload.
                            if (file != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        file.delete();
                                    }
                                }).start();
                            }
                        }
                    }
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Request codes match those passed in onSendClick and onVoiceRequest.
        if (requestCode == 20) {//照片、视频
            // Code 20 scrolls to the end, sets the picker mode to "chat" and opens it with
            // pickLimit; code 21 opens the recorder with no transition animation.
            chatListView.smoothScrollToPosition(messages.size() + chatAdapter.getHeaderCount());
            com.lcw.library.imagepicker.manager.ConfigManager.getInstance().setMode("chat");
            openImagePicker(pickLimit);
        } else if (requestCode == 21) {//开启语音
            startActivity(new Intent(this, Tab2_Voice_Activity.class));
            overridePendingTransition(0,0);
        }
    }

    /**
     * Reads the service each time; when it is null the message is dropped without any notice.
     */
    private void sendMessageToService() {
        serviceHolder = MessageServiceConnector.getInstance();
        if (serviceHolder.getService() != null) {
            serviceHolder.getService().sendMessage(sendMessage);
        }
    }

    /**
     * Rows for this partner owned by this user, newest first; initViews uses only the first.
     */
    private List<ChatToUserRecorder> queryRecorders() {
        return recorderDao.query("SELECT * FROM t_chatToUserRecorder WHERE chatToUserId = ? AND belong_uid = ? ORDER BY addtime desc",
                new String[]{toUid, fromUid});
    }

    private List<ChatMessage> queryChatHistory() {
        // Unions both directions (duplicate rows collapse), then the outer ascending sort gives
        // oldest first; the arguments match from/to, then to/from.
        String select_chatMessage = "select * from (" +
                "select * from (select * from t_chatMessage where from_uid = ? and to_uid = ? union select * from t_chatMessage where to_uid = ? and from_uid = ? ) order by addtime desc " +
                ") order by addtime asc";
        return chatMessageDao.query(select_chatMessage, new String[]{fromUid, "" + toUid, fromUid, "" + toUid});
    }


    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    private void initViews() {
        chatEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or a hardware Enter; returning false lets default
                // handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendTextMessage();
                }
                return false;
            }
        });
        recorderDao = new ChatToUserRecorderDao(this);

        Intent intent = getIntent();
        // Later lines read sendMessage, so one of "obj_send" or "uid" is expected; if both are
        // present, "uid" wins because it is checked last.
        if (intent != null && intent.hasExtra("obj_send")) {
            sendMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
        }
        if (intent != null && intent.hasExtra("wantgo")) {
            wantGo = (WantGo) intent.getSerializableExtra("wantgo");
            wx = wantGo.getWx();
        }
        if (intent != null && intent.hasExtra("uid")) {
            sendMessage = new ChatMessage();
            sendMessage.setTo_uid(intent.getStringExtra("uid"));
            sendMessage.setTouid_name(intent.getStringExtra("name"));
            sendMessage.setTouid_logo(intent.getStringExtra("head_img"));
        }

        if (Base_PermissionActivity.isEmpty(wx)){
            weixinButton.setVisibility(View.GONE);
        }else{
            weixinButton.setVisibility(View.VISIBLE);
        }

        fromUid = sendMessage.getFrom_uid();
        toUid = sendMessage.getTo_uid();
        nameText.setText(sendMessage.getTouid_name());
        ImageLoader2.getInstance().loadCircleImage(this, sendMessage.getTouid_logo(), headerImage);
        // Marks this partner as the open chat; onDestroy resets it to "001".
        CurrentChat.getInstance().setCurChatUid(toUid);

        // Draft key example: fromUid 12 and toUid 34 give "12_34".
        Object draft = SpUtils.get(this, fromUid + "_" + toUid, "");
        if (draft != null) {
            chatEditText.setText(draft.toString());
        }

        messages = queryChatHistory();
        chatAdapter = new ChatAdapter(this, messages, fromUid);
        chatAdapter.setWantGo(wantGo);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Only lists longer than 5 get the delayed scroll, which adds the header count so it
        // reaches the true last row.
        if (messages.size() > 5) {
            chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatListView.smoothScrollToPosition(messages.size() + chatAdapter.getHeaderCount());
                }
            }, 1);
        }
        chatListView.setHasFixedSize(false);
        chatListView.setLayoutManager(manager);
        chatListView.setAdapter(chatAdapter);
        // Stacking from the end keeps short conversations against the input bar.
        manager.setStackFromEnd(true);
        chatListView.setItemAnimator(null);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh loads nothing older; it only shows a toast and stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CommonUtils.showToastWithTime(Tab2_Chat_Activity.this, "没有更多啦!", 500);
                refreshLayout.setRefreshing(false);
            }
        });

        chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom moves up, for example as the keyboard opens, it scrolls
                // to the last row.
                if (bottom < oldBottom) {
                    chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatListView.smoothScrollToPosition(messages.size() + chatAdapter.getHeaderCount());
                        }
                    }, 1);
                }
            }
        });
        // Any failure is swallowed here; the TAG_BIND_SOCKET event registers the listener later.
        try {
            registerMessageListener();
        } catch (Exception e) {
        }

        List<ChatToUserRecorder> queryRecorders = queryRecorders();
        if (queryRecorders != null && queryRecorders.size() > 0) {
            // The condition reads num after setNum(i), so it runs once: num 5 becomes 0 with
            // is_lock "0" and one update; a negative num runs no times.
            for (int i = 0; i <= queryRecorders.get(0).getNum(); i++) {
                queryRecorders.get(0).setNum(i);
                Params recorderParams = queryRecorders.get(0).getParams();
                recorderParams.setIs_lock("0");
                queryRecorders.get(0).setParam(new Gson().toJson(recorderParams));
                recorderDao.update(queryRecorders.get(0));
            }
            // Tells other screens to refresh their counts after the recorder reset.
            EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        }
    }

    /**
     * True only when focus is in an EditText and the touch lands more than 10 px above the input
     * layout; for example, a top of 1500 sets the limit at 1490, so a touch at 1400 returns true.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            inputLayout.getLocationInWindow(l);
            int top = l[1] - 10;
            if (event.getY() < top) {
                return true;
            }
        }
        return false;
    }

    @Event(R.id.iv_header)
    private void onProfileClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", toUid);
        startActivityWithBundle(Detials_All_Activity.class, bundle);
    }

    @Event(R.id.iv_more)
    private void onOptionClick(View view) {
        // Help mode opens the question screen; chat mode shows the report popup.
        if (isHelpMode) {
            openActivity(Setting5_QuestionActivity.class);
        } else {
            popupMenuHelper.showPopupOffsetLeft(this, view);
        }
    }

    @Event(R.id.iv_voice)
    private void onVoiceClick(View view) {
        if (emojiconsPager.isShown()) {
            if (emojiconsPager.getCurrentItem() == 1) {
                showEditText();
                hideEmojiPanel(true);
                voiceButton.setImageResource(R.mipmap.message_bottom_icon_record);
            } else {
                chatEditText.setCursorVisible(false);
                emojiconsPager.setCurrentItem(1);
                voiceButton.setImageResource(R.mipmap.message_bottom_icon_keyboard);
            }
        } else {
            chatEditText.setCursorVisible(false);
            prepareTextInput(1);
            showEmojiPanel();
            voiceButton.setImageResource(R.mipmap.message_bottom_icon_keyboard);
            emojiconsPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN is checked, and the event always goes to super, so views still get the
        // touch.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideEdit(this.getCurrentFocus(), e)) {
                hideEmojiPanel(false);
                Type.DisplayUtils.hideKeyboard(chatEditText);
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatEditText, emojicon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        chatMessageDao = new ChatMessageDao(this);
        setupKeyboardListener();
        setupEmojiPager();
        initViews();
        // A partner uid that is "0" or empty means help mode, which hides the header, name, voice,
        // emoji and weixin controls.
        if (!toUid.equals("0") && !toUid.equals("")) {
            isHelpMode = false;
            titleText.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            moreImage.setImageResource(R.mipmap.top_icon_report);
        } else {
            isHelpMode = true;
            titleText.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            weixinButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            moreImage.setImageResource(R.mipmap.set_icon_help);
        }
        MessageService.MessageBinder service = MessageServiceConnector.getInstance().getService();
        if (service != null){
            // Reconnects only if the service is already bound.
            service.reconnect();
        }
        popupMenuHelper = new ChatReportPopup(this, new ValueCallback<String>() {
            @Override
            public void onValue(String id) {
                // "1" opens the report screen with uid and name; "2" asks for confirmation before
                // blocking.
                switch (id) {
                    case "1": {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", toUid);
                        bundle.putString("name", nameText.getText().toString());
                        startActivityWithBundle(Tab2_ReportActivity.class, bundle);
                    }
                    break;
                    case "2": {
                        new DialogHelper(Tab2_Chat_Activity.this).showNormalDialog(2,
                                "加入黑名单", "取消", "确定",
                                "拉黑后，你将收不到对方的消息，并且看不见对方的打卡动态。可以在“设置”-“黑名单”中解除。",
                                new DialogHelper.DialogResultListener() {
                                    @Override
                                    public void onResult(int type) {
                                        // Only dialog result 2 proceeds; after the block call
                                        // returns, toUid is posted on TAG_XIAOXI_BUXIHUAN and the
                                        // screen closes.
                                        if (type == 2) {
                                            ApiRequests.blockUser(Tab2_Chat_Activity.this, toUid,
                                                    new StringCallback() {
                                                        @Override
                                                        public void onString(String result) {
                                                            EventBus
                                                                    .getDefault()
                                                                    .post(toUid, "TAG_XIAOXI_BUXIHUAN");
                                                            closeActivity();
                                                        }
                                                    });
                                        }
                                    }
                        });
                    }
                    break;
                }
            }
        });
        // The icon tracks whether the input is empty, matching onSendClick's picture-or-send
        // branch.
        chatEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0){
                    sendButton.setImageResource(R.mipmap.message_bottom_icon_pic);
                }else {
                    sendButton.setImageResource(R.mipmap.message_bottom_icon_send);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Intentionally saves no state
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the open-chat marker set in initViews.
        CurrentChat.getInstance().setCurChatUid("001");
        // The service keeps its insert listeners, so this screen's is removed as it closes.
        if (serviceHolder.getService() != null) {
            // Removing the listener keeps the service from calling into this finished screen.
            serviceHolder.getService().removeInsertListener(messageListener);
        }
        // Written even when empty, which clears any earlier draft for this pair.
        SpUtils.put(this, fromUid + "_" + toUid, chatEditText.getText().toString());
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatEditText);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Stops audio playback when the screen leaves the foreground.
        MusicPlayer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Reapplied on every resume, since the picker manager keeps a single shared max count.
        com.lcw.library.imagepicker.manager.SelectionManager.getInstance().setMaxCount(pickLimit);
    }

    /**
     * Reads the stored height once, defaulting to defaultKeyboardHeight converted from dip to px,
     * and caches it in keyboardHeight.
     */
    public int getInputHeight(){
        if (keyboardHeight == 0){
            keyboardHeight = (int) SpUtils.get(this, "new_jianpangaodu", Type.DisplayUtils.dipToPx(Base_PermissionActivity.defaultKeyboardHeight));
        }
        return keyboardHeight;
    }
}
