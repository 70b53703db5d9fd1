/*
 * Fills a recycled row view from its AdapterItem, choosing the work by item type. Type 1 rows show
 * one LiuYanDR: avatar, name, summary text, follow badge, shared-interest strip and an optional
 * weixin icon. Type 9 rows only get bottom padding. A tap opens the user's detail screen, a long
 * press starts the delete flow through ItemLongClickListener, and the weixin icon goes through
 * DialogHelper's VIP check. The activity and the addIfNotEmpty helper are reached through the
 * owning fragment.
 */
package com.belbetro.jianai.activity.home.tab2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.adapter.base.ItemBinder;
import com.belbetro.jianai.adapter.base.ItemViewHolder;
import com.belbetro.jianai.adapter.base.LiuYanDR;
import com.belbetro.jianai.base.BaseFragment;
import com.belbetro.jianai.entity.Params;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.ImageLoader2;

import java.util.ArrayList;

class LiuYanItemRenderer implements ItemBinder {
    final Fragment_Tab2_LiuYan fragment;

    LiuYanItemRenderer(Fragment_Tab2_LiuYan liuYanFragment) {
        this.fragment = liuYanFragment;
    }

    private void openDetail(LiuYanDR liuYanDR, View v) {
        CommonUtils.openUserDetail(fragment.activity, v, liuYanDR.getUid());
    }

    private void copyWeixin(String weixin, View v) {
        DialogHelper dialogHelper = new DialogHelper(fragment.activity);
        dialogHelper.checkVipAndShowWeixin(fragment.activity, weixin);
    }

    @Override
    public void bind(ItemViewHolder holder, AdapterItem item, int position) {
        // Item types other than 1 and 9 bind nothing.
        switch (item.gettype()) {
            case 1: {
                final LiuYanDR liuYanDR = (LiuYanDR) item.getdata();
                ImageView imageView = (ImageView) holder.findView(R.id.iv_header);
                TextView tv_name = (TextView) holder.findView(R.id.tv_name);
                TextView tv_content = (TextView) holder.findView(R.id.tv_content);
                TextView tv_guanzhu = (TextView) holder.findView(R.id.tv_guanzhu);
                View xiangquLayout = holder.findView(R.id.tab1_fl_xiangqu);
                ImageView iv_tubiao = (ImageView) holder.findView(R.id.iv_tubiao);
                TextView tv_type = (TextView) holder.findView(R.id.tv_type);
                TextView tv_xiangqu = (TextView) holder.findView(R.id.tv_xiangqu);
                ImageView iv_weixin = (ImageView) holder.findView(R.id.iv_weixin);

                // Listeners are set again on every bind and replace those left by the row this
                // holder showed before.
                holder.findView(R.id.cl_item).setOnClickListener((view) -> {
                    openDetail(liuYanDR, view);
                });
                // The bind-time position travels with the listener and is the index the delete
                // reply removes from items.
                holder.findView(R.id.cl_item).setOnLongClickListener(new ItemLongClickListener(this,liuYanDR,position));
                tv_name.setText(liuYanDR.getNack_name());
                ImageLoader2.getInstance().loadCircleImage(fragment.activity, liuYanDR.getHead_img(), imageView);

                ArrayList<String> contentList = new ArrayList<>();
                fragment.addIfNotEmpty(contentList, liuYanDR.getAge(), "");
                fragment.addIfNotEmpty(contentList, liuYanDR.getStar(), "");
                fragment.addIfNotEmpty(contentList, liuYanDR.getAddress(), "");
                String content = "";
                String distanceText = "";
                // An empty distance leaves distanceText blank, so the text still ends with the
                // three spaces.
                String distance = liuYanDR.getDistance();
                if (!BaseFragment.isEmpty(distance)) {
                    distanceText += distance;
                }
                // Parts are joined with two spaces, with no trailing separator; e.g. age "25", no
                // star, address "X" and distance "3km" give "25  X   3km".
                for (int i = 0; i < contentList.size(); i++) {
                    if (i == contentList.size() - 1) {
                        content += contentList.get(i);
                    } else {
                        content += contentList.get(i) + "  ";
                    }
                }
                tv_content.setText(content + "   " + distanceText);

                // Status 0 hides the badge and 1, 2 and 3 show a label; any other value leaves the
                // badge as the recycled view had it.
                switch (liuYanDR.getFollow_status()) {
                    case "0":
                        tv_guanzhu.setVisibility(View.GONE);
                        break;
                    case "1":
                        tv_guanzhu.setVisibility(View.VISIBLE);
                        tv_guanzhu.setText("已关注");
                        break;
                    case "2":
                        tv_guanzhu.setVisibility(View.VISIBLE);
                        tv_guanzhu.setText("粉丝");
                        break;
                    case "3":
                        tv_guanzhu.setVisibility(View.VISIBLE);
                        tv_guanzhu.setText("互相关注");
                        break;
                }

                // An empty same text hides the interest strip; otherwise the label, icon and same
                // text are shown.
                Params params = liuYanDR.getSame();
                String sameSay = params.getSame();
                if (BaseFragment.isEmpty(sameSay)) {
                    xiangquLayout.setVisibility(View.GONE);
                } else {
                    xiangquLayout.setVisibility(View.VISIBLE);
                    String sameType = params.getSame_type();
                    tv_type.setText(sameType + "  ");
                    // Only these three types set an icon, and "Ta想去" also shortens the label to
                    // "想去"; any other type keeps the recycled view's icon.
                    switch (sameType) {
                        case "我们都想去":
                            iv_tubiao.setImageResource(R.mipmap.message_icon_all_want);
                            break;
                        case "Ta想去":
                            iv_tubiao.setImageResource(R.mipmap.message_icon_want);
                            tv_type.setText("想去" + "  ");
                            break;
                        case "我们都喜欢":
                            iv_tubiao.setImageResource(R.mipmap.message_icon_all_like);
                            break;
                    }
                    tv_xiangqu.setText(sameSay);
                }

                String weixin = liuYanDR.getWx();
                // An empty weixin hides the icon; otherwise a tap passes this row's value to
                // copyWeixin.
                if (BaseFragment.isEmpty(weixin)) {
                    iv_weixin.setVisibility(View.GONE);
                } else {
                    iv_weixin.setVisibility(View.VISIBLE);
                    iv_weixin.setOnClickListener((view) -> {
                        copyWeixin(weixin, view);
                    });
                }

            }
            break;
            case 9: {
                RelativeLayout itemLayout = (RelativeLayout) holder.findView(R.id.ll_item);
                // Sets 90 dp of bottom padding on ll_item, converted with the fragment's dpToPx;
                // the other three sides are set to zero.
                itemLayout.setPadding(0, 0, 0, fragment.dpToPx(90.0F));
            }
            break;
        }
    }
}
