/*
 * Fills a grid of plan cells from Vip_Data entries. Each cell shows a subtitle, a struck-through
 * original price, the price with a smaller ￥ sign, an optional hot label and a selected or default
 * background. The constructor sizes every cell from the display width and the type argument. Only
 * the cell at selectedPosition is highlighted; a tap moves the selection and redraws all cells,
 * and getSelectedItem returns the entry at that index.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.Vip_Data;
import com.belbetro.jianai.utils.Type;

import java.util.ArrayList;

public class VipAdapter extends BaseAdapter {

    /**
     * Starts empty, so the grid is blank until setItems supplies a list.
     */
    private ArrayList<Vip_Data> items = new ArrayList<>();
    /**
     * Starts at 1, so the second entry is highlighted before any tap. getSelectedItem throws if
     * there are fewer than two entries and no tap has changed this.
     */
    int selectedPosition = 1;
    private FrameLayout.LayoutParams itemParams;
    private Activity activity;

    public VipAdapter(Activity mContext, int type){
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // type must be 1, 2 or 3; any other value leaves itemParams null when setMargins is
        // called.
        switch (type){
            case 1:
            case 2:
                // If widthPixels is 1080 and dipToPx(180) returns 540, the cell is (1080 - 540) /
                // 2 = 270 wide and 270 * 5 / 9 = 150 high.
                int width1 = (dm.widthPixels - Type.DisplayUtils.dipToPx(180)) / 2;
                int height1 = width1 * 5 / 9;
                itemParams = new FrameLayout.LayoutParams(width1, height1);
                break;
            case 3:
                // If dipToPx(72) returns 216 on a 1080-pixel screen, the cell is (1080 - 216) / 3
                // = 288 wide and 288 * 6 / 5 = 345 high, rounded down.
                int width3= (dm.widthPixels - Type.DisplayUtils.dipToPx(72)) / 3;
                int height3= width3 * 6 / 5;
                itemParams = new FrameLayout.LayoutParams(width3, height3);
                break;
        }
        int margin = Type.DisplayUtils.dipToPx(10);
        // Only a 10dp top margin is set.
        itemParams.setMargins(0, margin, 0, 0);
        activity = mContext;
    }

    public Vip_Data getSelectedItem(){
        return items.get(selectedPosition);
    }

    public void setItems(ArrayList<Vip_Data> listinfo){
        items = listinfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VipViewHolder holder;
        View view = null;
        // A new cell is inflated and its holder stored as the view tag. Reused cells read the
        // holder back, so the strike-through and layout params are set only once per view.
        if (convertView == null) {
            holder = new VipViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.buyvip_gridview, null);
            holder.container = (FrameLayout) view.findViewById(R.id.ll_item);
            holder.background = (ImageView) view.findViewById(R.id.iv_beijing);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.introText= (TextView) view.findViewById(R.id.tv_introduce);
            holder.hotText = (TextView) view.findViewById(R.id.tv_hot);
            holder.originalPriceText = (TextView) view.findViewById(R.id.tv_yuanjia);
            // setFlags replaces the paint's existing flags with strike-through plus anti-alias.
            holder.originalPriceText .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Every cell container shares the one itemParams object built in the constructor.
            holder.container.setLayoutParams(itemParams);
            view.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
            view = convertView;
        }

        Vip_Data vip_data = items.get(position);
        holder.titleText.setText(vip_data.getSubtitle());
        holder.originalPriceText.setText("￥" + vip_data.getFalse_price());
        // 价格前的￥符号使用 12dp 字号
        SpannableString spannableString = new SpannableString("￥" + vip_data.getPrice());
        AbsoluteSizeSpan redSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.introText.setText(spannableString);
        String hot = vip_data.getExplain();
        // A null or empty explain hides the hot label; otherwise the label is set and made visible
        // again, since a reused view may have hidden it.
        if (hot == null || hot.equals("")){
            holder.hotText.setVisibility(View.GONE);
        } else {
            holder.hotText.setText(vip_data.getExplain());
            holder.hotText.setVisibility(View.VISIBLE);
        }
        // Both branches set the background and image visibility, so a reused view never keeps
        // another cell's highlight.
        if (position == selectedPosition){
            holder.background.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.shape_vip_selected);
        } else {
            holder.container.setBackgroundResource(R.drawable.shape_vip_default);
            holder.background.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at this getView call becomes the selection, and
                // notifyDataSetChanged redraws every cell so the old one returns to the default
                // shape.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class VipViewHolder {

        FrameLayout container;
        ImageView background;
        TextView titleText, introText, hotText, originalPriceText;

    }
}
