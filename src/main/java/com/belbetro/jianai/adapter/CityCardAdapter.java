/*
 * Feeds an AdapterView with city cards, each showing a title and an image loaded through
 * ImageLoader2. Every card is sized from the screen width passed in, and a long press opens a
 * dialog from DialogHelper with that card's aid, image and title.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.Tab1_Content2;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.Type;
import com.belbetro.jianai.utils.ImageLoader2;

import java.util.ArrayList;

public class CityCardAdapter extends BaseAdapter {

    private ArrayList<Tab1_Content2> cards = new ArrayList<>();

    private Activity activity;
    private FrameLayout.LayoutParams cardLayoutParams;

    public CityCardAdapter(Activity mContext, ArrayList<Tab1_Content2> cards, int screenWidth) {
        // Two cards per row after dipToPx(36) of margins, with the height two-thirds of the width
        // by integer division; e.g. if 1000 pixels remain, the width is 500 and the height 333.
        int width = (screenWidth - Type.DisplayUtils.dipToPx(36)) / 2;
        int height = width * 2 / 3;
        this.cardLayoutParams = new FrameLayout.LayoutParams(width, height);
        this.activity = mContext;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityCardViewHolder viewHolder;
        View view;

        // On first use the holder is created and cached in the view's tag, and the shared size
        // params are applied; recycled views reuse both.
        if (convertView == null) {
            viewHolder = new CityCardViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_tab1_img, null);
            viewHolder.cardView = (CardView) view.findViewById(R.id.cl_item);
            viewHolder.cardImage = (ImageView) view.findViewById(R.id.tab1_img);
            viewHolder.cityText = (TextView) view.findViewById(R.id.tab1_city);
            viewHolder.cardView.setLayoutParams(cardLayoutParams);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CityCardViewHolder) convertView.getTag();
            view = convertView;
        }

        final Tab1_Content2 card = cards.get(position);
        String title = card.getTitle();
        String img = card.getImg();
        viewHolder.cityText.setText(title);
        ImageLoader2.getInstance().loadImage(activity, img, viewHolder.cardImage);

        // Reattached on each getView so it captures this position's card rather than the one a
        // recycled view showed before.
        viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DialogHelper(activity).showAddXiangQu(activity, card.getAid(), card.getImg(), card.getTitle());
                // Returning false leaves the long press unconsumed for other handlers.
                return false;
            }
        });

        return view;
    }


    class CityCardViewHolder {
        CardView cardView;
        ImageView cardImage;
        TextView cityText;
    }

}
