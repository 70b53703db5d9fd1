package com.belbetro.jianai.adapter.base;

/**
 * Runs for every row, including footer rows after the footer binding.
 */
public interface ItemBinder<T> {
    /**
     * 绑定数据到View上
     *
     * @param holder   RecyclerView.ViewHolder
     * @param item     AdapterItem
     * @param position int
     */
    void bind(ItemViewHolder holder, AdapterItem item,final int position);
}
