/*
 * Shows a user's destinations as a two-column staggered grid and lets the owner add or delete
 * them. onViewCreated builds the adapter over the shared items list, so bindUserInfo must run
 * after it. bindUserInfo rebuilds items from a UserInfo as an optional full-width header, then the
 * travel entries, then a reusable footer row. TravelListAdapterCallback binds each row by its type
 * and routes taps and long presses, choosing what to do from the fragment's isDetail and isSelf
 * flags. A confirmed delete calls the delTraver API and, on success, trims travels and items,
 * updates the CitySelector selection and posts an event-bus notice.
 */
package com.belbetro.jianai.activity.home.tab4;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.activity.login.Login_MDD_Activity;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.FootBean;
import com.belbetro.jianai.adapter.base.ItemAdapter;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.Tab4_Detial_Header;
import com.belbetro.jianai.adapter.base.Tab4_Header;
import com.belbetro.jianai.adapter.base.Tab4_XiangQu;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.utils.ApiRequests;
import com.belbetro.jianai.utils.CitySelector;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.LogUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates fragment_recyclerview from this annotation and fills the ViewInject field, which
 * is why recyclerView is usable in onViewCreated without a findViewById call.
 */
@ContentView(R.layout.fragment_recyclerview)
public class Fragment_Tab4_Main_XQ extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Stays null until onViewCreated; bindUserInfo calls notifyDataSetChanged on it, so binding
     * before the view exists fails.
     */
    ItemAdapter adapter = null;
    /**
     * One footer instance is reused: each rebuild clears its text and appends it as the last row.
     */
    FootBean footBean = new FootBean();
    /**
     * The list the adapter reads directly; every change to it here is followed by a notify call so
     * the grid matches.
     */
    ArrayList<AdapterItem> items = new ArrayList<>();
    /**
     * When true, the grid shows the detail header instead of the banner, hides the edit icon, and
     * turns taps into detail dialogs and long presses into add-to-own dialogs.
     */
    boolean isDetail;
    /**
     * True when the bound user's uid equals the cached logged-in user's uid; in detail mode that
     * suppresses the shared-interest header and the add-to-own long press.
     */
    boolean isSelf;
    /**
     * The bound user's travel list; the delete handler removes from it by index, so it must stay
     * aligned with the travel rows in items.
     */
    ArrayList<Tab4_XiangQu> travels;
    ItemBinder adapterCallback = new TravelListAdapterCallback(Fragment_Tab4_Main_XQ.this);

    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to fill gaps after scrolling.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ItemAdapter(activity, items, adapterCallback);
        recyclerView.setAdapter(adapter);
        // 13dp side padding plus each item's 3dp margins gives 16dp per side, which is where the
        // 32dp and 38dp subtracted in bind come from.
        recyclerView.setPadding(dpToPx(13), 0, dpToPx(13), 0);
    }

    public void bindUserInfo(UserInfo userInfo, boolean isDetail) {
        this.isDetail = isDetail;
        // Relies on getCachedUserInfo returning a user; the comparison uses the bound user's uid
        // as receiver.
        isSelf = userInfo.getUid().equals(ApiRequests.getCachedUserInfo(activity).getUid());
        travels = userInfo.getTravel();

        // Emptying and notifying before rebuilding means no stale rows from an earlier bind
        // survive.
        items.clear();
        adapter.notifyDataSetChanged();
        // In detail mode a header is added only for another user whose like or title is non-empty;
        // in list mode the banner header always comes first, which the delete handler's position -
        // 1 relies on.
        if (isDetail) {
            if (!isSelf) {
                Tab4_Detial_Header same = userInfo.getSame();
                if (same != null) {
                    String like = same.getLike();
                    String title = same.getTitle();
                    if (!isEmpty(like) || !isEmpty(title)) {
                        items.add(userInfo.getSame());
                    }
                }
            }
        } else {
            items.add(new Tab4_Header());
        }
        // Clears any text left on the reused footer from an earlier bind.
        footBean.setText("");
        items.addAll(travels);
        items.add(footBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds rows for the fragment's adapter and owns the click logic; it reaches fragment state
     * through the fragment field rather than the implicit outer reference.
     */
    class TravelListAdapterCallback implements ItemBinder {
        final Fragment_Tab4_Main_XQ fragment;

        TravelListAdapterCallback(Fragment_Tab4_Main_XQ fragment) {
            this.fragment = fragment;
        }

        /**
         * Preselects every current destination id in the shared CitySelector, clearing the old
         * selection and allowing up to 100 picks, then opens Login_MDD_Activity with mdd set to
         * the add label.
         */
        private void onAddClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mdd", "添加");
            if (fragment.travels != null && fragment.travels.size() > 0) {
                CitySelector.getInstance().clearSelected();
                CitySelector.getInstance().setMaxCount(100);
                for (int j = 0; j < fragment.travels.size(); j++) {
                    CitySelector.getInstance().toggleCity(fragment.travels.get(j).getAid());
                }
            }
            fragment.startActivityWithBundle(Login_MDD_Activity.class, bundle);
        }

        /**
         * Outside detail mode a tap posts the entry under TAG_TAB_DINGWEI; in detail mode the
         * detail dialog opens only when the entry has text or a t_img, so an entry with neither
         * does nothing.
         */
        private void onItemClick(Tab4_XiangQu content, String text, View view) {
            if (!fragment.isDetail) {
                // 点击跳转到定位
                EventBus.getDefault().post(content, "TAG_TAB_DINGWEI");
            } else {
                String img = content.getT_img();

                // 文字或图片不为空时显示详情对话框
                boolean isTextEmpty = text == null || text.equals("");
                boolean isImgEmpty = img == null || img.equals("");
                if (!isTextEmpty || !isImgEmpty) {
                    new DialogHelper(fragment.activity).showXiangQuDetailDialog(fragment.activity, content);
                }
            }
        }

        @Override
        public void bind(ItemViewHolder itemHolder, AdapterItem item, int position) {
            // Row types: 0 banner header, 1 destination card, 2 detail header, 9 footer; types 0,
            // 2 and 9 span both columns.
            switch (item.gettype()) {
                case 0:
                    ((StaggeredGridLayoutManager.LayoutParams) itemHolder.itemView.getLayoutParams()).setFullSpan(true);
                    ImageView header_img = (ImageView) itemHolder.findView(R.id.header_img);
                    header_img.setImageResource(R.mipmap.mine_banner_bg_wantto);

                    // The banner keeps a 1372:240 ratio; if 32dp is 96px on a 1080px screen, width
                    // is 984 and height is 984 * 240 / 1372 = 172 by integer division.
                    int bannerWidth = screenWidth - dpToPx(32);
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(bannerWidth, bannerWidth * 240 / 1372);
                    bannerParams.setMargins(dpToPx(3), 0, dpToPx(3), 0);
                    header_img.setLayoutParams(bannerParams);

                    TextView header_button = (TextView) itemHolder.findView(R.id.header_button);
                    header_button.setText("添加");
                    header_button.setOnClickListener((view) -> onAddClick(view));
                    break;
                // Destination card: sizes the image, loads it with 10-radius corners, fills title
                // and optional text, and attaches tap and long-press handlers.
                case 1:
                    Tab4_XiangQu content = (Tab4_XiangQu) item.getdata();
                    LogUtils.logInfo("content", "content=" + content);
                    View cl_item = itemHolder.findView(R.id.cl_item);

                    ImageView xiangqu_img = (ImageView) itemHolder.findView(R.id.xiangqu_img);
                    ImageView xiangqu_bianji = (ImageView) itemHolder.findView(R.id.xiangqu_bianji);

                    TextView xiangqu_city = (TextView) itemHolder.findView(R.id.xiangqu_city);
                    xiangqu_city.setText(content.getTitle());
                    TextView xiangqu_text = (TextView) itemHolder.findView(R.id.xiangqu_text);

                    // Each column loses 2 * 13dp padding and 2 * 2 * 3dp margins, 38dp in all; at
                    // 3px per dp on a 1080px screen that gives (1080 - 114) / 2 = 483 wide and 483
                    // * 2 / 3 = 322 high.
                    int imgWidth = (screenWidth - dpToPx(38)) / 2;
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imgWidth, imgWidth * 2 / 3);
                    xiangqu_img.setLayoutParams(layoutParams);

                    ImageLoader2.getInstance().loadRoundedImageWithRadius(fragment.activity, content.getImg(), xiangqu_img, 10);

                    String text = content.getText();
                    // Empty or null text hides the line entirely rather than showing a blank gap
                    // under the title.
                    if (text == null || text.equals("")) {
                        xiangqu_text.setVisibility(View.GONE);
                    } else {
                        xiangqu_text.setText("" + text);
                        xiangqu_text.setVisibility(View.VISIBLE);
                    }

                    // The edit icon shows only in list mode, the same mode in which a long press
                    // offers deletion.
                    if (!isDetail) {
                        xiangqu_bianji.setVisibility(View.VISIBLE);
                    } else {
                        xiangqu_bianji.setVisibility(View.GONE);
                    }

                    // The margins are set on every bind because recycled views reuse their layout
                    // params.
                    ViewGroup.MarginLayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) cl_item.getLayoutParams();
                    lp.leftMargin = dpToPx(3);
                    lp.rightMargin = dpToPx(3);
                    lp.bottomMargin = dpToPx(6);
                    cl_item.setLayoutParams(lp);
                    itemHolder.findView(R.id.cl_item).setOnClickListener((view) -> onItemClick(content, text, view));
                    // The listener captures the adapter position at bind time; the delete handler
                    // later uses it to index both items and travels.
                    itemHolder.findView(R.id.cl_item).setOnLongClickListener(new TravelListAdapterCallback.ItemLongClickListener(this, position, content));
                    break;
                // Detail header: full width, shows the like and title blocks only when each has
                // text, matching the check bindUserInfo made before adding it.
                case 2:
                    ((StaggeredGridLayoutManager.LayoutParams) itemHolder.itemView.getLayoutParams()).setFullSpan(true);
                    Tab4_Detial_Header header = (Tab4_Detial_Header) item.getdata();

                    LinearLayout cl_xihuan = (LinearLayout) itemHolder.findView(R.id.cl_xihuan);
                    LinearLayout cl_xiangqu = (LinearLayout) itemHolder.findView(R.id.cl_xiangqu);
                    TextView detial_xihuan = (TextView) itemHolder.findView(R.id.detial_xihuan);
                    TextView detial_xiangqu = (TextView) itemHolder.findView(R.id.detial_xiangqu);

                    View ll_item = itemHolder.findView(R.id.ll_item);
                    int itemWidth = screenWidth - dpToPx(32);
                    ViewGroup.MarginLayoutParams llParams = (StaggeredGridLayoutManager.LayoutParams) ll_item.getLayoutParams();
                    llParams.width = itemWidth;
                    llParams.leftMargin = dpToPx(3);
                    llParams.rightMargin = dpToPx(3);
                    llParams.bottomMargin = dpToPx(10);
                    ll_item.setLayoutParams(llParams);

                    String like = header.getLike();
                    String title = header.getTitle();
                    if (!isEmpty(like)) {
                        cl_xihuan.setVisibility(View.VISIBLE);
                        detial_xihuan.setText(like);
                    } else {
                        cl_xihuan.setVisibility(View.GONE);
                    }

                    if (!isEmpty(title)) {
                        cl_xiangqu.setVisibility(View.VISIBLE);
                        detial_xiangqu.setText(title);
                    } else {
                        cl_xiangqu.setVisibility(View.GONE);
                    }
                    break;
                // Footer row: 90dp bottom padding keeps the last cards from ending at the screen's
                // bottom edge.
                case 9:
                    ((StaggeredGridLayoutManager.LayoutParams) itemHolder.itemView.getLayoutParams()).setFullSpan(true);
                    RelativeLayout ll_item2 = (RelativeLayout) itemHolder.findView(R.id.ll_item);
                    ll_item2.setPadding(0, 0, 0, fragment.dpToPx(90));
                    break;
            }
        }

        /**
         * Long press in list mode asks to delete the destination; in detail mode on another user's
         * profile it offers to add the destination to one's own list; on one's own detail view it
         * does nothing.
         */
        class ItemLongClickListener implements View.OnLongClickListener {
            final TravelListAdapterCallback callback;
            final int position;
            final Tab4_XiangQu content;

            ItemLongClickListener(TravelListAdapterCallback callback, int position, Tab4_XiangQu content) {
                this.callback = callback;
                this.position = position;
                this.content = content;
            }

            @Override
            public boolean onLongClick(View v) {
                LogUtils.logInfo("getSelectPaths", "position=" + position);
                if (!callback.fragment.isDetail) {
                    new DialogHelper(callback.fragment.activity).showNormalDialog(2, "删除 \"" + content.getTitle() + "\"", "取消", "删除", "确定删除该目的地吗？", new ItemLongClickListener.DeleteConfirmListener(this));
                } else if (!callback.fragment.isSelf) {
                    new DialogHelper(callback.fragment.activity).showAddXiangQu(callback.fragment.activity, content.getAid(), content.getImg(), content.getTitle());
                }
                // Returning true consumes the press so the tap handler does not also fire.
                return true;
            }

            /**
             * Receives the delete dialog's result and sends the delete request.
             */
            class DeleteConfirmListener implements DialogHelper.DialogResultListener {
                final ItemLongClickListener longClick;

                DeleteConfirmListener(ItemLongClickListener longClick) {
                    this.longClick = longClick;
                }

                @Override
                public void onResult(int action) {
                    // Only action 2 continues; any other result leaves the list untouched.
                    if (action == 2) {
                        // A user with a single destination cannot delete it; the toast is shown
                        // and no request is sent.
                        if (longClick.callback.fragment.travels.size() == 1) {
                            CommonUtils.showToast(longClick.callback.fragment.activity, "至少要有一个想去的地方哟～");
                        } else {
                            RequestParams params = new RequestParams();
                            params.add("ucode", longClick.callback.fragment.getDeviceId());
                            params.add("aid", longClick.content.getAid());
                            new ApiRequest(longClick.callback.fragment.activity, "delTraver", params, new DeleteResponseHandler(this));
                        }
                    }
                }

                /**
                 * Applies a successful delete locally once the server has answered.
                 */
                class DeleteResponseHandler implements ApiRequest.ResultCallback {
                    final DeleteConfirmListener confirm;

                    DeleteResponseHandler(DeleteConfirmListener confirm) {
                        this.confirm = confirm;
                    }

                    @Override
                    public void onResult(Message msg) {
                        // Only what == 0 changes anything; any other result leaves both lists and
                        // the selection as they were.
                        if (msg.what == 0) {
                            // Reselects every destination id, including the one being deleted, so
                            // the toggle below can remove just that one.
                            if (confirm.longClick.callback.fragment.travels != null && confirm.longClick.callback.fragment.travels.size() > 0) {
                                CitySelector.getInstance().clearSelected();
                                CitySelector.getInstance().setMaxCount(100);
                                for (int j = 0; j < confirm.longClick.callback.fragment.travels.size(); j++) {
                                    CitySelector.getInstance().toggleCity(confirm.longClick.callback.fragment.travels.get(j).getAid());
                                }
                            }

                            if (confirm.longClick.callback.fragment.travels != null && confirm.longClick.callback.fragment.travels.size() > 0) {
                                // In list mode items starts with the banner header, so travel
                                // index is adapter position minus one: the card at position 3 is
                                // travels.get(2).
                                confirm.longClick.callback.fragment.travels.remove(position - 1);
                            }

                            // The id was selected by the loop above, so this toggle deselects it
                            // and leaves the selector holding the remaining destinations.
                            CitySelector.getInstance().toggleCity(confirm.longClick.content.getAid());
                            EventBus.getDefault().post("", "TAG_DELETE_XINGQU");
                            // items loses the row at the full adapter position, header included,
                            // keeping it in step with travels.
                            confirm.longClick.callback.fragment.items.remove(position);
                            confirm.longClick.callback.fragment.adapter.notifyItemRemoved(position);
                            confirm.longClick.callback.fragment.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
