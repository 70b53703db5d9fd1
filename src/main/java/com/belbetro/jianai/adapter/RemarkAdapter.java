/*
 * Lists remarks, each with an avatar, sender and recipient names, text and time, plus a tag beside
 * either name when that uid matches getIs_writer. The list starts collapsed to a single row, and
 * setShowAll expands it to every remark and redraws. Tapping the avatar opens the sender's
 * profile; tapping the row passes the remark to the callback.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.Tab3_Detials_Content_Remark;
import com.belbetro.jianai.utils.CommonUtils;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.ValueCallback;

import java.util.ArrayList;

public class RemarkAdapter extends BaseAdapter {

    private ArrayList<Tab3_Detials_Content_Remark> remarks = new ArrayList<>();

    private Activity activity;
    ValueCallback callback;

    /**
     * While false, only the first remark is shown, because getCount depends on this flag.
     */
    boolean showAll = false;

    public RemarkAdapter(Activity mContext, ArrayList<Tab3_Detials_Content_Remark> remarks, ValueCallback callback) {
        this.activity = mContext;
        this.callback = callback;
        this.remarks = remarks;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // notifyDataSetChanged makes the list rerun getCount and getView for the new row count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with five remarks, the collapsed list gives 1 and the expanded list gives 5.
        if (showAll) return remarks.size();
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return remarks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RemarkViewHolder viewHolder;
        View view;

        // Views are looked up once per inflated row and kept in its tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new RemarkViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.huifu_list_item, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.tab3_img);
            viewHolder.nickName = (TextView) view.findViewById(R.id.tab3_name);
            viewHolder.writerTag = (TextView) view.findViewById(R.id.tab3_zuozhe);

            viewHolder.toNickName = (TextView) view.findViewById(R.id.tab3_name2);
            viewHolder.toWriterTag = (TextView) view.findViewById(R.id.tab3_zuozhe2);

            viewHolder.content = (TextView) view.findViewById(R.id.tab3_content);
            viewHolder.time = (TextView) view.findViewById(R.id.tab3_time);

            viewHolder.itemLayout = view.findViewById(R.id.cl_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RemarkViewHolder) convertView.getTag();
            view = convertView;
        }

        final Tab3_Detials_Content_Remark remark = remarks.get(position);
        String avatar = remark.getHead_img();
        String content = remark.getText();
        String time = remark.getCreate_time();

        ImageLoader2.getInstance().loadCircleImage(activity, avatar, viewHolder.avatar);
        viewHolder.content.setText(content);
        viewHolder.time.setText(time);

        // getIs_writer is compared as a uid: the tag shows beside the sender when it equals
        // getUid, and beside the recipient when it equals getTo_uid. E.g. writer 7, uid 7, to_uid
        // 9 shows only the first tag. getIs_writer must not be null.
        String writerId = remark.getIs_writer();
        if (writerId.equals(remark.getUid())) viewHolder.writerTag.setVisibility(View.VISIBLE);
        else viewHolder.writerTag.setVisibility(View.GONE);

        if (writerId.equals(remark.getTo_uid())) viewHolder.toWriterTag.setVisibility(View.VISIBLE);
        else viewHolder.toWriterTag.setVisibility(View.GONE);

        String comefrom = remark.getNack_name();
        String targetFrom = remark.getTo_name();
        viewHolder.nickName.setText(comefrom);
        viewHolder.toNickName.setText(targetFrom);

        // Listeners are replaced on every getView so they act on this position's remark, not one a
        // recycled row showed earlier.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openUserDetail(activity,v,remark.getUid());
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives the remark object itself and decides what a tap does.
                callback.onValue(remark);
            }
        });

        return view;
    }


    /**
     * Cached views of one row; the second name and second tag belong to the remark's recipient.
     */
    class RemarkViewHolder {
        ImageView avatar;
        TextView nickName;
        TextView content;
        TextView time;
        TextView writerTag;

        TextView toNickName;
        TextView toWriterTag;
        ConstraintLayout itemLayout;
    }

}
