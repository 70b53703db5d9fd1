/*
 * Shows one user's check-in posts in a two-column staggered grid, optionally preceded by a
 * full-width banner card and always followed by a full-width footer. Data is pushed in through
 * setReachData, which must run after onViewCreated because the adapter is created there.
 * setReachData rebuilds the shared items list and sets hasPosts and headImg; itemListener reads
 * hasPosts to draw the footer as an empty-state message or as plain padding. Tapping a post
 * converts it into the detail screen's model and passes headImg along with it.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.home.tab3.DaKa_Detials_Activity;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.Tab3_Content;
import com.belbetro.jianai.adapter.base.Tab4_DaKa;
import com.belbetro.jianai.adapter.base.Tab4_Header;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_recyclerview)
public class Fragment_Tab4_Main_DK extends BaseFragment {

	@ViewInject(R.id.recyclerview)
	private RecyclerView recyclerView;

	private ItemAdapter adapter;
	/**
	 * Head image of the profile owner, stored by setReachData and copied into each opened detail.
	 */
	String headImg = "";
	/**
	 * False only when there are no posts and no header card; the footer then shows the empty-state
	 * message.
	 */
	boolean hasPosts = true;

	FootBean footer = new FootBean();
	private ArrayList<AdapterItem> items = new ArrayList<>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int padding = dpToPx(13);
		recyclerView.setPadding(padding, 0, padding, 0);

		// 设置item layoutManager
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// With gap handling off, the scroll listener below re-runs span assignment whenever the
		// scroll state changes, so gaps left between the two columns get filled.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				layoutManager.invalidateSpanAssignments();
			}
		});
		//禁用item动画
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		// 数据显示
		adapter = new ItemAdapter(activity, items, itemListener);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Replaces the whole list: clears it, then adds the header card if showCard, then the posts,
	 * then the footer. With no posts but showCard true, hasPosts stays true, so the footer shows
	 * padding instead of the empty message.
	 */
	public void setReachData(UserInfo userInfo, boolean showCard){

		hasPosts = true;

		ArrayList<Tab4_DaKa> reach = userInfo.getReach();
		headImg = userInfo.getHead_img();

		items.clear();
		adapter.notifyDataSetChanged();

		// 判空显示
		if(reach != null && reach.size() != 0){
			if (showCard) {
				Tab4_Header header = new Tab4_Header();
				items.add(header);
			}

			footer.setText("");
			items.addAll(reach);
			items.add(footer);
			adapter.notifyDataSetChanged();
		} else if (showCard) {
			Tab4_Header header = new Tab4_Header();
			items.add(header);
			if (reach != null) {
				items.addAll(reach);
			}

			footer.setText("");
			items.add(footer);
			adapter.notifyDataSetChanged();
		} else {
			hasPosts = false;
			footer.setText("");
			items.add(footer);
			adapter.notifyDataSetChanged();
		}
	}

	/** item监听事件 */
	ItemBinder itemListener = new ItemBinder() {

		@Override
		public void bind(ItemViewHolder holder, AdapterItem t, final int position) {
			switch (t.gettype()){
                case 0:
                    // The header spans both columns.
                    StaggeredGridLayoutManager.LayoutParams lpHeader = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    lpHeader.setFullSpan(true);

					// 动态设置headView背景
					ImageView bannerImage = (ImageView) holder.getView(R.id.header_img);
					bannerImage.setImageResource(R.mipmap.mine_banner_bg_clok);

					TextView publishButton = (TextView) holder.getView(R.id.header_button);
					publishButton.setText("发布");

					// Banner keeps a 1372:240 ratio. For example, on a 1080 px screen at density
					// 3, width is 1080 - 96 = 984 and height is 984 * 240 / 1372 = 172.
					int bannerWidth = screenWidth - dpToPx(32);
					FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(bannerWidth,
					bannerWidth * 240 / 1372);
					bannerParams.setMargins(dpToPx(3), 0, dpToPx(3), 0);
					bannerImage.setLayoutParams(bannerParams);

					publishButton.setOnClickListener(view -> {
						// Posts the value 12 on the default EventBus under the "TAG_TAB_DINGWEI"
						// tag.
						EventBus.getDefault().post(12, "TAG_TAB_DINGWEI");
					});

                    break;
                case 1:
					// Post holders are not reused, so each bind sizes a fresh card.
					holder.setIsRecyclable(false);
					final Tab4_DaKa daka = (Tab4_DaKa) t.getdata();
					View rlCard = holder.getView(R.id.tab3_cardview);
					rlCard.setOnClickListener(view -> openDaKaDetail(daka, view));

					final ImageView img_item = (ImageView) holder.getView(R.id.tab3_img);
					// Only the first entry of the image array is shown, so each post needs at
					// least one image.
					ImageLoader2.getInstance().loadImage(activity, daka.getImg()[0], img_item);

					// Half the screen minus the 26 dp of left and right padding. For example,
					// (1080 - 78) / 2 = 501 px at density 3.
					int itemImgWidth = (screenWidth - dpToPx(26)) / 2;
					FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(itemImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					cardParams.setMargins(dpToPx(3), 0, dpToPx(3), dpToPx(6));
					rlCard.setLayoutParams(cardParams);

					// Target image width is 12 dp less than the card, for example (1080 - 114) / 2
					// = 483 px at density 3.
					int itemImgToWidth = (screenWidth - dpToPx(38)) / 2;
					ViewUtils.setImageLayoutByRatio(daka.getImg()[0], img_item, itemImgToWidth, 2);


					View tab3_ll_city = holder.getView(R.id.tab3_ll_city);
					TextView tab3_city = (TextView) holder.getView(R.id.tab3_city);
					String city = daka.getAddress();
					if(!BaseFragment.isEmpty(city)){
						tab3_city.setText(city);
						tab3_ll_city.setVisibility(View.VISIBLE);
					}else{
						tab3_ll_city.setVisibility(View.GONE);
					}

					TextView content = (TextView) holder.getView(R.id.tab3_content);
					String strContent = daka.getTitle();
					if(!BaseFragment.isEmpty(strContent)){
						content.setText(strContent);
						content.setVisibility(View.VISIBLE);
					}else{
						content.setVisibility(View.GONE);
					}

					TextView timeTV = (TextView) holder.getView(R.id.tab3_name);
					timeTV.setText(daka.getCreate_time());

					TextView numTV = (TextView) holder.getView(R.id.tab3_zan_num);
					numTV.setText(daka.getRead_count() + "");

					break;
				case 9:
					StaggeredGridLayoutManager.LayoutParams lpFooter = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
					lpFooter.setFullSpan(true);

					// The empty state is drawn inside the footer itself, with 60 dp top padding
					// and a 120 dp icon.
					if(!hasPosts){
						RelativeLayout ll_item = (RelativeLayout) holder.getView(R.id.ll_item);
						ll_item.setPadding(0, dpToPx(60), 0, 0);
						ll_item.setVisibility(View.VISIBLE);

						LinearLayout ll_noresource = (LinearLayout) holder.getView(R.id.ll_noresource);
						ll_noresource.setVisibility(View.VISIBLE);

						ImageView iv_no = (ImageView) holder.getView(R.id.iv_no);
						int emptyIconSize = dpToPx(120);
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(emptyIconSize, emptyIconSize);
						iv_no.setLayoutParams(llp);
						iv_no.setImageResource(R.mipmap.want_to_place_blank);

						TextView tv_no = (TextView) holder.getView(R.id.tv_no);
						tv_no.setText("Ta还没有发布过打卡噢");
					} else {
						RelativeLayout ll_item = (RelativeLayout) holder.getView(R.id.ll_item);
						ll_item.setPadding(0, 0, 0, dpToPx(90));
						// A footer that showed the empty state before is rebound here.
						holder.getView(R.id.ll_noresource).setVisibility(View.GONE);
					}

					break;
			}
		}
	};

	/** 打开打卡详情页面 */
	private void openDaKaDetail(Tab4_DaKa daKa, View view) {
		Bundle bundle = new Bundle();
		Gson gson = new Gson();  // 创建 Gson 对象
		// A JSON round trip copies the fields the two models share into the detail screen's type;
		// headImg is then set because it is not taken from the post.
		Tab3_Content tab3Content = gson.fromJson(gson.toJson(daKa), Tab3_Content.class);
		tab3Content.setHead_img(headImg);

		bundle.putSerializable("content", tab3Content);
		startActivityWithBundle(DaKa_Detials_Activity.class, bundle);
	}
}
