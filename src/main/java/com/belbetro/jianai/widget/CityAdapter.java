/*
 * Binds a grid of city cells with section headers and a footer spacer, where a caller-given mode
 * string sets cell sizes, footer height and click behaviour. Cell sizes are computed once from the
 * real screen width. Highlighting reads the live selection in the CitySelector singleton, and the
 * "added" marker reads a list of checked cities copied at construction. A click toggles the city
 * and posts the content on EventBus under a tag chosen by mode. Depending on mode, it then closes
 * the activity, stays open, or adds the city through ApiRequests and refreshes the list.
 */
package com.belbetro.jianai.widget;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.Tab3_Mdd_Child;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.StringCallback;
import com.belbetro.jianai.utils.Type;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CityAdapter extends BaseMultiItemQuickAdapter<Tab3_Mdd_Child, BaseViewHolder> {

    Activity activity;
    /**
     * Substrings and exact values of this string pick item sizes, footer height and what a click
     * does.
     */
    String mode = "";
    /**
     * Cities already added, read from CitySelector at construction and grown after a successful
     * add; items in this list show the marker and ignore clicks.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    boolean isSearchMode;
    /**
     * Pixel sizes fixed at construction; each content cell is itemWidth wide and two thirds as
     * tall.
     */
    int itemMargin,itemWidth;

    public CityAdapter(Activity mContext, @Nullable List<Tab3_Mdd_Child> data, String mode) {
        super(data);
        activity = mContext;
        this.mode = mode;
        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getRealSize(point);
        int screenWidth = point.x;
        if (mode.contains("搜索")){
            isSearchMode = true;
            itemMargin = Type.DisplayUtils.dipToPx(5);
            // Search mode fits two columns in the screen width less 37dp; if 37dp is 111px on a
            // 1080px screen, each cell is 484px wide and 322px tall.
            itemWidth = (screenWidth - Type.DisplayUtils.dipToPx(37)) / 2;
        } else {
            isSearchMode = false;
            itemMargin = Type.DisplayUtils.dipToPx(4);
            itemWidth = (screenWidth - Type.DisplayUtils.dipToPx(105)) / 2;
        }
        selectedIds = CitySelector.getInstance().getCheckedCities();
        // The item's type picks its layout: content cell, section header or footer spacer.
        this.addItemType(Tab3_Mdd_Child.PICTURE_CONTENT, R.layout.item_tab3_mdd_content);
        this.addItemType(Tab3_Mdd_Child.PICTURE_TITLE, R.layout.item_tab3_mdd_header);
        this.addItemType(Tab3_Mdd_Child.PICTURE_FOOTER, R.layout.item_foot2);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The earlier lookup is kept so that ordinary items still use its span size.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers fill the whole row and the footer takes two spans; other items defer
                    // to the earlier lookup, or take one span if there was none.
                    if (CityAdapter.this.getItemViewType(position) == Tab3_Mdd_Child.PICTURE_TITLE)return gridManager.getSpanCount();
                    if (CityAdapter.this.getItemViewType(position) == Tab3_Mdd_Child.PICTURE_FOOTER)return 2;
                    return originalLookup != null ? originalLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Tab3_Mdd_Child content) {
        if (helper.getItemViewType() == Tab3_Mdd_Child.PICTURE_CONTENT){
            ImageView imgMdd = helper.getView(R.id.tab3_mdd_img);
            ImageView imgUp = helper.getView(R.id.tab3_mdd_img2);
            ImageView imgXuan = helper.getView(R.id.tab3_mdd_img3);
            TextView titleMdd = helper.getView(R.id.tab3_mdd_title);
            View viewMdd = helper.getView(R.id.cl_item);
            ImageLoader2.getInstance().loadRoundedImageWithRadius(activity,content.getImg(),imgMdd,10);
            String aid = content.getAid();
            // 设置选中状态
            if (CitySelector.getInstance().getSelectedCities().contains(aid)){
                imgUp.setVisibility(View.VISIBLE);
                imgMdd.setBackgroundResource(R.drawable.shape_corner_zhusediao_10);
            } else {
                imgUp.setVisibility(View.GONE);
                imgMdd.setBackgroundResource(R.drawable.shape_corner_white_10);
            }
            // 已添加的城市显示标记
            if (this.selectedIds != null && this.selectedIds.contains(aid)){
                imgXuan.setVisibility(View.VISIBLE);
            } else {
                imgXuan.setVisibility(View.GONE);
            }
            // 设置View的width和height
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth,itemWidth*2/3);
            // Only left and bottom margins are set, so the gap between cells comes from each
            // cell's left margin.
            params.setMargins(itemMargin,0,0,itemMargin);
            viewMdd.setLayoutParams(params);
            // 设置标题
            titleMdd.setText(content.getTitle());
            // The marker view is passed in so the handler can check at click time whether the city
            // was already added.
            viewMdd.setOnClickListener(v -> onItemClick(imgXuan,aid,content,v));
        } else if (helper.getItemViewType() == Tab3_Mdd_Child.PICTURE_TITLE){
            helper.setText(R.id.ll_header,content.getCnname());
        } else if (helper.getItemViewType() == Tab3_Mdd_Child.PICTURE_FOOTER){
            View view = helper.getView(R.id.ll_item);
            // The footer stays invisible but keeps its height, so it acts as bottom padding sized
            // by mode.
            view.setVisibility(View.INVISIBLE);
            // The exact login modes are tested before the search substring; any other mode gets a
            // zero-height footer.
            if (mode.equals("登录注册") || mode.equals("登录添加")){
                view.getLayoutParams().height = Type.DisplayUtils.dipToPx(95);
            } else if (mode.contains("搜索")){
                view.getLayoutParams().height = Type.DisplayUtils.dipToPx(50);
            } else {
                view.getLayoutParams().height = Type.DisplayUtils.dipToPx(0);
            }
        }
    }

    private void onItemClick(ImageView imgXuan, String aid, Tab3_Mdd_Child content, View v) {
        // 已添加标记显示时不响应点击
        if (imgXuan.getVisibility() != View.VISIBLE) {
            // The toggle runs before any event is posted, so receivers see the updated selection.
            CitySelector.getInstance().toggleCity(aid);
            // "首页" is tested before "打卡", so a mode containing both takes this branch.
            if (mode.contains("首页")){ //首页列表页面，点击后把选择的内容事件传递出去
                EventBus.getDefault().post(content,"TAG_TAB1_SELETE_CITY");
                activity.finish();
            } else if (mode.contains("打卡")){ //打卡页面，点击后把选择的内容事件传递出去
                EventBus.getDefault().post(content,"TAG_TAB3_SELETE_CITY");
                activity.finish();
            } else {
                EventBus.getDefault().post(content,"TAG_TAB3_PUBLIC_CITY");
                //登录注册不用关闭本Activity
                if (mode.equals("登录注册"))return;
                //登录添加数据
                if (mode.equals("登录添加") || mode.equals("搜索添加")){
                    // On success the city joins selectedIds, and a full refresh shows its marker
                    // and blocks further clicks; the activity stays open in these modes.
                    ApiRequests.addTravelSilently(activity,aid, new StringCallback() {
                        @Override
                        public void onString(String result) {
                            selectedIds.add(aid);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Every other mode closes the activity after posting.
                    activity.finish();
                }
            }
        }
    }
}
