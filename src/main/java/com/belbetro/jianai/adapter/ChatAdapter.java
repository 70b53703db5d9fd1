/*
 * Shows a chat conversation in a RecyclerView: an optional header row at position 0, then one row
 * per ChatMessage. setWantGo turns the header on or off. getItemCount, getItemViewType and
 * onBindViewHolder shift adapter positions by headerCount so that message indexes stay aligned.
 * bindChat picks the self or other side by comparing the sender with myUid, shows the text, image
 * or voice view for the message type, and routes content clicks to onMessageClick, which opens an
 * image pager or plays voice from a media base URL. Each bindChat call also rewrites targetUid,
 * which the header and the other-side avatar open on click.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.db.ChatMessage;
import com.belbetro.jianai.emojicon.EmojiconTextView;
import com.belbetro.jianai.entity.Chat;
import com.belbetro.jianai.entity.WantGo;
import com.belbetro.jianai.image.ImagePagerActivity;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.MusicPlayer;
import com.belbetro.jianai.utils.TimeUtils;
import com.belbetro.jianai.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CHAT = 1;

    /**
     * Device width in pixels, written by each constructor; being static, every instance shares the
     * value measured last.
     */
    static int screenWidth;
    /**
     * Widest a text bubble or voice row may be: the screen width minus dipToPx(124), set in the
     * constructor.
     */
    int maxTextWidth = 0;
    /**
     * Held by reference; the adapter reads it but never adds or removes messages itself.
     */
    private List<ChatMessage> messages;
    private Activity activity;
    private String myUid;

    /**
     * Only ever 0 or 1, as set by setWantGo. Each adapter keeps its own.
     */
    public int headerCount;
    /**
     * Header data from the last setWantGo call with a non-zero count; only bindHeader reads it.
     */
    public WantGo wantGo;
    private LayoutInflater inflater;

    /**
     * Partner uid, rewritten by every bindChat call from whichever message was bound last; header
     * clicks and other-avatar clicks open this uid.
     */
    String targetUid = "";

    public ChatAdapter(Activity mContext, List<ChatMessage> chatinfos, String uid) {

        // The screen is measured here so image and bubble sizes exist before any holder is
        // created; ChatViewHolder reads them in its constructor.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Image slots are a third of the screen wide and 4/9 of it tall, e.g. a 1080-pixel screen
        // gives 360 x 480; one params object is shared by every holder's images.
        imageLayoutParams = new LinearLayout.LayoutParams(screenWidth / 3, 4 * screenWidth / 9);
        this.messages = chatinfos;
        this.activity = mContext;
        this.myUid = uid;

        maxTextWidth = screenWidth - Type.DisplayUtils.dipToPx(124);

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Holds both the self and other-side views of one row; bindChat hides one side and shows the
     * other, so each row inflates both.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout otherLayout;
        ImageView otherAvatar;
        EmojiconTextView otherText;
        LinearLayout otherVoiceLayout;
        ImageView otherVoice;
        TextView otherVoiceTime;
        ImageView otherImage;

        LinearLayout selfLayout;
        ImageView selfAvatar;
        EmojiconTextView selfText;
        LinearLayout selfVoiceLayout;
        ImageView selfVoice;
        TextView selfVoiceTime;
        ImageView selfImage;

        TextView dateText;


        public ChatViewHolder(View itemView) {
            super(itemView);
            otherLayout = (LinearLayout) itemView.findViewById(R.id.duifang_layout);
            otherAvatar = (ImageView) itemView.findViewById(R.id.duifang_avatar);
            otherText = (EmojiconTextView) itemView.findViewById(R.id.duifang_text);
            otherVoiceLayout = (LinearLayout) itemView.findViewById(R.id.duifang_voice_layout);
            otherVoice = (ImageView) itemView.findViewById(R.id.duifang_voice);
            otherVoiceTime = (TextView) itemView.findViewById(R.id.duifang_voicetime);
            otherImage = (ImageView) itemView.findViewById(R.id.duifang_image);

            selfLayout = (LinearLayout) itemView.findViewById(R.id.ziji_layout);
            selfAvatar = (ImageView) itemView.findViewById(R.id.ziji_avatar);
            selfText = (EmojiconTextView) itemView.findViewById(R.id.ziji_text);
            selfVoiceLayout = (LinearLayout) itemView.findViewById(R.id.ziji_voice_layout);
            selfVoice = (ImageView) itemView.findViewById(R.id.ziji_voice);
            selfVoiceTime = (TextView) itemView.findViewById(R.id.ziji_voicetime);
            selfImage = (ImageView) itemView.findViewById(R.id.ziji_image);

            dateText = (TextView) itemView.findViewById(R.id.tv_msg_chat_date);

            selfImage.setLayoutParams(imageLayoutParams);
            otherImage.setLayoutParams(imageLayoutParams);

            selfText.setMaxWidth(maxTextWidth);
            otherText.setMaxWidth(maxTextWidth);

            // The voice rows are widened to the full bubble limit by writing into their existing
            // layout params.
            otherVoiceLayout.getLayoutParams().width = maxTextWidth;
            selfVoiceLayout.getLayoutParams().width = maxTextWidth;
        }
    }

    /**
     * Handles clicks on a row's content views, chosen by message type. Type 2 opens
     * ImagePagerActivity with a one-element URL list at index 0. Type 3 plays the voice clip and
     * uses the clicked view's id to pick which side's icon the player drives.
     */
    private void onMessageClick(View v, ChatMessage message, ChatViewHolder holder) {

        int type = message.getType();
        switch (type) {
            case 1:
                String uid = message.getFrom_uid();
                if (uid != null && !uid.equals("0")) {

                }
                break;
            case 2: {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                List<String> downloadUrls = new ArrayList<>();
                // The base URL comes from the jianai.chatMediaUrl system property, falling back to
                // a built-in default; the message content is appended to it.
                downloadUrls.add(System.getProperty("jianai.chatMediaUrl", "https://media.chat-app.example/") + message.getContent());
                // Cast to Serializable so the ArrayList is passed through putExtra as a
                // serializable extra.
                intent.putExtra("image_urls", (Serializable) downloadUrls);
                intent.putExtra("image_index", 0);
                activity.startActivity(intent);
                break;
            }
            case 3:
                // Both voice layouts reach this same path, so the view id tells the sides apart;
                // each side passes its own tag string and its own icon view.
                switch (v.getId()) {
                    case R.id.duifang_voice_layout:
                        MusicPlayer.play(activity,System.getProperty("jianai.chatMediaUrl", "https://media.chat-app.example/") + message.getContent(), "聊天左", holder.otherVoice);
                        break;
                    case R.id.ziji_voice_layout:
                        MusicPlayer.play(activity, System.getProperty("jianai.chatMediaUrl", "https://media.chat-app.example/") + message.getContent(), "聊天右", holder.selfVoice);
                        break;
                }
                break;
        }
    }

    LinearLayout.LayoutParams imageLayoutParams;

    public int getHeaderCount() {
        return this.headerCount;
    }

    /**
     * pos is a message index, already shifted past the header by onBindViewHolder. Visibility and
     * listeners are set on every call because holders are recycled between messages.
     */
    public void bindChat(final ChatViewHolder holder, int pos) {

        final ChatMessage message = messages.get(pos);
        int msg_content_type = message.getType();

        String time = TimeUtils.formatTimestamp(message.getAddtime());

        boolean self = false;
        // A message counts as the user's own when its sender equals myUid, which must not be null.
        if (myUid.equals(message.getFrom_uid())) self = true;

        // The first message always shows its time; a later one shows it only when
        // isGapOverFiveMinutes reports a gap from the previous message, so close messages share
        // one label.
        if (pos >= 1) {
            ChatMessage lastMsg = messages.get(pos - 1);
            if (TimeUtils.isGapOverFiveMinutes(message.getAddtime(), lastMsg.getAddtime())) {
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
        }

        holder.dateText.setText(time);

        // targetUid takes the receiver for own messages and the sender otherwise, so it names the
        // partner in both cases.
        if (self) {
            targetUid = "" + message.getTo_uid();
            holder.otherLayout.setVisibility(View.GONE);
            holder.selfLayout.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCircleImage(activity, message.getUid_logo(), holder.selfAvatar);
        } else {
            targetUid = "" + message.getFrom_uid();
            holder.selfLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCircleImage(activity, message.getUid_logo(), holder.otherAvatar);
        }

        // All six content views are hidden first so a recycled holder drops the previous message's
        // view; a type other than 1, 2, 12 or 3 then shows only the avatar and time.
        holder.otherText.setVisibility(View.GONE);
        holder.otherImage.setVisibility(View.GONE);
        holder.otherVoiceLayout.setVisibility(View.GONE);
        holder.selfText.setVisibility(View.GONE);
        holder.selfImage.setVisibility(View.GONE);
        holder.selfVoiceLayout.setVisibility(View.GONE);

        // As rendered below, type 1 is text, types 2 and 12 are images and type 3 is voice.
        switch (msg_content_type) {
            case 1:
                if (self) {
                    holder.selfText.setVisibility(View.VISIBLE);
                    holder.selfText.setText(message.getContent());
                } else {
                    holder.otherText.setVisibility(View.VISIBLE);
                    holder.otherText.setText(message.getContent());
                }
                break;
            case 2:
            case 12:
                if (self) {
                    holder.selfImage.setVisibility(View.VISIBLE);

                    ViewUtils.setImageLayoutByRatio(message.getContent(), holder.selfImage, Type.DisplayUtils.dipToPx(120), 1);

                    ImageLoader2.getInstance().loadRoundedImageWithRadius(activity, message.getContent(), holder.selfImage, 15);

                } else {
                    holder.otherImage.setVisibility(View.VISIBLE);

                    ViewUtils.setImageLayoutByRatio(message.getContent(), holder.otherImage, Type.DisplayUtils.dipToPx(120), 1);
                    ImageLoader2.getInstance().loadRoundedImageWithRadius(activity, message.getContent(), holder.otherImage, 15);

                }
                break;
            case 3:
                if (self) {
                    holder.selfVoiceLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setVoiceDuration(holder.selfVoiceTime, message);
                } else {
                    holder.otherVoiceLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setVoiceDuration(holder.otherVoiceTime, message);
                }
                break;

        }

        // Listeners capture this call's message and holder and are replaced on each rebind, so a
        // recycled row acts on its current message; onMessageClick acts only on types 2 and 3.
        holder.selfVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, message, holder);
            }
        });


        holder.otherVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, message, holder);
            }
        });

        holder.selfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, message, holder);
            }
        });

        holder.otherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, message, holder);
            }
        });

        holder.otherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sender ids "0" and empty are skipped; otherwise the click opens targetUid as
                // bindChat last set it.
                if (!message.getFrom_uid().equals("0") && !message.getFrom_uid().equals("")) {
                    CommonUtils.openUserDetail(activity, v, targetUid);
                }
            }
        });

        holder.selfAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The self avatar always opens the current user's own profile.
                CommonUtils.openUserDetail(activity, v, myUid);
            }
        });
    }

    /**
     * A null or zero-count WantGo removes the header without clearing wantGo. Otherwise it stores
     * the value and inserts the header at position 0, or refreshes it when already shown.
     */
    public void setWantGo(WantGo myWant) {
        if (myWant == null || myWant.getCount() == 0) {
            if (headerCount == 1) {
                headerCount = 0;
                notifyItemRemoved(0);
            }
        } else {
            int oldCount = headerCount;
            headerCount = 1;
            wantGo = myWant;
            if (oldCount == 0) notifyItemInserted(0);
            else notifyItemRangeChanged(0, 1, "");
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one position when headerCount is 1, e.g. 10 messages plus a header give
        // 11.
        return messages.size() + headerCount;
    }

    @Override
    public int getItemViewType(int pos) {
        // Only position 0 can be the header, and only while it is shown.
        if (pos == 0 && headerCount > 0) return TYPE_HEADER;
        else return TYPE_CHAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class; chat positions are shifted down by headerCount, e.g. with a
        // header, adapter position 5 binds messages.get(4).
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof ChatViewHolder) {
            bindChat((ChatViewHolder) holder, position - headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.item_chat_header, parent, false);
            return new HeaderViewHolder(itemView);
        } else if (viewType == TYPE_CHAT) {
            View itemView = inflater.inflate(R.layout.item_chat_board, parent, false);
            return new ChatViewHolder(itemView);
        }
        // Reached only for view types other than the two that getItemViewType returns.
        return null;
    }

    /**
     * Views of the header row: a count, a container for label rows, an optional comment section
     * and a clickable outer layout.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        LinearLayout gridLayout;
        View viewTop, viewBottom;
        TextView headerText;
        View itemLayout;

        public HeaderViewHolder(View view) {
            super(view);
            numText = (TextView) view.findViewById(R.id.tv_num);
            gridLayout = (LinearLayout) view.findViewById(R.id.gridview);
            viewTop = view.findViewById(R.id.view_top);
            viewBottom = view.findViewById(R.id.view_bottom);
            headerText = view.findViewById(R.id.tv_text);
            itemLayout = view.findViewById(R.id.ll_item);
        }
    }


    private void bindHeader(HeaderViewHolder holder) {
        // With no wantGo the header holder is left as it was.
        if (wantGo != null) {
            int num = wantGo.getCount();
            holder.numText.setText(" " + num + " ");

            String comment = wantGo.getSame();
            // A null or empty comment hides the bottom section; headerText keeps its old text but
            // is not visible.
            if (comment == null || comment.equals("")) {
                holder.viewBottom.setVisibility(View.GONE);
            } else {
                holder.viewBottom.setVisibility(View.VISIBLE);
                holder.headerText.setText(comment);
            }

            Chat[] labels = wantGo.getAim();

            // Cleared first because the holder is reused; without this, each rebind would append
            // another copy of the labels.
            holder.gridLayout.removeAllViews();
            LayoutInflater lableInflater = LayoutInflater.from(activity);
            for (int i = 0; i < labels.length; i++) {
                // Inflated without a parent and then added to gridLayout, one row per entry of
                // getAim.
                View view = lableInflater.inflate(R.layout.item_lable_chat_header, null);

                ImageView iconImage = (ImageView) view.findViewById(R.id.iv_img);
                TextView labelText = (TextView) view.findViewById(R.id.tv_text);

                Chat label = labels[i];

                String icon = label.getImg();
                String title = label.getTitle();
                ImageLoader2.getInstance().loadRoundedImageWithRadius(activity, icon, iconImage, 10);

                labelText.setText(title);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLabelClick(v);
                    }
                });

                holder.gridLayout.addView(view);
            }

            // The whole header and each label open the same profile, targetUid.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
        }
    }

    private void onLabelClick(View v) {

        CommonUtils.openUserDetail(activity, v, targetUid);
    }

    private void onItemClick(View v) {

        CommonUtils.openUserDetail(activity, v, targetUid);

    }
}
