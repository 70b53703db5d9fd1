/*
 * Lists entries in a RecyclerView, each showing a title and a status message from a TeQuan item.
 * Tapping any row opens the system application details screen for this app.
 */
package com.belbetro.jianai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.TeQuan;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {
    List<TeQuan> items = new ArrayList<>();
    Activity activity;

    public PrivilegeAdapter(Activity context, List<TeQuan> listInfo) {
        this.activity = context;
        items = listInfo;
    }

    private void openAppSettings(View v) {
        // Builds the system settings action with a package: URI made from this app's own package
        // name, then applies the push_left animations to the transition.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onBindViewHolder(PrivilegeViewHolder holder, int position) {
        TeQuan item = items.get(position);

        // A null entry is skipped, so a recycled holder keeps whatever it last showed.
        if (item != null) {
            holder.titleText.setText(item.getTq_title());
            String text = item.getTq_message();
            holder.statusText.setText(text);
            holder.itemLayout.setOnClickListener(v -> {
                openAppSettings(v);

            });
        }
    }

    @Override
    public PrivilegeAdapter.PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated against the parent without attaching, since RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.activity_setting_item, parent, false);
        return new PrivilegeViewHolder(view);
    }

    /**
     * Replaces the list without notifying; callers must notify the adapter before the rows redraw.
     */
    public void setItems(List<TeQuan> listInfo) {
        items = listInfo;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's clickable layout and its two text views.
     */
    public static class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public TextView titleText;
        public TextView statusText;

        public PrivilegeViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.ll_item);
            titleText = v.findViewById(R.id.setting_title);
            statusText = v.findViewById(R.id.setting_status);
        }
    }

}
