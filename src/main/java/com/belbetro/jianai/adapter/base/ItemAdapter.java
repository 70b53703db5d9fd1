/*
 * RecyclerView adapter that inflates each row from the layout id its item reports, then passes
 * holder, item and position to one shared ItemBinder. A row whose gettype() is 9 gets footer
 * binding from ViewUtils before the binder runs. The list passed in is kept by reference, so edits
 * to it show once the caller notifies the adapter.
 */
package com.belbetro.jianai.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.jianai.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T extends AdapterItem> extends RecyclerView.Adapter<ItemViewHolder> {
    List<T> items = new ArrayList<>();// 数据集合

    Activity activity;
    ItemBinder binder;// 绑定数据与View

    public ItemAdapter(Activity activity,List<T> items, ItemBinder binder) {
        this.items=items;
        this.activity=activity;
        this.binder = binder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AdapterItem bean = items.get(position);
        if(bean.gettype()==9){
            ViewUtils.bindFootView(holder,bean);
        }
        // 绑定数据
        binder.bind(holder, bean,position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType and is inflated as is, so items
        // with the same layout share recycled holders.
        View itemView = LayoutInflater.from(activity).inflate(viewType, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 根据数据和索引动态加载不同的layout
     * 所以这里索引返回的是layout的id
     * @param position int
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }


}
