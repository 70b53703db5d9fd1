/*
 * Lays out content cards in a StaggeredGridLayoutManager grid. Each card is sized to half the
 * screen width less spacing, shows its first image sized by ratio, an optional address and title,
 * a round avatar, a nickname and a count. A tap on a card opens DaKa_Detials_Activity with the
 * whole Tab3_Content as the "content" extra. One footer slot always follows the cards; bindFooter
 * makes it span every column and shows a loading or blank state chosen by setFooterType.
 * getItemViewType returns each card's position as its view type, and onCreateViewHolder treats
 * every type other than VIEW_TYPE_FOOTER as a card.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab3.DaKa_Detials_Activity;
import com.belbetro.jianai.adapter.base.Tab3_Content;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.base.Base_PermissionActivity;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_FOOTER = -1;
    public static final int VIEW_TYPE_CONTENT = 1;

    public Activity activity;
    /**
     * Replaced by the caller's list object in the constructor, so later changes to that list
     * appear here once the adapter is notified.
     */
    private List<Tab3_Content> items = new ArrayList<>();
    /**
     * 1 means loading, 2 means blank, and any other value hides the footer; see bindFooter.
     */
    int footerType = 0;

    public ContentAdapter(Activity mActivity, List<Tab3_Content> listInfo) {
        activity = mActivity;
        items = listInfo;
    }

    private void bindContent(final ContentViewHolder holder, final int position){
        // position indexes straight into items; onBindViewHolder sends the footer slot to
        // bindFooter instead.
        final Tab3_Content item = items.get(position);
        holder.cardView.setOnClickListener(v -> openDetail(item, v));
        // This is half the screen width after 26dp of spacing. If screenWidth is 1080 and
        // dipToPx(26) returns 78, the card is (1080 - 78) / 2 = 501 pixels wide.
        int width = (BaseFragment.screenWidth - Type.DisplayUtils.dipToPx(26)) / 2;
        FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpp.setMargins(Type.DisplayUtils.dipToPx(3), 0, Type.DisplayUtils.dipToPx(3), Type.DisplayUtils.dipToPx(6));//4个参数按顺序分别是左上右下
        holder.cardView.setLayoutParams(lpp);
        // getImg() must hold at least one entry, since index 0 is read here and again for loading.
        // The card width is passed in so the image height follows from it.
        ViewUtils.setImageLayoutByRatio(item.getImg()[0], holder.image, width, 3);
        //加载图片
        ImageLoader2.getInstance().loadImage(activity, item.getImg()[0], holder.image);
        //位置
        String addr = item.getAddress();
        // The address and title views are hidden when their text is empty per
        // Base_PermissionActivity.isEmpty and set visible otherwise, so a recycled holder never
        // keeps an earlier card's visibility.
        if (Base_PermissionActivity.isEmpty(addr)){
            holder.cityLayout.setVisibility(View.GONE);
        } else {
            holder.cityText.setText(addr);
            holder.cityLayout.setVisibility(View.VISIBLE);
        }
        String title = item.getTitle();
        if (Base_PermissionActivity.isEmpty(title)){
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setText(title);
            holder.contentText.setVisibility(View.VISIBLE);
        }
        ImageLoader2.getInstance().loadCircleImage(activity, item.getHead_img(), holder.avatar);
        //名字
        String nickname = item.getNack_name();
        holder.nickname.setText(nickname);
        // The count text is built from getRead_count by string concatenation.
        holder.likeCount.setText(item.getRead_count()+"");
    }

    private void openDetail(Tab3_Content item, View v){
        // putExtra only accepts the item if Tab3_Content is Parcelable or Serializable, so that
        // type must stay one of them.
        Intent intent = new Intent(activity, DaKa_Detials_Activity.class);
        intent.putExtra("content", item);
        activity.startActivity(intent);
    }

    /**
     * The cast requires the RecyclerView to use StaggeredGridLayoutManager, and setFullSpan(true)
     * stretches the footer across every column.
     */
    private void bindFooter(FooterViewHolder viewHolder){
        ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(true);
        viewHolder.container.setPadding(0, 0, 0, Type.DisplayUtils.dipToPx(90));
        // 1 shows the progress bar with loading text, 2 shows blank text without it, and anything
        // else hides the container.
        switch (footerType) {
            case 1:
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

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView footerText;
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.ll_item);
            footerText = (TextView) view.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        }
    }

    /**
     * No notify call is made here, so the state applies when the footer next binds.
     */
    public void setFooterType(int footer_type) {
        footerType = footer_type;
    }

    @Override
    public int getItemCount() {
        // Always one more than items: 10 cards give 11, with the footer at position 10.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if ((position + 1) == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            // Each card position is its own view type, so RecyclerView pools holders per position
            // rather than sharing them across cards.
            return position;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }else{
            if (holder instanceof ContentViewHolder) {
                bindContent((ContentViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every type except VIEW_TYPE_FOOTER (that is, every card position) gets a card holder.
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_foot, viewGroup, false));
        } else {
            return new ContentViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_tab3_content, viewGroup, false));
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView contentText, nickname, cityText, likeCount;
        ImageView image, avatar, likeIcon;
        View cardView, cityLayout;

        public ContentViewHolder(View view) {
            super(view);

            // Kept as a plain View; bindContent gives it new FrameLayout.LayoutParams on each
            // bind.
            cardView = view.findViewById(R.id.tab3_cardview);
            image = (ImageView) view.findViewById(R.id.tab3_img);
            cityLayout = view.findViewById(R.id.tab3_ll_city);
            cityText = (TextView) view.findViewById(R.id.tab3_city);
            likeIcon = (ImageView) view.findViewById(R.id.tab3_zan_img);
            likeCount = (TextView) view.findViewById(R.id.tab3_zan_num);
            nickname = (TextView) view.findViewById(R.id.tab3_name);
            avatar = (ImageView) view.findViewById(R.id.tab3_header);
            contentText = (TextView) view.findViewById(R.id.tab3_content);
        }
    }
}
