/*
 * Lists question entries in a RecyclerView, one row per Question_Item showing its title and text.
 * The list is kept by reference, so a caller that changes it has to notify the adapter itself.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.Question_Item;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {
    List<Question_Item> items = new ArrayList<>();
    Activity activity;

    public FeedbackAdapter(Activity context, List<Question_Item> listInfo) {
        this.activity = context;
        items = listInfo;
    }

    @Override
    public void onBindViewHolder(FeedbackViewHolder holder, int position) {
        Question_Item item = items.get(position);

        String title = item.getTitle();
        holder.titleText.setText(title);
        String text = item.getText();
        holder.contentText.setText(text);

    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params while RecyclerView adds it itself.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_mine_fankui, parent, false);
        return new FeedbackViewHolder(view);
    }

    /**
     * Looks up the title and text views once per row, so binding only has to set text.
     */
    public static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;

        public FeedbackViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_title);
            contentText = v.findViewById(R.id.tv_text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
