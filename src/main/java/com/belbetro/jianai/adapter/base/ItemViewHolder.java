/*
 * Row holder that remembers child views by id, so repeated binds skip findViewById.
 */
package com.belbetro.jianai.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    SparseArray<View> viewCache;// 存放该item中用到的view的缓存

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public View getView(int resId) {
        View childView = viewCache.get(resId);
        // A null result is stored too, but get then returns null again, so a missing id is
        // searched on every call.
        if (childView == null) {
            childView = rootView.findViewById(resId);
            viewCache.put(resId, childView);
        }
        return childView;
    }
    public View findView(int resId) {
        return getView(resId);
    }
    public void setViewVisible(int resId, boolean isShow) {
        View v = getView(resId);
        if (v != null) {
            // Hidden views use GONE and take no space; an id with no view does nothing.
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
