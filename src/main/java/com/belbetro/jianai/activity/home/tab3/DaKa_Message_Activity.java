/*
 * Shows a paged list of check-in notification messages from the "reachMsgList" request and lets
 * the user reply to a row from a reply bar shared by all rows. onCreate wires pull-to-refresh and
 * load-more, the adapter, the input box, the emoji pager and a keyboard watcher, then calls
 * loadMessages(1). loadMessages moves pageIndex, sends the request, and in its callback replaces
 * or extends the messages list, always re-adding one reused footer item at the end. The binder
 * draws each row; a row's reply button opens the reply bar and points the single send button at
 * that row. The emojiShown flag is shared between the emoji toggle and the keyboard watcher, and
 * decides whether a hidden keyboard also closes the reply bar.
 */
package com.belbetro.jianai.activity.home.tab3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab2.Fragment_Chat_Voice;
import com.belbetro.jianai.adapter.FragmentListAdapter;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.Tab3_Content;
import com.belbetro.jianai.adapter.base.Tab3_DaKa_Message;
import com.belbetro.jianai.base.Base_ActionBarActivity;
import com.belbetro.jianai.emojicon.EmojiconGridFragment;
import com.belbetro.jianai.emojicon.EmojiconsFragment;
import com.belbetro.jianai.emojicon.emoji.Emojicon;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.IntCallback;
import com.belbetro.jianai.utils.KeyboardHeightWatcher;
import com.belbetro.jianai.utils.PairCallback;
import com.belbetro.jianai.utils.SimpleTextWatcher;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ViewUtils;
import com.belbetro.jianai.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 打卡消息
 */
@ContentView(R.layout.activity_tab3_message)
public class DaKa_Message_Activity extends Base_ActionBarActivity implements
		EmojiconGridFragment.EmojiconGridListener, EmojiconsFragment.EmojiconsListener {

	/**
	 * Reply bar: shown by showReply, hidden after a send, on cancel, or when the keyboard hides
	 * while emojiShown is false.
	 */
	@ViewInject(R.id.lldasdjaskdlas)
	private LinearLayout replyLayout;

    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_detials)
    private TextView titleText;
    @ViewInject(R.id.cl_title)
    private ConstraintLayout titleLayout;

    ItemAdapter adapter;
    DialogHelper helper;
    /**
     * Page last requested: reset to 1 by a refresh, raised by one on load-more, and restored to
     * its previous value when that load fails or a load-more returns no data.
     */
    int pageIndex = 1;

    /**
     * Set by the refresh callback before a load and cleared in onResult or when a load-more is
     * skipped, so a second pull or scroll cannot start an overlapping request.
     */
    boolean loading = false;

    /**
     * One instance shared by every load: it is removed before new rows are appended and added
     * again afterwards, so it stays the last item.
     */
    FootBean footer = new FootBean();
    private ArrayList<AdapterItem> messages = new ArrayList<AdapterItem>();

    @ViewInject(R.id.chatBoardEdit)
    private EditText inputEdit;
    @ViewInject(R.id.btn_send)
    private ImageView sendButton;

    @ViewInject(R.id.emojicons_layout)
    private NoScrollViewPager emojiPager;
    @ViewInject(R.id.asdasdas)
    private View maskView;

    /**
     * Binds rows by item type; the lambdas capture the row's message, so each click acts on the
     * message bound at that moment.
     */
    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder holder, AdapterItem item,
                         final int position) {
            // Case 1 is a message row; case 9 only gets a bottom padding; other types are left as
            // the layout draws them.
            switch (item.gettype()) {
                case 1:
                    final Tab3_DaKa_Message message = (Tab3_DaKa_Message) item.getdata();
                    View rootView = holder.findView(R.id.cl_item);//内容根布局
                    View hongdianView = holder.findView(R.id.tab3_hongdian);

                    // Tapping the row body opens the detail screen; tapping the avatar opens the
                    // user page instead.
                    rootView.setOnClickListener((View view) -> openDetail(message, view));
                    ImageView tab3_img = (ImageView) holder.findView(R.id.tab3_img);
                    TextView tab3_name = (TextView) holder.findView(R.id.tab3_name);
                    TextView tab3_time = (TextView) holder.findView(R.id.tab3_time);
                    TextView tab3_content = (TextView) holder.findView(R.id.tab3_content);
                    TextView tab3_huifu = (TextView) holder.findView(R.id.tab3_huifu);
                    ImageView iv_header = (ImageView) holder.findView(R.id.tab3_header);

                    ImageLoader2.getInstance().loadCircleImage(DaKa_Message_Activity.this,
                            message.getHead_img(), tab3_img);
                    tab3_img.setOnClickListener((View v) -> openUser(message, v));

                    tab3_name.setText(message.getNack_name());
                    tab3_time.setText(message.getCreate_time());

                    String detial=message.getText();

                    String read=message.getRead();

                    // 是否已读（0否1是）
                    if (read != null && read.equals("0")) {
                        hongdianView.setVisibility(View.VISIBLE);
                    } else {
                        hongdianView.setVisibility(View.GONE);
                    }


                    // The text size is set on every bind, so a recycled view never keeps a size
                    // set elsewhere.
                    tab3_content.setTextSize(14);
                    tab3_content.setText(detial);

                    // Type "1" never offers a reply; types "2" and "3" offer one until is_reply is
                    // "1", and while the reply button shows, the red dot is hidden even for an
                    // unread row.
                    switch (message.getType()) {
                        case "1":
                            tab3_huifu.setVisibility(View.INVISIBLE);
                            break;

                        case "2":
                        case "3":
                            String is_reply = message.getIs_reply();
                            if (is_reply != null && is_reply.equals("1")) {
                                //回复打卡信息成功，才隐藏“回复”按钮
                                tab3_huifu.setVisibility(View.INVISIBLE);
                            } else {
                                tab3_huifu.setVisibility(View.VISIBLE);
                                hongdianView.setVisibility(View.GONE);
                            }

                            // The listener is attached even when the button is invisible; an
                            // invisible view gets no taps, so it only matters once the row shows
                            // it again.
                            tab3_huifu.setOnClickListener(
                                    (View v) -> showReply(message, tab3_huifu, v));
                            break;
                    }

                    ImageLoader2.getInstance().loadRoundedImageWithRadius(DaKa_Message_Activity.this,
                            message.getImg(),iv_header,5);
                    break;
                case 9:
                    RelativeLayout itemLayout = (RelativeLayout) holder.findView(R.id.ll_item);
                    // dpToPx(90) turns 90dp into pixels for the bottom padding of this row.
                    itemLayout.setPadding(0, 0, 0, dpToPx(90));
                    break;
            }
        }

        // Copies only the ids and profile fields the detail screen needs into a Tab3_Content and
        // passes it under the "content" key.
        private void openDetail(Tab3_DaKa_Message message,View view){
            Tab3_Content content =new Tab3_Content();
            content.setRid(message.getRid());
            content.setHead_img(message.getHead_img());
            content.setNack_name(message.getNack_name());
            content.setSex(message.getSex());
            content.setAge(message.getAge());
            content.setUid(message.getUid());

            Bundle bundle=new Bundle();
            bundle.putSerializable("content",content);
            startActivityWithBundle(DaKa_Detials_Activity.class, bundle);
        }

        private void openUser(Tab3_DaKa_Message message, View view) {
            //跳转到用户中心
            String uid = message.getUid();//用户的uid
            CommonUtils.openUserDetail(DaKa_Message_Activity.this, view, uid);
        }

        // Each call rebinds the one send button, so sending always replies to the row whose reply
        // button was tapped last. The emoji pager is made INVISIBLE, not GONE, so it keeps its
        // height and the bar stays above where the keyboard opens.
        private void showReply(Tab3_DaKa_Message message, TextView replyView, View view) {
            maskView.setVisibility(View.VISIBLE);
            emojiPager.setVisibility(View.INVISIBLE);
            Type.DisplayUtils.showKeyboard(inputEdit);

            replyLayout.setVisibility(View.VISIBLE);
            inputEdit.setHint("回复" + message.getNack_name() + "：");
            sendButton.setOnClickListener((View v) ->
                    sendReply(message, replyView, v));
        }

        // Sends the typed text with the row's rid, pid, uid and id; the cleanup in onPair runs
        // whatever code and success hold.
        private void sendReply(Tab3_DaKa_Message message, TextView replyView, View view) {
            ApiRequests.addComment(DaKa_Message_Activity.this, inputEdit.getText().toString(),
                    message.getRid(), message.getPid(), message.getUid(), message.getId(),
                    new PairCallback<String, Boolean>() {
                        @Override
                        public void onPair(String code, Boolean success) {
                            // Kept on the row, so a rebound row keeps its reply button hidden.
                            message.setIs_reply("1");
                            Type.DisplayUtils.hideKeyboard(inputEdit);
                            inputEdit.setText("");
                            emojiPager.setVisibility(View.GONE);
                            replyView.setVisibility(View.INVISIBLE);
                            maskView.setVisibility(View.GONE);
                            replyLayout.setVisibility(View.GONE);
                        }
                    });
        }
    };

    /**
     * emojiShown is cleared first, so the keyboard watcher treats the following keyboard hide like
     * any other and the whole reply UI closes.
     */
    @Event(R.id.tv_hideboard)
    private void onCancelReplyClick(View v) {
        emojiShown = false;
        Type.DisplayUtils.hideKeyboard(inputEdit);
        emojiPager.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps keyboard and emoji pager. emojiShown is set true before hiding the keyboard, so
     * onKeyboardHidden sees it and leaves the reply bar open; going back, it is cleared before the
     * keyboard returns.
     */
    @Event(R.id.tb_emoji)
    private void onToggleEmojiClick(View v) {
        if (emojiPager.isShown()) {
            emojiShown = false;
            emojiPager.setVisibility(View.INVISIBLE);
            Type.DisplayUtils.showKeyboard(inputEdit);
        } else {
            emojiShown = true;
            Type.DisplayUtils.hideKeyboard(inputEdit);
            emojiPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the pager; the reply bar and keyboard state are left as they are.
     */
    @Event(R.id.ll_emojicons)
    private void onHideEmojiClick(View v) {
        emojiShown = false;
        emojiPager.setVisibility(View.INVISIBLE);
    }

    @Event(R.id.tv_back)
    private void onBackClick(View v) {
        closeActivity();
    }

    /**
     * Only page 2 means load-more; any other value is a refresh. Example: pageIndex 3, load-more
     * asks for page 4 and a failure puts it back to 3; a refresh asks for page 1 and a failure
     * also puts back 3, since the old rows are kept.
     */
    private void loadMessages(int page) {
        final int lastPage = pageIndex;
        if (page != 2) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.add("page", pageIndex + "");
        // Every request sends type "0" along with the user code and page.
        params.add("type","0");

        new ApiRequest(DaKa_Message_Activity.this, "reachMsgList", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A first-page load replaces the whole list rather than appending to it; a failed
                // one keeps it.
                if (pageIndex == 1 && msg.what == 0) {
                    messages.clear();
                    adapter.notifyDataSetChanged();
                }

                Bundle data = msg.getData();
                if (msg.what == 0) {
                    String json_value = data.getString("data");

                    if (!TextUtils.isEmpty(json_value)) {
                        Gson gson = new Gson();
                        ArrayList<Tab3_DaKa_Message> items = gson.fromJson(json_value, new TypeToken<List<Tab3_DaKa_Message>>() {
                        }.getType());
                        // The footer is taken out first so the new rows land before it, not after
                        // it.
                        if (messages.contains(footer)) {
                            messages.remove(footer);
                        }
                        // The footer text is cleared on every successful load and only set again
                        // when a full page of 10 arrived, since a shorter page means there is
                        // nothing more to load.
                        footer.setText("");
                        if (items != null && items.size() > 0) {
                            messages.addAll(items);
                            //显示加载中
                            if (items.size() == 10) {
                                footer.setText("加载中……");
                            }
                        }

                        // Chooses the list or the empty layout from the rows alone, checked before
                        // the footer is added back.
                        if (messages.size() == 0) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }

                        // The footer is added even when the list is empty, so messages never holds
                        // zero items after a successful load.
                        messages.add(footer);
                        adapter.notifyDataSetChanged();
                    } else if (page == 2) {
                        // A load-more without data gives its page back too.
                        pageIndex = lastPage;
                    }
                } else {
                    // A failed load-more gives its page back, so the next one asks for it again,
                    // and a failed refresh keeps the page its kept rows reached.
                    pageIndex = lastPage;
                }
            }
        });
    }

    @Event(R.id.ll_noresource)
    private void onEmptyClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar.init();
        //设置标题
        titleText.setText("全部消息");
        ViewUtils.setEmptyView(this, null, "打卡通知");

        setTranslucentStatus(true);
        adjustStatusBarPadding(titleLayout);

        //设置弹出窗
        helper = new DialogHelper(this);
        // The callback gets 1 for pull-to-refresh and a higher page for scrolling to the end.
        ViewUtils.setupGridRefresh(this, swipeRefreshLayout, recyclerView, 1, new IntCallback() {
            @Override
            public void onIndex(final int page) {
                if (!loading) {
                    loading = true;
                    // The load runs 100ms later on the main thread; loading is already true, so
                    // callbacks in that gap are dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more runs only when the list holds at least 10 items, a count
                            // that includes the footer; otherwise the spinner stops and loading is
                            // cleared here because no onResult will.
                            if (page == 1 || (page > 1 && messages.size() >= 10)) {
                                loadMessages(page);
                            } else {
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 100);
                }
            }
        });

        // The adapter must exist before loadMessages(1) runs below, because onResult calls
        // adapter.notifyDataSetChanged().
        adapter = new ItemAdapter<>(this, messages, itemListener);
        recyclerView.setAdapter(adapter);

        Type.DisplayUtils.showKeyboard(inputEdit);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);//设置输入法为发送
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = inputEdit.getText().toString();
                // Keeps focus in the field after each edit, such as an emoji insert or backspace
                // from the pager.
                inputEdit.requestFocus();

                // The cursor goes to the end of the text, spaces included.
                inputEdit.setSelection(content.length());
            }
        });

        //setup emoji layout
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The emoji page's string callback does nothing; emoji input arrives through
        // onEmojiconClicked and onEmojiconBackspaceClicked instead.
        fragments.add(EmojiconsFragment.newInstance(false, new StringCallback() {
            @Override
            public void onString(String code) {
            }
        }));
        // A voice page is added as the pager's second page.
        fragments.add(new Fragment_Chat_Voice());
        ViewUtils.setViewPagerScroller(emojiPager);
        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        emojiPager.setAdapter(fragmentAdapter);
        // Swiping is turned off and both pages are kept alive, so switching pages never rebuilds a
        // fragment.
        emojiPager.setNoScroll(true);
        emojiPager.setOffscreenPageLimit(2);

        // With a known keyboard height the pager is sized to it, so swapping keyboard for emoji
        // does not move the reply bar.
        if (keyboardHeight != 0) {
            emojiPager.getLayoutParams().height = keyboardHeight;
        }

        // A hidden keyboard closes the reply bar and mask unless the emoji pager took its place; a
        // shown keyboard resizes the pager to the reported height.
        KeyboardHeightWatcher.register(this, new KeyboardHeightWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (!emojiShown) {
                    replyLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                emojiPager.getLayoutParams().height = keyboardHeight;
            }
        });

        //加载打卡通知
        loadMessages(1);
    }

    /**
     * True while the emoji pager stands in for the keyboard; read by onKeyboardHidden.
     */
    boolean emojiShown = false;

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the emoji at the input field's cursor.
        EmojiconsFragment.input(inputEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the input field as the keyboard's backspace would.
        EmojiconsFragment.backspace(inputEdit);
    }

}
