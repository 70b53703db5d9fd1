/*
 * Shows a list of users, each row with nickname, gender icon and round avatar, followed by one
 * footer row whose look is set through setFooterType. Tapping an avatar opens that user's detail
 * screen. Tapping a row's cancel text hands the row's NoLike and position to RemoveClickListener.
 * Its request callback, RemoveConfirmCallback, deletes the entry from items, notifies the adapter
 * and passes the position to itemListener. Those two classes read items, itemListener and activity
 * directly, so these fields are package-visible or public.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.emojicon.EmojiconTextView;
import com.belbetro.jianai.entity.NoLike;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ValueCallback;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter keeps its own screen; RemoveClickListener reads it through its adapter.
     */
    public Activity activity;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    public static final int FOOTER_STATE_LOADING = 1;

    /**
     * The constructor replaces this with the caller's list object itself, so removals made by
     * RemoveConfirmCallback also change the caller's list.
     */
    List<NoLike> items = new ArrayList<>();
    /**
     * The initial 0 hides the footer; see bindFooter for the other values.
     */
    int footerType = 0;
    /**
     * Receives the removed position after RemoveConfirmCallback has taken a row out of items.
     */
    ValueCallback itemListener;

    public BlacklistAdapter(Activity mContext, List<NoLike> listInfo, ValueCallback interFace_itemClick) {
        activity = mContext;
        items = listInfo;
        itemListener = interFace_itemClick;
    }

    /**
     * position indexes straight into items; the footer slot never arrives here because
     * onBindViewHolder sends it to bindFooter.
     */
    private void bindItem(final ItemViewHolder viewHolder, final int position){
        final NoLike item = items.get(position);
        viewHolder.nameText.setText(item.getNack_name());
        ViewUtils.setGenderIcon(viewHolder.sexIcon, item.getSex());
        ImageLoader2.getInstance().loadCircleImage(activity, item.getHead_img(), viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openUserDetail(activity, v, item.getUid());
            }
        });

        // The position captured here is the one at bind time, and RemoveConfirmCallback later
        // removes exactly that index.
        viewHolder.cancelText.setOnClickListener(new RemoveClickListener(BlacklistAdapter.this, item, position));
    }

    /**
     * FOOTER_STATE_LOADING shows the progress bar with loading text, and 2 shows the container
     * with blank text and no progress bar. Any other value, including the initial 0, hides the
     * container.
     */
    private void bindFooter(FooterViewHolder viewHolder) {
        switch (footerType) {
            case FOOTER_STATE_LOADING:
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.footerText.setText("数据加载…");
                break;
            case 2:
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.footerText.setText("   ");
                break;
            default:
                viewHolder.container.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * No notify call is made, so the new type shows only when the footer is next bound.
     */
    public void setFooterType(int footer_type) {
        footerType = footer_type;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, even when items is empty: 3 entries give a count of 4,
        // with the footer at position 3.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with an empty list, position 0 is the footer.
        if ((position + 1) == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else {
            if (holder instanceof ItemViewHolder) {
                bindItem((ItemViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.items_line_heimingdan, viewGroup, false));
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_foot, viewGroup, false));
        }
        return null;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView footerText;
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            // The cast requires R.id.ll_item in item_foot to be a RelativeLayout, or holder
            // creation throws ClassCastException.
            container = (RelativeLayout) view.findViewById(R.id.ll_item);
            footerText = (TextView) view.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public EmojiconTextView nameText;
        ImageView sexIcon;
        TextView cancelText;

        public ItemViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_header);
            nameText = (EmojiconTextView) view.findViewById(R.id.tv_name);
            sexIcon = (ImageView) view.findViewById(R.id.tv_sex);
            cancelText = (TextView) view.findViewById(R.id.tv_quxiao);
        }
    }
}
